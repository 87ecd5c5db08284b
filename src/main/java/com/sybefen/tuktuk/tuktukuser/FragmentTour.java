/*
 * Shows a paged list of tour locations from the server in a RecyclerView and opens a detail screen
 * when one is tapped. onViewCreated builds the list and adapter, sends the first request, and adds
 * a scroll listener that asks for the next page once the list is scrolled to its bottom.
 * requestTour fetches a page of ten by skip offset, appends the parsed Location objects to the
 * list the adapter shares, and advances the page counter. isLoadMore and isNoMore keep requests
 * from overlapping and stop further requests after an empty page. setMainProgressBar has to be
 * called before the view is created, because the adapter and the first request use what it sets.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.HotspotAdapter;

import Configs.PublicFunctions;
import Configs.PublicVariables;

import Interfaces.OnClickListener;
import Interfaces.OnItemClickListener;

import Models.Location;

import Requesters.TourListingRequest;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTour extends Fragment implements OnItemClickListener {

    private OnClickListener onClickListener;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * The same list instance the adapter displays, so each change to it is followed by a notify
     * call on mAdapter; a null entry at its end stands for a page still loading.
     */
    private List<Location> lst_loc;
    private ProgressBar mainProgressBar;
    /**
     * True while a next-page request started from scrolling is in flight; it makes the callbacks
     * remove the trailing null instead of hiding the main progress bar.
     */
    private boolean isLoadMore = false;
    /**
     * Set once a page comes back empty; after that, reaching the bottom only shows a toast and
     * sends nothing.
     */
    private boolean isNoMore = false;
    /**
     * Number of pages already loaded; the request skips pagination * 10 items, so after two full
     * pages it asks with skip 20.
     */
    private int pagination = 0;
    int totalItemCount;
    int visibleItemCount;
    int pastVisiblesItems;

    public FragmentTour() {
        // Required empty public constructor
    }

    /**
     * Supplies the progress bar used for the first load and the click listener handed to the
     * adapter; both are read in onViewCreated and requestTour, so this call must come first.
     */
    public void setMainProgressBar(ProgressBar mainProgressBar, OnClickListener onClickListener) {
        this.mainProgressBar = mainProgressBar;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.tour_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A new view starts a new list, so paging starts again from the first page.
        lst_loc = new ArrayList<>();
        pagination = 0;
        isLoadMore = false;
        isNoMore = false;

        mAdapter = new HotspotAdapter(lst_loc,getContext().getApplicationContext(), this, onClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    try {
                        if(PublicVariables._isHasInternet) {
                            // Example: range 2000, offset 1200 and height 800 give 0, meaning the
                            // bottom edge is reached; any value at or below zero counts as the
                            // bottom.
                            int distanceFromBottom = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollOffset()
                                    - mRecyclerView.getHeight();

                            // isLoadMore stays true until a response or error arrives, so further
                            // scroll events cannot start a second page request meanwhile.
                            if (distanceFromBottom <= 0 && !isLoadMore) {
                                Log.d("tuktuk", "loadmore");
                                isLoadMore = true;
                                if (!isNoMore) {
                                    // The null placeholder is added before the request so that
                                    // either callback can strip the last item when the page
                                    // answers.
                                    lst_loc.add(null);
                                    mAdapter.notifyItemInserted(lst_loc.size() - 1);
                                    requestTour();
                                } else {
                                    PublicFunctions.ToastShort(getContext(), "There is no records");
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // First page request; isLoadMore is false here, so the main progress bar is shown rather
        // than a placeholder.
        requestTour();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tour, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("tuktuk", "tour onDetach ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view, bar and listener; setMainProgressBar must be called again before a new
        // view is created for this fragment.
        mRecyclerView.removeAllViews();
        mRecyclerView = null;
        mainProgressBar = null;
        onClickListener = null;

    }

    private void requestTour() {
        try {

            // Without internet nothing is requested and no progress bar is shown.
            if(PublicVariables._isHasInternet) {

                if (!isLoadMore) {
                    mainProgressBar.setVisibility(View.VISIBLE);
                }

                // The skip is the page count times ten, so pagination 1 asks for the second page
                // with skip 10.
                TourListingRequest.with(getContext())
                        .setSkip((pagination * 10))
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The bar is gone once the view is destroyed.
                                if (!isLoadMore) {
                                    PublicFunctions.setLoading(getActivity(), mainProgressBar, false);
                                } else {
                                    // A failed next page takes its placeholder out, so scrolling
                                    // can retry.
                                    lst_loc.remove(lst_loc.size() - 1);
                                    mAdapter.notifyDataSetChanged();
                                    isLoadMore = false;
                                }
                                try {
                                    int statusCode = error.networkResponse.statusCode;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                error.printStackTrace();

                            }
                        })
                        .execute(new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The first page hides the main bar; a page loaded by
                                    // scrolling removes its null placeholder before the new items
                                    // are appended.
                                    if (!isLoadMore) {
                                        PublicFunctions.setLoading(getActivity(), mainProgressBar, false);
                                    } else {
                                        lst_loc.remove(lst_loc.size() - 1);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    JSONArray locations = response.getJSONArray("result");

                                    for (int i = 0; i < locations.length(); i++) {
                                        JSONObject loc = locations.getJSONObject(i);

                                        // Each entry must have a cover object and every field read
                                        // below; a missing one throws JSONException, which stops
                                        // the loop with the items added so far left in the list.
                                        JSONObject cover = loc.getJSONObject("cover");

                                        Location location = new Location(loc.getString("_id"),
                                                loc.getString("name"), loc.getDouble("price"),
                                                loc.getString("time"), loc.getInt("duration"), loc.getString("short_description"), loc.getString("description"),
                                                4, cover.getString("preview_url_link"), "null", "tour");

                                        lst_loc.add(location);

                                    }
                                    // An empty page marks the end, so pagination is not advanced;
                                    // a non-empty one refreshes the adapter and moves to the next
                                    // skip offset.
                                    if (locations.length() == 0) {
                                        isNoMore = true;
                                        PublicFunctions.ToastShort(getContext(), "There is no records");
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                        pagination++;
                                    }

                                    // Cleared only after parsing succeeds, which lets the next
                                    // scroll to the bottom send a new request.
                                    isLoadMore = false;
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

    @Override
    public void onItemClick(Object item) {
        // The adapter hands back a Location, since every non-null entry in lst_loc is one; the
        // detail screen receives it through changeSence.
        Location loc = (Location) item;
        PublicFunctions.changeSence(LocationDetailActivity.class, getContext(), false, loc);
    }
}
