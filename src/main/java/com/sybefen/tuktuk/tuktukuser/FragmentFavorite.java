/*
 * Lists the locations the user has liked. When the view is created it starts the likes request and
 * puts in an empty adapter; the response, delivered later, turns each like's location_detail into
 * a Location and swaps in a new adapter over that list. setMainProgressBar must be called first,
 * because the request shows and hides that bar. One shared instance is kept through getInstance.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.FavoritedPlacesAdapter;

import Configs.PublicVariables;

import Models.Location;

import Requesters.LocationLikeListingRequest;

import Utils.Util;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavorite extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private static FragmentFavorite instance = null;

    private ProgressBar mainProgressBar;

    public static FragmentFavorite getInstance() {
        if (instance == null) {
            instance = new FragmentFavorite();
        }
        return instance;
    }

    public void setMainProgressBar(ProgressBar progressBar) {
        this.mainProgressBar = progressBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.saved_place_recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The request only starts here; its response runs later and replaces the adapter set just
        // below.
        requestLikes();

        List<Location> lst_loc = new ArrayList<Location>();

        // Empty placeholder so the list has an adapter until the likes arrive.
        mAdapter = new FavoritedPlacesAdapter(lst_loc, getContext());
        mRecyclerView.setAdapter(mAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_places, container, false);
    }


    private void requestLikes() {
        try {
            // Without a connection nothing is requested and the empty list stays.
            if (PublicVariables._isHasInternet) {

                mainProgressBar.setVisibility(View.VISIBLE);

                LocationLikeListingRequest.with(getContext()).setOnErrorListener(new Response.ErrorListener() {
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

                            // JSONArray likes array response
                            JSONArray result_array = response.getJSONArray("result");

                            List<Location> lst_loc = new ArrayList<Location>();

                            for(int i=0; i<result_array.length(); i++) {
                                JSONObject like_obj = result_array.getJSONObject(i);
                                // location_detail and its cover are required: if either is
                                // missing, JSONException ends the loop and the previous adapter
                                // stays.
                                JSONObject obj = like_obj.getJSONObject("location_detail");
                                JSONObject logo_obj = obj.getJSONObject("cover");
                                // address is read through tryGetString, so an entry without an
                                // address is still listed.
                                String address = Util.getInstance(getActivity()).tryGetString(obj, "address");

                                Location location = new Location(
                                        obj.getString("_id"),
                                        logo_obj.getString("thumbnail_url_link"),
                                        logo_obj.getString("preview_url_link"),
                                        obj.getString("display_name"),
                                        address,
                                        obj.getString("short_description"),
                                        obj.getString("description"),
                                        obj.getInt("rate"),
                                        obj.getString("type"),
                                        obj.getDouble("latitude"),
                                        obj.getDouble("longitude"), "111"
                                );

                                lst_loc.add(location);
                            }

                            // A fresh adapter is built over the new list instead of filling the
                            // old one.
                            mAdapter = new FavoritedPlacesAdapter(lst_loc, getContext());
                            mRecyclerView.setAdapter(mAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch(Exception ex) {
            // Hides the bar again if starting the request throws after it was shown.
            mainProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

}
