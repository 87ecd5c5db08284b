/*
 * Shows a map on which a rider sets pickup and drop-off points, sees nearby drivers, hotspots and
 * tours, and follows a chosen driver's position. onViewCreated asks for the map asynchronously.
 * onMapReady stores it, registers the listeners and redraws a saved trip. The first located
 * callback then places the pickup marker and starts the driver, hotspot and tour requests, whose
 * JSON results flow through renderMarkers into addMarker. Chosen points, place names, markers and
 * the selected driver live in static PublicVariables fields shared with other code, and the host
 * activity pushes search results and driver positions in through the public methods. Most map work
 * assumes onMapReady has already run, because googleMap is null until then.
 */
package com.sybefen.tuktuk.tuktukuser;

import Configs.PublicFunctions;
import Configs.PublicVariables;
import Configs.Validations;

import Map.LocationUpdater;
import Map.LocationUpdaterInterface;

import Models.Driver;
import Models.Location;
import Models.MarkerObj;
import Models.UserLogin;

import Requesters.DriverListingRequest;
import Requesters.LocationRequest;

import Utils.Util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map, marker-click, marker-drag and location listener, so every callback lands on
 * this one instance and shares its fields.
 */
public class FragmentMain extends Fragment implements OnMapReadyCallback, LocationUpdaterInterface,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {

    /**
     * Zoom used by every camera move in this class.
     */
    private static final int _ZOOM_LEVEL = 15;
    /**
     * Cached instance handed out by getInstance, so the same fragment object is reused each time
     * the host asks for it.
     */
    private static FragmentMain instance = null;

    /**
     * Kept so clearNavigateRoute can take the lines off the map; the type argument of
     * setNavigateRoute picks which field receives the line.
     */
    private Polyline polylineFirst;
    private Polyline polylineSecond;

    /**
     * These codes serve both as search request codes in onActivityResult and as marker tags, which
     * onMarkerDragEnd reads back as an int to tell pickup from drop-off.
     */
    private final int _PICK_ME = 11;
    private final int _DROP_OFF = 22;
    private final int _YOUR_DRIVER = 33;

    private GoogleMap googleMap = null;
    /**
     * Point the camera and pickup follow. It stays null until a location fix, map tap, pickup drag
     * or pickup search, and onLocationCallBack fills it from the device only while it is null.
     */
    private LatLng latLng = null;

    private MarkerOptions markerOptions = null;
    private TextView tv_driver_name = null;
    /**
     * Becomes true after the first located callback and guards the one-time drag-listener
     * registration and initial requests; onCreate sets it back to false.
     */
    private boolean isFirstRun = false;
    /**
     * While true, driver search results still draw markers but no longer replace
     * PublicVariables._Driver or the driver label.
     */
    private boolean isExistTripRequest = false;

    /**
     * Maps driver id to its marker. Only driver markers are stored here, and the two update
     * methods look markers up by id in it.
     */
    private Map<String, Marker> map_marker = new HashMap<String, Marker>();

    private int nn = 0;

    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static FragmentMain getInstance() {
        if (instance == null) {
            instance = new FragmentMain();
        }
        return instance;
    }

    public void setIsExistTripRequest(boolean value) {
        this.isExistTripRequest = value;
    }


    /**
     * Label written by driver search responses and driver marker clicks. It must be set before
     * either arrives, or their setText call throws and is caught.
     */
    public void setTvDriver(TextView tv) {
        tv_driver_name = tv;
    }


