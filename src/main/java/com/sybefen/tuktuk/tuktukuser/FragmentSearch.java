/*
 * Searches hotspot locations on the server and shows them in a list that grows page by page as the
 * user scrolls to its end. search() resets the paging state and sends the first request; the
 * scroll listener sends later ones with the same text and category, and the spinner reruns the
 * search with a category filter. Each request remembers the searchCount value it was sent with, so
 * replies that arrive after a newer search are ignored. isLoadMore allows one next-page request at
 * a time, and isNoMore stops paging once the server returns an empty page.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.HotspotAdapter;

import Configs.PublicFunctions;
import Configs.PublicVariables;

import Interfaces.OnClickListener;
import Interfaces.OnItemClickListener;

import Models.Location;

import Requesters.LocationRequest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends Fragment implements OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Created lazily by getInstance and then shared, so the search state outlives any single view.
     */
    private static FragmentSearch instance = null;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private GoogleMap googleMap = null;
    private ProgressBar mainProgressBar;
    private List<Location> lst_loc;

    /**
     * True while a next page is loading; the scroll listener sets it and the reply or error
     * handler of that page clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Set once the server returns an empty page; only search() clears it.
     */
    private boolean isNoMore = false;
    /**
     * Number of non-empty pages loaded for the current search; each request skips pagination * 10
     * entries, so after two pages it asks from entry 20.
     */
    private int pagination = 0;
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    /**
     * Passed to the HotspotAdapter in onViewCreated, so setMainProgressBar must run before the
     * view is created for it to reach the adapter.
     */
    private OnClickListener onClickListener;
    private String search;
    private String category;
    /**
     * Counts search() calls, so an answer to an earlier search is dropped.
     */
    private int searchCount = 0;
    private Spinner sp_filter;
    private TextView tv_result;

    public static FragmentSearch getInstance(){
        if(instance == null){
            instance = new FragmentSearch();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.search_recycler_view);
        sp_filter = (Spinner)getView().findViewById(R.id.sp_filter);
        sp_filter.setOnItemSelectedListener(this);
        tv_result = (TextView) getView().findViewById(R.id.tv_result);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // lst_loc and mAdapter exist only from here on, which is why search() checks both for
        // null.
        lst_loc = new ArrayList<Location>();
        mAdapter = new HotspotAdapter(lst_loc, getContext(), this, onClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can request another page.
                if (dy > 0) {
                    try{
                        if(PublicVariables._isHasInternet){
                            // Example: a scroll range of 2000 px, an offset of 1400 and a height
                            // of 600 give 0, meaning the end of the list is visible, so a page is
                            // requested.
                            int distanceFromBottom = mRecyclerView.computeVerticalScrollRange()
                                    - mRecyclerView.computeVerticalScrollOffset()
                                    - mRecyclerView.getHeight();

                            // isLoadMore blocks further page requests until the current response
                            // or error arrives.
                            if (distanceFromBottom <= 0 && !isLoadMore) {
                                isLoadMore = true;

                                if (!isNoMore) {
                                    // A null entry marks the loading row; the reply or error
                                    // handler removes it as the last element.
                                    lst_loc.add(null);
                                    mAdapter.notifyItemInserted(lst_loc.size() - 1);
                                    // Later pages keep the category of the current search.
                                    requestLocation(search, category);
                                } else { // means no more
                                    // isLoadMore stays true on this path, so the toast appears
                                    // once and further scrolls do nothing until search() resets
                                    // the flags.
                                    PublicFunctions.ToastShort(getContext(), "There is no records");
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }

            }
        });
    }

    @Override
    public void onItemClick(Object item) {
        Location loc = (Location) item;
        Log.d("tuktuk", loc.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e("tuktuk", i + " position");
        switch (i){
            case 0:
                search(search, "");
                break;
            case 1:
                search(search, "restaurant,cafe");
                break;
            case 2:
                search(search, "hotel,spa");
                break;
            case 3:
                search(search, "club,bar");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sends one page request for the given text and category, skipping pagination * 10 entries;
     * without internet nothing is sent. For a first page the progress bar is shown, so
     * setMainProgressBar must have been called, or the exception is caught below and no request
     * goes out.
     */
    private void requestLocation(final String search, String category){
        try{
            if(PublicVariables._isHasInternet){

                if(!isLoadMore)
                    mainProgressBar.setVisibility(View.VISIBLE);
                // Snapshot of searchCount at send time, compared in both callbacks.
                final int count = searchCount;

                LocationRequest.with(getContext(), "hotspot").setSearch(search).setSkip(pagination * 10).setCategory(category).setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The bar is hidden even when the error belongs to an older search.
                        mainProgressBar.setVisibility(View.GONE);
                        // A failed next page takes its placeholder out, so scrolling can retry.
                        if(isLoadMore && count == searchCount){
                            lst_loc.remove(lst_loc.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            isLoadMore = false;
                        }

                        try{
                            int statusCode = error.networkResponse.statusCode;
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        error.printStackTrace();
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A stale reply changes neither the list nor the flags; the newer search's
                        // own request handles them.
                        if(count != searchCount) return;
                        try{
                            tv_result.setText("Result for " + search);

                            // A first page hides the progress bar; a next page instead removes the
                            // null placeholder added by the scroll listener.
                            if(!isLoadMore){
                                mainProgressBar.setVisibility(View.GONE);
                            }else{
                                lst_loc.remove(lst_loc.size() - 1);
                                mAdapter.notifyDataSetChanged();
                            }

                            JSONArray locations = response.getJSONArray("result");

                            // Each location needs a cover object and every listed field; a missing
                            // one throws, which keeps the earlier locations of this page in the
                            // list and skips the paging update below.
                            for(int i = 0; i < locations.length(); i++){
                                JSONObject loc = locations.getJSONObject(i);
                                JSONObject cover = loc.getJSONObject("cover");

                                Location location = new Location(
                                        loc.getString("_id"),
                                        cover.getString("thumbnail_url_link"),
                                        cover.getString("preview_url_link"),
                                        loc.getString("display_name"),
                                        loc.getString("address"),
                                        loc.getString("short_description"),
                                        loc.getString("description"),
                                        loc.getInt("rate"),
                                        loc.getString("type"),
                                        loc.getDouble("latitude"),
                                        loc.getDouble("longitude"),
                                        loc.getString("like")
                                );

                                lst_loc.add(location);
                            }

                            mAdapter.notifyDataSetChanged();

                            // An empty page ends paging; a non-empty one advances pagination so
                            // the next request skips past it.
                            if(locations.length() == 0){ // means no more records
                                isNoMore = true;
                                PublicFunctions.ToastShort(getContext(), "There is no records");
                            }else{
                                mAdapter.notifyDataSetChanged();
                                pagination++;
                            }

                            isLoadMore = false;
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    public void setMainProgressBar(ProgressBar mainProgressBar, OnClickListener onClickListener) {
        this.mainProgressBar = mainProgressBar;
        this.onClickListener = onClickListener;
    }

    /**
     * Starts a new search from the first page: the stored text and category are reused by later
     * pages, incrementing searchCount makes replies to earlier requests stale, and clearing the
     * list and flags removes old results before the request is sent.
     */
    public void search(String search, String category){
        this.search = search;
        this.category = category;
        searchCount++;

        pagination = 0;
        if(lst_loc != null){
            lst_loc.clear();
        }

        isLoadMore = false;
        isNoMore = false;

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }

        requestLocation(search,category);
    }

}
