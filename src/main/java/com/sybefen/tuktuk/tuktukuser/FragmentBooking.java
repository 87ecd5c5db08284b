/*
 * Shows the user's bookings as a list. When the view is created it sets up the adapter over
 * lst_trip and fetches the bookings from the server. Each booking entry is flattened into a Tour
 * carrying its order and contact data, and tapping a row opens the booking detail screen with that
 * Tour. The host must pass in the progress bar through setMainProgressBar before the view is
 * created, since every fetch shows it; refeshList reloads the list on demand. One shared instance
 * is kept through getInstance.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.TourListAdapter;

import Configs.PublicFunctions;
import Configs.PublicVariables;

import Interfaces.OnClickListener;
import Interfaces.OnItemClickListener;

import Models.Tour;

import Requesters.BookingListingRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBooking extends Fragment implements OnItemClickListener {

    /**
     * Created lazily; getInstance always returns this same object.
     */
    private static FragmentBooking instance = null;
    private GoogleMap googleMap = null;
    private OnClickListener onClickListener;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private List<Tour> lst_trip;

    private ProgressBar mainProgressBar;

    public static FragmentBooking getInstance() {
        if (instance == null) {
            instance = new FragmentBooking();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Created here, before the fetch, because the response handler clears and fills it.
        lst_trip = new ArrayList<Tour>();

        mAdapter = new TourListAdapter(lst_trip, getContext(), this);
        mRecyclerView.setAdapter(mAdapter);

        requestMyBooking();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_booking, container, false);
    }

    @Override
    public void onItemClick(Object object) {
        Log.d("tuktuk", "== here ");
        // Rows hold Tour objects, so the clicked item is cast back and sent to the detail screen.
        PublicFunctions.changeSence(BookingDetailActivity.class, getContext(), false, (Tour) object );
    }


    /**
     * Does nothing when PublicVariables._isHasInternet is false, leaving the list as it was.
     */
    private void requestMyBooking() {
        try {
            if (PublicVariables._isHasInternet) {
                mainProgressBar.setVisibility(View.VISIBLE);

                BookingListingRequest.with(getContext()).setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mainProgressBar.setVisibility(View.GONE);
                        try {
                            int statusCode = error.networkResponse.statusCode;
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        error.printStackTrace();
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            mainProgressBar.setVisibility(View.GONE);

                            // JSONArray booking array response; it replaces the rows, so two
                            // refreshes in flight do not list a booking twice
                            JSONArray result_array = response.getJSONArray("result");
                            lst_trip.clear();

                            for(int i=0; i<result_array.length(); i++) {
                                JSONObject booking_obj = result_array.getJSONObject(i);

                                // tyGetObject returns null instead of throwing, and a null parent
                                // makes the next lookup null too, so a booking missing its order,
                                // tour or logo ends with a null and is skipped below.
                                JSONObject order_obj = tyGetObject(booking_obj, "order");
                                JSONObject tour_obj = tyGetObject(order_obj, "tour");
                                JSONObject logo_obj = tyGetObject(tour_obj, "logo");

                                // status, like the other getString and getInt keys, must exist: a
                                // missing key throws JSONException, which ends parsing of the
                                // remaining entries.
                                Log.d("this", "before click booking tour" + booking_obj.getString("status"));

                                // just reused Tour object for there
                                if(order_obj!=null && logo_obj!=null) {
                                    Tour tour = new Tour(
                                            tour_obj.getString("_id"),
                                            tour_obj.getString("name"),
                                            order_obj.getInt("passenger"),
                                            order_obj.getString("ordered_at"),
                                            logo_obj.getString("preview_url_link"),
                                            tour_obj.getDouble("price"),
                                            tour_obj.getString("time"), 0
                                    );

                                    // order details, starting with the order id
                                    tour.setAdditionalData(
                                            order_obj.getString("_id"),
                                            tour_obj.getString("short_description"),
                                            tour_obj.getString("description"),
                                            tour_obj.getInt("duration"),
                                            tour_obj.getDouble("price"),
                                            order_obj.getString("ordered_at"),
                                            booking_obj.getString("pickup_place"),
                                            order_obj.getString("contact_name"),
                                            order_obj.getString("contact_phone"),
                                            order_obj.getString("contact_email"),
                                            booking_obj.getString("status")
                                    );
                                    lst_trip.add(tour);
                                }


                                Log.d("tuktuk", "this == "+booking_obj.getString("_id")+" "+result_array.length());

                            }

                            // One notify after the loop redraws all rows at once.
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch(Exception ex) {

            ex.printStackTrace();
        }
    }

    private String tryGetString(JSONObject object, String key) {
        String result = null;
        try {
            result = object.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the child object, or null when the key is absent, is not an object, or the parent
     * itself is null.
     */
    private JSONObject tyGetObject(JSONObject object, String key) {
        JSONObject result = null;
        try {
            result = object.getJSONObject(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Must be called before the view is created; the listener is only stored.
     */
    public void setMainProgressBar(ProgressBar progressBar, OnClickListener onClickListener) {
        this.mainProgressBar = progressBar;
        this.onClickListener = onClickListener;
    }

    /**
     * Clears first, and tells the adapter, so the list empties at once.
     */
    public void refeshList() {
        lst_trip.clear();
        mAdapter.notifyDataSetChanged();
        // The fetch then fills the list again and notifies the adapter once more.
        requestMyBooking();
    }
}