    /**
     * Called by the host activity with the place picked for a search box. REQUEST_CHECK_SETTINGS
     * rechecks location permissions. _PICK_ME sets the pickup point and _DROP_OFF sets the drop-off
     * point. Any other code only updates the text.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Place place, TextView tv) {
        try {

            // This check does not end the method, so a settings request that also carries a place
            // still goes on to the place handling below.
            if (requestCode == LocationUpdater.REQUEST_CHECK_SETTINGS) {
                LocationUpdater.getInstance(getContext()).checkPermissions();
                Log.d("tuktuk", "main activity result");
            }

            if (place != null) {

                // The address with the ", Cambodia" suffix removed is used as the fallback label.
                String localName = place.getAddress().toString().replace(", Cambodia", "");
                String name = place.getName().toString();

                String _name = null;
                // When Validations.isLatLong accepts the place name, the cleaned address is shown
                // and stored instead of the raw name.
                if (Validations.isLatLong(name)) {
                    if (localName != null) {
                        tv.setText(localName);
                        _name = localName;
                    }
                } else {
                    tv.setText(name);
                    _name = name;
                }

                // Codes other than the two handled here stop after the text view has been updated.
                switch (requestCode) {
                    case _PICK_ME:

                        // Kept as the chosen point, so the next location fix does not move it.
                        latLng = place.getLatLng();
                        PublicVariables._Pick_LatLng = place.getLatLng();
                        PublicVariables._Pickup_Place = _name;

                        Log.e("tuktuk", place.getName() + "-" + place.getId());

                        // The previous marker is removed first, so only one pickup marker is on
                        // the map at a time.
                        if (PublicVariables._Pickup_Marker != null)
                            PublicVariables._Pickup_Marker.remove();

                        PublicVariables._Pickup_Marker = googleMap.addMarker(new MarkerOptions()
                                .position(place.getLatLng())
                                .title(_name)
                                .snippet("Pick up place")
                                .icon(BitmapDescriptorFactory.fromBitmap(getBitmap("#FEBE00", R.drawable.ic_person_pin_black_24dp)))
                                .draggable(true));

                        PublicVariables._Pickup_Marker.setTag(_PICK_ME);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), _ZOOM_LEVEL), 1000, null);

                        // A new pickup starts a fresh driver search. Drivers returned again get
                        // new markers, and addMarker removes the markers they replace.
                        requestFindDriver();

                        break;
                    case _DROP_OFF:

                        PublicVariables._Drop_LatLng = place.getLatLng();
                        PublicVariables._Dropoff_Place = _name;

                        if (PublicVariables._Dropoff_Marker != null)
                            PublicVariables._Dropoff_Marker.remove();

                        Bitmap icon = getBitmap("#FFE761", R.drawable.ic_pin_drop_white_24dp);
                        // Scaled so its longer side becomes 50 pixels, matching the other small
                        // pins.
                        icon = scaleDown(icon, 50, true);

                        PublicVariables._Dropoff_Marker = googleMap.addMarker(new MarkerOptions()
                                .position(place.getLatLng())
                                .title(_name)
                                .snippet("Drop off place")
                                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                                .draggable(true));

                        PublicVariables._Dropoff_Marker.setTag(_DROP_OFF);

                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), _ZOOM_LEVEL), 1000, null);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each element of the result array into a MarkerObj and passes it to addMarker. Driver
     * entries take their name from the nested profile's full_name, and other types take
     * display_name. A JSONException on any element stops the loop, so markers already added stay
     * on the map.
     */
    private void renderMarkers(JSONArray jsonArray, String type) {
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (type == "driver") {

                    // The profile is read back from its text form, so this works whether the field
                    // holds a JSON object or a string that contains JSON.
                    JSONObject jsonProfile = new JSONObject(jsonObject.get("profile").toString());

                    String username = jsonProfile.getString("full_name");
                    addMarker(new MarkerObj(jsonObject.getString("_id"), username, jsonObject.getString("email"),
                            jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"),
                            jsonObject.getDouble("distance"), type), type);
                } else {
                    addMarker(new MarkerObj(jsonObject.getString("_id"), jsonObject.getString("display_name"),
                            jsonObject.getString("email"), jsonObject.getDouble("latitude"),
                            jsonObject.getDouble("longitude"), jsonObject.getDouble("distance"), type), type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the pin image by type and puts the marker on the map with the formatted distance as
     * its snippet. Only driver markers get a tag and are tracked in map_marker, so hotspot and
     * tour markers have no tag.
     */
    private void addMarker(MarkerObj markerObj, String type) {
        try {
            LatLng latLng = new LatLng(markerObj.getLatitude(), markerObj.getLongitude());

            String username = markerObj.getFullname();
            Bitmap icon = null;
            if (type == "driver") {
                icon = getBitmap("#FFE761", R.drawable.ic_place_white_24dp);
                icon = scaleDown(icon, 50, true);
            } else if (type == "hotspot") {
                icon = getBitmap("#FFFFFF", R.drawable.hotspot_pin);
                icon = scaleDown(icon, 50, true);
            } else if (type == "tour") {
                icon = getBitmap("#FFFFFF", R.drawable.tour_pin);
                icon = scaleDown(icon, 50, true);
            }

            Marker myMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(username)
                    .snippet("Distance: " + PublicFunctions.formatDistance(markerObj.getDistance()))
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));

            if (type == "driver") {
                // The MarkerObj is stored as the tag so onMarkerClick can cast it back and read
                // the driver details.
                myMarker.setTag(markerObj);
                // A new search draws the driver again, so the marker it replaces leaves the map.
                Marker old = map_marker.put(markerObj.getId(), myMarker);
                if (old != null) old.remove();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * After a one-second timer, sets the drop-off point and name from the given location, shows
     * the name, removes any old drop-off marker and centres the map there. No new drop-off marker
     * is added on this path.
     */
    public void pickMe(final Location location, final TextView tv) {

        try {
            // One-second total with a one-second interval, so onTick does nothing and onFinish
            // runs about a second after start.
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    PublicVariables._Drop_LatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    PublicVariables._Dropoff_Place = location.getTitle();

                    tv.setText(PublicVariables._Dropoff_Place);

                    if (PublicVariables._Dropoff_Marker != null)
                        PublicVariables._Dropoff_Marker.remove();

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(PublicVariables._Drop_LatLng, _ZOOM_LEVEL), 1000, null);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the drawable, converts it to a bitmap and recolours it with the parsed hex colour. It
     * returns null when any step throws, for example on a colour string that Color.parseColor
     * rejects.
     */
    private Bitmap getBitmap(String hex, int drawable) {
        Bitmap mFinalBitmap = null;
        try {
            int mColorCode = Color.parseColor(hex);
            Drawable mDrawablePlaceIcon = getResources().getDrawable(drawable);
            Bitmap sourceBitmap = Util.convertDrawableToBitmap(mDrawablePlaceIcon);
            mFinalBitmap = Util.changeImageColor(sourceBitmap, mColorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFinalBitmap;
    }

    /**
     * Scales by the smaller of the two ratios so the aspect ratio is kept and the larger side
     * becomes maxImageSize. For example, 96x48 with 50 gives ratio min(0.521, 1.042) = 0.521 and a
     * 50x25 result, and a 24x24 image grows to 50x50.
     */
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                            boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    public void clearMarker() {

    }

    /**
     * Requests a route that avoids ferries and highways and draws it in the given colour, five
     * pixels wide. The result arrives later in the callback, so the polyline field is set only
     * after this method returns. A type other than "first" or "second" draws nothing.
     */
    public void setNavigateRoute(final Context context, LatLng from, LatLng to, final int color, final String type) {
        try {

            GoogleDirection.withServerKey("YOUR_GOOGLE_DIRECTIONS_API_KEY")
                    .from(from)
                    .to(to)
                    .avoid("ferries")
                    .avoid("highways")
                    .execute(new DirectionCallback() {
                        @Override
                        public void onDirectionSuccess(Direction direction, String rawBody) {
                            if (direction.isOK()) {

                                try {
                                    Log.d("Route", "The route is: " + direction.getRouteList().size());

                                    // Only the first route and its first leg are drawn; a request
                                    // with just an origin and a destination returns one leg per
                                    // route.
                                    Route route = direction.getRouteList().get(0);
                                    Leg leg = route.getLegList().get(0);
                                    ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();
                                    PolylineOptions polylineOptions = DirectionConverter.createPolyline(context, directionPositionList, 5, color);

                                    if (type == "first")
                                        polylineFirst = googleMap.addPolyline(polylineOptions);
                                    else if (type == "second")
                                        polylineSecond = googleMap.addPolyline(polylineOptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("Route", "The Route is: " + direction);
                            }
                        }

                        @Override
                        public void onDirectionFailure(Throwable t) {
                            Log.d("Route", "The Route is fail.");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes whichever route lines exist. The fields keep their references, so a later call
     * removes the same lines again.
     */
    public void clearNavigateRoute() {
        if (polylineFirst != null)
            polylineFirst.remove();

        if (polylineSecond != null)
            polylineSecond.remove();

    }

    /**
     * Moves the marker of the currently selected driver in PublicVariables._Driver to the
     * payload's coordinates. The work is posted to the UI thread because map objects must be
     * changed on the main thread. If that driver has no marker in map_marker, the null marker
     * makes setPosition throw, and the exception is caught and logged.
     */
    public void updateDriverTripLocation(final JSONObject payloads) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        double lat = payloads.getDouble("latitude");
                        double lng = payloads.getDouble("longitude");

                        Log.e("Tuktuk", "updateDriverTripLocation " + PublicVariables._Driver.get_id());
                        Marker driver_marker = getDriverMarker(PublicVariables._Driver.get_id());

                        driver_marker.setPosition(new LatLng(lat, lng));
                        Log.d("tuktuk", "latlong " + lat + " - " + lng);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as updateDriverTripLocation, but moves the marker of the driver id passed in rather
     * than the selected one.
     */
    public void updateDriverLocation(final JSONObject payloads, final String _id) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        double lat = payloads.getDouble("latitude");
                        double lng = payloads.getDouble("longitude");

                        Log.e("Tuktuk", "updateDriverLocation ");
                        Marker driver_marker = getDriverMarker(_id);

                        driver_marker.setPosition(new LatLng(lat, lng));
                        Log.d("tuktuk", "latlong " + lat + " - " + lng);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when no driver marker was drawn under this id.
     */
    private Marker getDriverMarker(String id) {
        return map_marker.get(id);
    }

    /**
     * Runs only while PublicVariables._isHasInternet is true. The response's result array is drawn
     * as driver markers, and its first entry becomes the selected driver unless a trip request
     * exists. An empty array makes getJSONObject(0) throw, which is caught, so no driver is
     * selected.
     */
    private void requestFindDriver() {
        try {
            if (PublicVariables._isHasInternet) {
                DriverListingRequest
                        .with(getContext())
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                err.printStackTrace();
                            }
                        })
                        .execute(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    JSONArray result = response.getJSONArray("result");
                                    renderMarkers(result, "driver");

                                    JSONObject driver = result.getJSONObject(0);
                                    JSONObject jsonProfile = new JSONObject(driver.get("profile").toString());
                                    String fullname = jsonProfile.getString("full_name");

                                    if (!isExistTripRequest && fullname != null) {
                                        PublicVariables._Driver = new Driver(driver.getString("_id"), fullname,
                                                driver.getString("email"), driver.getDouble("latitude"),
                                                driver.getDouble("longitude"));
                                        tv_driver_name.setText(fullname);
                                    }

                                    Log.d("tuktuk", "" + result.get(0).toString());
                                    Log.d("tuktuk", response.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches up to 100 locations of the given type. The same type string is passed to
     * renderMarkers, which uses it to pick the pin image.
     */
    private void requestHotspot(final String type) {
        try {

            if (PublicVariables._isHasInternet) {
                LocationRequest
                        .with(getContext(), type)
                        .setLimit(100)
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                err.printStackTrace();
                            }
                        })
                        .execute(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray result = response.getJSONArray("result");
                                    renderMarkers(result, type);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only markers tagged with a MarkerObj of type driver select a driver. Pickup and drop-off
     * tags are integers, so the cast throws, and hotspot and tour markers have no tag; both
     * exceptions are caught. Returning false keeps the map's default click behaviour of showing
     * the info window and centring.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            MarkerObj markerObj = (MarkerObj) marker.getTag();
            if (markerObj.getType().equals("driver")) {
                Log.d("tuktuk", markerObj.getFullname() + markerObj.getId());
                tv_driver_name.setText(markerObj.getFullname());

                PublicVariables._Driver = new Driver(markerObj.getId(), markerObj.getFullname(), markerObj.getPhone(),
                        markerObj.getLatitude(), markerObj.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnMapClickListener(this);

        // Initiate Location Callback
        LocationUpdater.getInstance(getActivity()).setUpdateLocationListener(this);
        // Permissions are checked after this fragment is registered as the listener, so the
        // location callbacks that follow reach it.
        LocationUpdater.getInstance(getContext()).checkPermissions();

        try {

            // When a trip exists, its saved pickup and drop-off points are redrawn with their
            // markers and a green route under the "second" line.
            if (PublicVariables._isHasTrip) {
                setNavigateRoute(getContext(), PublicVariables._Pick_LatLng, PublicVariables._Drop_LatLng,
                        Color.GREEN, "second");

                PublicVariables._Pickup_Marker = googleMap.addMarker(new MarkerOptions()
                        .position(PublicVariables._Pick_LatLng)
                        .title(UserLogin.getInstance().getUser().getFullname())
                        .snippet("Pick up place")
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmap("#FEBE00", R.drawable.ic_person_pin_black_24dp)))
                        .draggable(true));
                PublicVariables._Pickup_Marker.setDraggable(true);
                PublicVariables._Pickup_Marker.setTag(_PICK_ME);

                Bitmap icon = getBitmap("#FFE761", R.drawable.ic_pin_drop_white_24dp);
                icon = scaleDown(icon, 50, true);

                PublicVariables._Dropoff_Marker = googleMap.addMarker(new MarkerOptions()
                        .position(PublicVariables._Drop_LatLng)
                        .title(PublicVariables._Dropoff_Place)
                        .snippet("Drop off place")
                        .icon(BitmapDescriptorFactory.fromBitmap(icon))
                        .draggable(true));
                PublicVariables._Dropoff_Marker.setTag(_DROP_OFF);
            } else {
                // Outside a trip, the pickup name defaults to this text until a search or pickMe
                // sets another.
                PublicVariables._Pickup_Place = "current location";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("tuktuk ", "onMapReady");
    }


    /**
     * Moves the chosen point and the camera but no marker. Because latLng is now non-null, later
     * location fixes keep this point.
     */
    @Override
    public void onMapClick(LatLng mapArgs) {
        latLng = mapArgs;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, _ZOOM_LEVEL), 1000, null);
    }

    // Real Time listener
    @Override
    public void onRealTimeUpdateLocationCallBack(Object args, android.location.Location location) {
        // Only records the live device position; the chosen point and pickup marker are left
        // alone.
        Log.e("tuktuk", "onRealTimeUpdateLocationCallBack" + location.getLatitude());
        PublicVariables._Current_LatLng = new LatLng(location.getLatitude(), location.getLongitude());
    }


    /**
     * Enables the my-location layer when permission is granted. latLng is taken from the device
     * only while it is null, so a point chosen by tap, drag or search is kept. Then it centres the
     * map and, outside a trip, sets the pickup point.
     */
    @Override
    public void onLocationCallBack(Object args, android.location.Location location) {

        try {
            // The my-location layer is turned on only once fine location permission is granted.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }

            if (location != null && latLng == null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

            if (latLng != null) {

                // A one-millisecond animation makes the move nearly instant.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, _ZOOM_LEVEL), 1, null);
                PublicVariables._Current_LatLng = latLng;

                // During a trip, the restored pickup point and marker are kept and not replaced by
                // the current position.
                if (!PublicVariables._isHasTrip) {
                    PublicVariables._Pick_LatLng = latLng;
                    if (PublicVariables._Pickup_Marker != null)
                        PublicVariables._Pickup_Marker.remove();

                    PublicVariables._Pickup_Marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(UserLogin.getInstance().getUser().getFullname())
                            .snippet("Pick up place")
                            .icon(BitmapDescriptorFactory.fromBitmap(getBitmap("#FEBE00", R.drawable.ic_person_pin_black_24dp)))
                            .draggable(true));
                    PublicVariables._Pickup_Marker.setDraggable(true);
                    PublicVariables._Pickup_Marker.setTag(_PICK_ME);
                }

                // First located callback only: from then on drags are saved, and drivers, hotspots
                // and tours are loaded once.
                if (!isFirstRun) {
                    // The drag listener is registered only here, so drags made before the first
                    // located fix are not saved.
                    googleMap.setOnMarkerDragListener(this);
                    isFirstRun = true;

                    requestFindDriver();
                    requestHotspot("hotspot");
                    requestHotspot("tour");
                }

                Log.e("tuktuk ", "onLocaiotncallback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing to do; only the end position of a drag is used.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Saves the new position of the dragged pickup or drop-off marker and shows it as coordinates.
     * Only these two markers are draggable, so their int tag is present. A dragged pickup is kept
     * as the chosen point for later location fixes.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        int marker_tag = (int) marker.getTag();

        if (marker_tag == _PICK_ME) {
            this.latLng = latLng;
            PublicVariables._Pick_LatLng = latLng;
            // The label shows raw coordinates, for example "11.5 - 104.9", in place of the
            // searched place name.
            MainActivity.tv_pick_me.setText(latLng.latitude + " - " + latLng.longitude);

        } else if (marker_tag == _DROP_OFF) {
            PublicVariables._Drop_LatLng = latLng;
            MainActivity.tv_drop_off.setText(latLng.latitude + " - " + latLng.longitude);

        }

        Log.d("map === ", latLng.longitude + " " + latLng.latitude);
    }

    /**
     * Because the instance is reused, clearing the flag here lets a recreated fragment run the
     * first-location setup again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstRun = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the child map fragment with id nav_go in the inflated layout; onMapReady runs
        // once the map has loaded.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.nav_go);
        mapFragment.getMapAsync(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    /**
     * Each lifecycle step from here on is forwarded to the shared LocationUpdater, so location
     * updates start and stop with the fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("tuktuk", "onStart");
        LocationUpdater.getInstance(getContext()).onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tuktuk", "onResume");
        LocationUpdater.getInstance(getContext()).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("tuktuk", "onPause");
        LocationUpdater.getInstance(getContext()).onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("tuktuk", "onStop");
        LocationUpdater.getInstance(getContext()).onStop();
    }
}
