/*
 * Fetches the user's past trips through TripHistoryListingRequest and shows them in a vertical
 * RecyclerView backed by HistoryAdapter. Once the view exists, onViewCreated sets up the list and
 * starts the request. On success, the response's "result" array becomes Trip objects, each holding
 * a Driver built from the nested driver and profile objects. The ProgressBar passed to
 * setMainProgressBar is shown while the request runs and hidden on success or error, so it has to
 * be set before the view is created. Nothing is requested while PublicVariables._isHasInternet is
 * false.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.HistoryAdapter;

import Configs.PublicVariables;

import Models.Driver;
import Models.Trip;

import Requesters.TripHistoryListingRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class FragmentHistories extends Fragment{

    private GoogleMap googleMap = null;

    private ProgressBar mainProgressBar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Created lazily on the first getInstance call; every later call returns that same object.
     */
    private static FragmentHistories instance = null;
    public static FragmentHistories getInstance() {
       if(instance == null) {
          instance = new FragmentHistories();
       }
       return instance;
    }

    /**
     * Needs to run before onViewCreated, because requestLocation uses the bar straight away. With
     * a null bar the outer catch takes the exception and the request is never sent.
     */
    public void setMainProgressBar(ProgressBar mainProgressBar) {
        this.mainProgressBar = mainProgressBar;
    }

    public FragmentHistories() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.history_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Runs on every view creation, so returning to this fragment fetches the history again.
        requestLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_histories, container, false);

        return v;
    }





    private void requestLocation() {
        try {
            if (PublicVariables._isHasInternet) {
                mainProgressBar.setVisibility(View.VISIBLE);
                TripHistoryListingRequest
                        .with(getContext())
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mainProgressBar.setVisibility(View.GONE);
                                try {
                                    // Volley leaves networkResponse null when no HTTP reply
                                    // arrived, such as on a timeout, so reading the status gets
                                    // its own try.
                                    int code = error.networkResponse.statusCode;
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                error.printStackTrace();
                            }
                        })
                        .execute(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    mainProgressBar.setVisibility(View.GONE);
                                    // A missing "result" key, or a missing field in any trip,
                                    // throws JSONException and the whole list is dropped; the
                                    // adapter keeps whatever it showed before.
                                    JSONArray trips = response.getJSONArray("result");
                                    List<Trip> lst_trip = new ArrayList<Trip>();
                                    for (int i = 0; i < trips.length(); i++) {
                                        JSONObject trip = trips.getJSONObject(i);
                                        JSONObject driver = trip.getJSONObject("driver");
                                        JSONObject driver_profile = driver.getJSONObject("profile");


                                        Driver d = new Driver(
                                                driver.getString("_id"),
                                                driver_profile.getString("full_name")
                                        );

                                        // The fourth argument is 0.0 for every trip; no field of
                                        // the response feeds it.
                                        Trip loc = new Trip(
                                                d,
                                                trip.getString("pickup_place"),
                                                trip.getString("dropoff_place"),
                                                0.0,
                                                trip.getString("created_at")
                                        );
                                        lst_trip.add(loc);
                                    }
                                    // A new adapter replaces any earlier one, so a repeat request
                                    // shows only the latest list.
                                    mAdapter = new HistoryAdapter(lst_trip, getContext());
                                    mRecyclerView.setAdapter(mAdapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
