/*
 * Shows a paged list of "hotspot" locations of types "hotel,spa", fetched through LocationRequest
 * with a skip of 10 × pagination, and opens LocationDetailActivity for a tapped item.
 * onViewCreated resets the paging state, builds the HotspotAdapter and loads the first page. A
 * scroll listener fetches the next page at the bottom, marking the wait with a null entry at the
 * end of lst_loc. The fragment also observes the App's observable: a Notify for tab index 1 drops
 * a pending placeholder when the connection is lost, or clears the list and reloads from page 0
 * when it returns. pagination, isLoadMore and isNoMore are shared by the scroll listener, the
 * response handlers and update, so they must change together.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.HotspotAdapter;

import Configs.PublicFunctions;
import Configs.PublicVariables;

import Interfaces.OnClickListener;
import Interfaces.OnItemClickListener;
import Interfaces.OnLoadingListener;

import Models.Location;
import Models.Notify;

import Requesters.LocationRequest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHotspotCafe extends Fragment implements OnItemClickListener,Observer {

    /**
     * Acts only on a Notify with type 1 and tab index 1. Any other argument type throws
     * ClassCastException, which the outer catch swallows.
     */
    @Override
    public void update(Observable o, Object arg) {
        try{
            Notify notify=(Notify)arg;
            if(notify.getType()==1&&notify.getTabIndex()==1)
            {
                if(!notify.isConnected())
                {
                    try {
                        // Going offline during a load-more removes the trailing null placeholder
                        // and lets scrolling fetch again; at the end of the list isLoadMore is set
                        // with no placeholder in the list.
                        if (isLoadMore && !isNoMore) { // drop the loading placeholder

                            lst_loc.remove(lst_loc.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            isLoadMore = false;

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                else
                {
                    // On reconnect, paging restarts at skip 0 on an empty list. The reload only
                    // happens once some response has set isFirstTime.
                    pagination=0;
                    lst_loc.clear();
                    isLoadMore=false;
                    isNoMore=false;
                    mAdapter.notifyDataSetChanged();
                    if(isFirstTime)
                    {
                        requestLocation(null);
                    }

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Set in onCreate and cleared in onDestroyView; onDestroy looks the application up again
     * rather than reading this field.
     */
    private App mApp;

    // Store instance variables
    private int pagination=0;
    /**
     * True while a next-page request is pending, with a null row at the end of lst_loc. It also
     * stays true after a bottom scroll once isNoMore is set, so later bottom scrolls do nothing.
     */
    private boolean isLoadMore=false;
    /**
     * isNoMore is set once a page comes back empty, and it stops paging until the list loads anew.
     */
    private boolean isNoMore=false;
    /**
     * Set by the first successful response and never cleared in this class; update checks it
     * before reloading.
     */
    private boolean isFirstTime=false;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Shared with HotspotAdapter, which sees the same list; its last entry can be the null loading
     * row.
     */
    private List<Location> lst_loc;


    private int page;
    private String title;
    private OnLoadingListener onLoadingListener;
    private OnClickListener onClickListener;
    // newInstance constructor for creating fragment with arguments
    public static FragmentHotspotCafe newInstance(int page, String title,OnLoadingListener onLoadingListener,OnClickListener onClickListener) {
        FragmentHotspotCafe fragmentFirst = new FragmentHotspotCafe();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        // putParcelable means both listener types are Parcelable; they travel in the arguments
        // Bundle and are read back in onCreate and onViewCreated.
        args.putParcelable("onLoadingListener", onLoadingListener);
        args.putParcelable("onClickListener", onClickListener);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
        onLoadingListener=(OnLoadingListener)getArguments().getParcelable("onLoadingListener");
        onClickListener=(OnClickListener)getArguments().getParcelable("onClickListener");
        mApp= (App) getActivity().getApplication();
        // Registers with the app's observer here; onDestroy removes it.
        mApp.getObserver().addObserver(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((App) getActivity().getApplication()).getObserver().deleteObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        // Uses the same layout as FragmentHotspotClub; the RecyclerView inside it is looked up in
        // onViewCreated.
        View view=inflater.inflate(R.layout.fragment_hotspot_restaurants, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.rest_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The list and adapter are created again with each view, so a recreated view starts empty
        // and loads again from the first page.
        lst_loc = new ArrayList<Location>();

            lst_loc = new ArrayList<Location>();

        pagination = 0;
        isLoadMore = false;
        isNoMore = false;
        // onDestroyView let go of the listeners, so a new view takes them from the arguments again.
        onLoadingListener=(OnLoadingListener)getArguments().getParcelable("onLoadingListener");
        onClickListener=(OnClickListener)getArguments().getParcelable("onClickListener");

        // The fragment itself goes in as the adapter's third argument; it implements
        // OnItemClickListener.
        mAdapter = new HotspotAdapter(lst_loc, getContext(), FragmentHotspotCafe.this, onClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(dy>0) //check for scroll down
                {
                    try {
                        if (PublicVariables._isHasInternet) {
                            // The result is how much content lies below the visible area. For
                            // example, range 2000, offset 1200 and height 800 give 0, which counts
                            // as the bottom.
                            int diff = mRecyclerView.computeVerticalScrollRange() -
                                    mRecyclerView.computeVerticalScrollOffset() - mRecyclerView.getHeight();
                            if (diff <= 0) { // check if user scroll to bottom of Recyclerview

                                // Skips the scroll while a next page is pending, so only one
                                // load-more runs at a time.
                                if (isLoadMore)
                                    return;
                                else {
                                    isLoadMore = true;
                                    if (!isNoMore) {
                                        // The null row is removed later as the last element by the
                                        // response or error handler, so nothing else may be
                                        // appended in between.
                                        lst_loc.add(null);
                                        mAdapter.notifyItemInserted(lst_loc.size() - 1);
                                        requestLocation(null);
                                    } else {
                                        // Here isLoadMore stays true, so further bottom scrolls
                                        // return early without another toast until update or a new
                                        // view resets the flags.
                                        PublicFunctions.ToastShort(getContext(), "There is no records");
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }




        });

        // Loads the first page; pagination is 0 here, so the skip is 0.
        requestLocation(null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mApp=null;

        // Clears the RecyclerView and drops the references the destroyed view no longer needs;
        // onViewCreated sets them again.
        mRecyclerView.removeAllViews();
        mRecyclerView=null;
        onClickListener=null;
        onLoadingListener=null;
        Log.e("memory","= =======  onDestroyView ");
    }

    @Override
    public void onItemClick(Object item) {
        // The item is cast to Location without a check and sent as the "object" extra, which
        // putExtra accepts only for a Serializable or Parcelable type.
        Location loc=(Location)item;

        Log.d("tuktuk","hotspot res "+loc.getTitle());
        Intent i = new Intent(getActivity(), LocationDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra("object",loc);
        getActivity().startActivity(i);
    }

    private void requestLocation(final String search) {
        try {
            if (PublicVariables._isHasInternet) {
                // The loading callback covers first-page loads only; a load-more shows the null
                // row instead. If onLoadingListener is null, the outer catch takes the exception
                // and nothing is requested.
                if(!isLoadMore)
                    onLoadingListener.OnLoading();

                LocationRequest
                        .with(getContext(),"hotspot","hotel,spa",search)
                        .setSkip(10*pagination)
                        .setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // After onDestroyView the listener is null, so it is checked
                                // before use.
                                if (onLoadingListener != null) onLoadingListener.OnLoadingFinished();
                                // A failed next page takes its placeholder out, so scrolling can
                                // retry.
                                if (isLoadMore) {
                                    lst_loc.remove(lst_loc.size() - 1);
                                    mAdapter.notifyDataSetChanged();
                                    isLoadMore = false;
                                }
                                try {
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
                                    // Marks that a response has arrived, which lets update reload
                                    // on reconnect.
                                    isFirstTime=true;
                                    if(!isLoadMore)
                                    {
                                        // The listener is gone once the view is destroyed.
                                        if (onLoadingListener != null) onLoadingListener.OnLoadingFinished();
                                    }
                                    else{
                                        // Removes the null row before the new items are appended,
                                        // so they follow the existing rows.
                                        lst_loc.remove(lst_loc.size() - 1);
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    JSONArray locations = response.getJSONArray("result");

                                    for (int i = 0; i < locations.length(); i++) {


                                        JSONObject loc = locations.getJSONObject(i);
                                        // A location without a cover object or any listed field
                                        // throws JSONException. The rest of the page is skipped,
                                        // and pagination and isLoadMore are not updated.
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
                                    // An empty page sets isNoMore, which stops the scroll listener
                                    // from requesting more until the flags are reset.
                                    if(locations.length()==0)
                                    {
                                        isNoMore=true;
                                        PublicFunctions.ToastShort(getContext(), "There is no records");
                                    }
                                    else {
                                        mAdapter.notifyDataSetChanged();
                                        // pagination only grows on a non-empty page, so the next
                                        // skip moves forward by 10 for each page that returned
                                        // items.
                                        pagination++;
                                    }
                                    // Reached only after a full parse; it releases the scroll
                                    // listener for the next page.
                                    isLoadMore=false;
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
