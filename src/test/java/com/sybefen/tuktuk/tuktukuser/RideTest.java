/*
 * Tests the ride flow on the map. A GPS fix loads driver and place markers, picked or dragged
 * places set pick-up and drop-off, and a request creates a backend trip whose live events arrive
 * over the socket. mainWithFix signs in, sends a fix and captures the GoogleMap through its async
 * callback into the map field, which count and driverMarker then search by snippet or MarkerObj
 * tag. pickPlace answers the app's place-picker request by running the picker screen and passing
 * its result back. Much of the state checked lives in static PublicVariables fields, which
 * TestSupport clears between tests.
 */
package com.sybefen.tuktuk.tuktukuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Configs.PublicVariables;

import Models.MarkerObj;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class RideTest extends TestSupport {
    /**
     * Set from the map fragment's async callback and null until the map is ready, which the wait
     * in mainWithFix covers.
     */
    private GoogleMap map;

    /** The main screen after a GPS fix in Phnom Penh, with the map's markers loaded. */
    private MainActivity mainWithFix() throws Exception {
        fix();
        MainActivity main = openMain();
        SupportMapFragment mapFragment = (SupportMapFragment) FragmentMain.getInstance().getChildFragmentManager()
                .findFragmentById(R.id.nav_go);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Three drivers, one pick-up marker and exactly 37 markers in total. If markers were added
        // twice, the total would differ and the wait would time out.
        waitFor("markers", () -> map != null && count("driver") == 3 && count("Pick up place") == 1
                && map.getMarkers().size() == 1 + 3 + 20 + 13);
        return main;
    }

    private int count(String what) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            // A marker counts once when either its snippet or its MarkerObj tag type equals the
            // text. This lets one helper count markers labelled either way.
            if (what.equals(m.getSnippet()) || (m.getTag() instanceof MarkerObj && ((MarkerObj) m.getTag()).getType().equals(what))) n++;
        }
        return n;
    }

    private Marker driverMarker(String id) {
        for (Marker m : map.getMarkers()) {
            if (m.getTag() instanceof MarkerObj && ((MarkerObj) m.getTag()).getId().equals(id)) return m;
        }
        // Returns null when no tagged marker has the id, so callers that read the result directly
        // fail with a NullPointerException.
        return null;
    }

    private String newestTrip() {
        // Relies on the backend listing trip ids oldest first, so the last one is the trip just
        // requested. An empty list throws IndexOutOfBoundsException.
        return backend.tripIds().get(backend.tripIds().size() - 1);
    }

    private void pickPlace(MainActivity main, int box, String name, String latLng) {
        click(main, box);
        // The tapped box starts the place picker for a result. Taking the intent here both removes
        // it from the queue and keeps it for receiveResult below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        PlacePicker.PickerActivity picker = launch(PlacePicker.PickerActivity.class, request);
        picker.name.setText(name);
        picker.address.setText("Phnom Penh, Cambodia");
        // The position is entered as latitude,longitude text.
        picker.position.setText(latLng);
        ((android.view.ViewGroup) picker.name.getParent()).getChildAt(3).performClick();
        // The click on the child at index 3 of the fields' container finishes the picker and sets
        // its result. That result code and intent are then handed to the main screen as the answer
        // to the original request.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void fixLoadsMarkersPickedPlaceSetsDropOffAndDriverTapChoosesDriver() throws Exception {
        MainActivity main = mainWithFix();
        // A driver is preselected once the markers load, and the pick-up coordinates come from the
        // GPS fix.
        assertEquals("Dara Sok", text(main, R.id.tv_driver));
        assertEquals(11.5564, PublicVariables._Pick_LatLng.latitude, 1e-9);

        pickPlace(main, R.id.tv_drop_off, "Central Market", "11.5696,104.9209");
        assertEquals("Central Market", text(main, R.id.tv_drop_off));
        assertEquals(11.5696, PublicVariables._Drop_LatLng.latitude, 1e-9);
        // Picking a drop-off also places a marker carrying the drop-off snippet.
        assertEquals("Drop off place", PublicVariables._Dropoff_Marker.getSnippet());

        // Tapping a driver marker makes that driver the chosen one.
        map.clickMarker(driverMarker("d02"));
        assertEquals("Vanna Chea", text(main, R.id.tv_driver));
        assertEquals("d02", PublicVariables._Driver.get_id());
    }

    @Test
    public void gpsOffAsksForLocationSettings() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Signing in needs a screen. That first screen is closed so that only the new screen below
        // reacts to the permission and provider changes.
        controller(openMain()).pause().stop().destroy();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = launch(MainActivity.class);
        // With coarse permission denied, the new screen asks for it. The test then grants it and
        // delivers the result by hand, because the permission dialog is never answered here.
        waitFor("permission asked by the new screen", () -> shadowOf(main).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(Map.LocationUpdater.REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // GPS is still off, so the app next asks for the location settings screen with
        // REQUEST_CHECK_SETTINGS.
        waitFor("settings asked", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertEquals(Map.LocationUpdater.REQUEST_CHECK_SETTINGS, asked.requestCode);

        // With GPS back on and a fix available, the OK result must lead to a pick-up marker and a
        // chosen driver.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor("pickup from the fix", () -> PublicVariables._Pickup_Marker != null && "Dara Sok".equals(text(main, R.id.tv_driver)));

        // Stopping and restarting the screen checks that location updates resume. Only a fix sent
        // after resume can move _Current_LatLng from 11.5564 to 11.5700.
        controller(main).pause().stop();
        settle(100);
        controller(main).start().resume();
        fix(11.5700, 104.9200);
        waitFor("live location after the screen returns", () -> PublicVariables._Current_LatLng.latitude == 11.5700);
    }

    @Test
    public void chosenPickupStaysForTheNextFix() throws Exception {
        MainActivity main = mainWithFix();
        // Kept to tell whether the driver markers were replaced after the pick-up changes.
        Marker first = driverMarker("d01");
        pickPlace(main, R.id.tv_pick_me, "Riverside Hotel", "11.5650,104.9310");
        // The wait ends either when the old marker is gone or when six drivers show. The assertion
        // then requires exactly three, so old markers left beside new ones fail the test.
        waitFor("drivers found again", () -> !map.getMarkers().contains(first) || count("driver") == 6);
        assertEquals(3, count("driver"));

        pickPlace(main, R.id.tv_drop_off, "Central Market", "11.5696,104.9209");
        map.dragMarker(PublicVariables._Dropoff_Marker, new LatLng(11.5760, 104.9230));
        Marker pickup = PublicVariables._Pickup_Marker;
        // Leaving for the hotspot tab and returning produces a new pick-up marker object, which
        // the wait detects by identity.
        click(main, R.id.tab_hotspot);
        click(main, R.id.tab_map);
        waitFor("the next fix", () -> PublicVariables._Pickup_Marker != pickup);
        // The new pick-up must stay at the chosen place, 11.5650, not move to the GPS fix at
        // 11.5564.
        assertEquals(11.5650, PublicVariables._Pick_LatLng.latitude, 1e-9);
    }

    @Test
    public void requestAndCancelRide() throws Exception {
        MainActivity main = mainWithFix();
        click(main, R.id.btn_request);
        // Requesting without a drop-off only shows the no-drop-off toast.
        assertEquals(main.getString(R.string.msg_no_dropoff), lastToast());

        pickPlace(main, R.id.tv_drop_off, "Independence Monument", "11.5564,104.9282");
        String pickup = text(main, R.id.tv_pick_me);
        // A dragged drop-off has no place name, so the box shows its coordinates as "lat - lng",
        // here 11.576 - 104.923. The pick-up text must not change.
        map.dragMarker(PublicVariables._Dropoff_Marker, new LatLng(11.5760, 104.9230));
        assertEquals("11.576 - 104.923", text(main, R.id.tv_drop_off));
        assertEquals(pickup, text(main, R.id.tv_pick_me));
        click(main, R.id.btn_request);
        // The trip panel and one route polyline together mark a requested trip.
        waitFor("trip panel", () -> main.findViewById(R.id.trip_panel).getVisibility() == View.VISIBLE
                && map.getPolylines().size() == 1);
        String trip = newestTrip();
        // The trip carries the preselected driver and the dragged drop-off latitude, 11.5760,
        // rather than the picked place's 11.5564.
        assertEquals("d01", backend.trip(trip).getString("driver"));
        assertEquals(11.5760, backend.trip(trip).getDouble("dropoff_lat"), 1e-9);
        assertTrue(PublicVariables._isHasTrip);

        click(main, R.id.btn_cancel_trip);
        // Cancelling restores the request button, marks the trip canceled on the backend, removes
        // the route and clears _isHasTrip.
        waitFor("requesting again", () -> main.findViewById(R.id.btn_request).getVisibility() == View.VISIBLE);
        assertEquals("canceled", backend.trip(trip).getString("status"));
        assertTrue(map.getPolylines().isEmpty());
        assertFalse(PublicVariables._isHasTrip);
    }

    @Test
    public void liveTripThroughTheSocket() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so the ring
        // sound can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = mainWithFix();
        pickPlace(main, R.id.tv_drop_off, "Wat Phnom", "11.5760,104.9230");
        click(main, R.id.btn_request);
        // Two trip ids means the new trip beside one the backend already held. The socket count
        // shows the app has connected for live updates.
        waitFor("trip and socket", () -> backend.tripIds().size() == 2 && backend.connectedSockets() == 1);
        String trip = newestTrip();

        // Each backend event below reaches the app over the socket, and each wait checks the
        // screen, marker or user state that event updates.
        backend.assignNewDriver(trip, "d03");
        waitFor("new driver", () -> "Sokha Lim".equals(text(main, R.id.tv_driver)));
        Models.Driver assigned = PublicVariables._Driver;
        backend.acceptTrip(trip);
        waitFor("accepted, with the trip's driver", () -> text(main, R.id.tv_trip_status).equals("Trip: accepted")
                && PublicVariables._Driver != assigned);
        backend.setDriverStatus("d03", "busy");
        waitFor("driver status", () -> "Sokha Lim (busy)".equals(text(main, R.id.tv_driver)));
        backend.sendPosition("d03", 11.5600, 104.9300);
        waitFor("driver moved", () -> driverMarker("d03").getPosition().latitude == 11.5600);
        backend.changeUserPicture("u01", "driver.png");
        waitFor("new picture", () -> Models.UserLogin.getInstance().getUser().getPreviewUrl().endsWith("/driver.png"));
        backend.arriveTrip(trip);
        waitFor("arrived", () -> text(main, R.id.tv_trip_status).equals("Trip: arrived"));
        // myPlayer and its fields are read by reflection. On arrival its media player must be
        // playing and a handler must exist.
        Object ring = get(get(main, "myPlayer"), "mMediaPlayer");
        assertTrue(((android.media.MediaPlayer) ring).isPlaying());
        assertNotNull(get(get(main, "myPlayer"), "mHandler"));
        backend.startTrip(trip);
        waitFor("started", () -> text(main, R.id.tv_trip_status).equals("Trip: started"));
        // Starting the trip leaves the player in the END state and no vibration running.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((android.media.MediaPlayer) ring).getState());
        assertFalse(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A second MainActivity is launched. The FragmentMain singleton then belongs to it, which
        // is how the new screen is found and checked for the restored status.
        launch(MainActivity.class);
        waitFor("restored trip", () -> FragmentMain.getInstance().isResumed());
        MainActivity again = (MainActivity) FragmentMain.getInstance().getActivity();
        assertEquals("Trip: started", text(again, R.id.tv_trip_status));
        backend.stopTrip(trip);
        waitFor("stopped", () -> text(again, R.id.tv_trip_status).equals("Trip: stopped"));

        backend.finishTrip(trip);
        // Finishing clears _isHasTrip, shows the finished toast and marks the trip completed on
        // the backend.
        waitFor("finished", () -> !PublicVariables._isHasTrip);
        assertEquals(main.getString(R.string.msg_trip_finished), lastToast());
        assertEquals("completed", backend.trip(trip).getString("status"));
    }
}
