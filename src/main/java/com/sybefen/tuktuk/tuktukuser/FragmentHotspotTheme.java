/*
 * Lists hotspot locations for the condition string passed to newInstance in a RecyclerView,
 * loading pages from LocationRequest and appending Location objects built from each response's
 * "result" array. The first page is asked for when the view is created, and each later page when a
 * downward scroll reaches the bottom. A scroll to the bottom adds a null placeholder row, and its
 * insert notice is posted through a Handler. The scroll listener, the response and error
 * callbacks, and update all share the flags pagination, isLoadMore, isNoMore and isFirstTime.
 * update answers connectivity notices by removing a pending placeholder, or by emptying the list
 * and reloading. A local broadcast with an id and a like value refreshes one row.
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

import Utils.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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

public class FragmentHotspotTheme extends Fragment implements OnItemClickListener, Observer {

  private RecyclerView mRecyclerView;

  private RecyclerView.Adapter mAdapter;

  private RecyclerView.LayoutManager mLayoutManager;

  /**
   * Holds Location items for HotspotAdapter, plus at most one trailing null while the next page
   * loads.
   */
  private List< Location > lst_loc;

  private OnLoadingListener onLoadingListener;

  private OnClickListener onClickListener;

  private int page;

  /**
   * Passed unchanged to LocationRequest as the category filter on every request.
   */
  private String condition;

  private BroadcastReceiver likeChange;

  /**
   * Count of non-empty pages received; a request skips pagination * 10 items.
   */
  private int pagination = 0;

  /**
   * Marks a next-page request in flight. Responses and errors also read it to decide between
   * removing the placeholder and ending the loading listener.
   */
  private boolean isLoadMore = false;

  /**
   * True once a page returns no items, which stops further next-page requests until a reconnect or
   * a new view.
   */
  private boolean isNoMore = false;

  /**
   * Turned on by any parsed response; update reloads on reconnect only when it is set.
   */
  private boolean isFirstTime = false;

  private App mApp;

  /**
   * Incremented for each handled connectivity notice and not shown anywhere.
   */
  private int testcount = 0;

  /**
   * Both listeners go into the arguments bundle as Parcelables, so their types must implement
   * Parcelable.
   */
  public static FragmentHotspotTheme newInstance( int page, String condition, OnLoadingListener onLoadingListener, OnClickListener onClickListener ) {

    FragmentHotspotTheme fragmentHotspotTheme = new FragmentHotspotTheme();

    Bundle args = new Bundle();

    args.putInt( "page", page );

    args.putString( "condition", condition );

    args.putParcelable( "onLoadingListener", onLoadingListener );

    args.putParcelable( "onClickListener", onClickListener );

    fragmentHotspotTheme.setArguments( args );

    return fragmentHotspotTheme;
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {

    super.onCreate( savedInstanceState );

    // The arguments must come from newInstance, because getArguments() is used without a null
    // check.
    page = getArguments().getInt( "page", 0 );

    condition = getArguments().getString( "condition" );

    onLoadingListener = getArguments().getParcelable( "onLoadingListener" );

    onClickListener = getArguments().getParcelable( "onClickListener" );

    mApp = ( ( App ) getActivity().getApplication() );

    // Registers for the application's Observable notices, which reach update until onDestroy
    // removes this observer.
    mApp.getObserver().addObserver( this );

    Log.d( "memory", " = ======= oncreate" );

    registerBroadcast();

  }

  @Nullable
  @Override
  public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

    View v = inflater.inflate( R.layout.fragment_hotspot_restaurants, container, false );

    return v;

  }

  @Override
  public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {

    super.onViewCreated( view, savedInstanceState );

    mRecyclerView = ( RecyclerView ) getView().findViewById( R.id.rest_recycler_view );

    mLayoutManager = new LinearLayoutManager( getContext() );

    mRecyclerView.setLayoutManager( mLayoutManager );

    mRecyclerView.setHasFixedSize( true );

    lst_loc = new ArrayList<>();

    // A new view starts a new list, so paging starts again from the first page.
    pagination = 0;

    isLoadMore = false;

    isNoMore = false;

    // This fragment is passed as the item listener, so row taps arrive at onItemClick.
    mAdapter = new HotspotAdapter( lst_loc, getContext(), this, onClickListener );

    mRecyclerView.setAdapter( mAdapter );

    mRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
        super.onScrolled( recyclerView, dx, dy );

        if ( dy > 0 ) //check for scroll down
        {
          try {
            if ( PublicVariables._isHasInternet ) {

              // The content height below the viewport: for example, range 2500, offset 1700 and
              // height 800 give 0, which triggers a load.
              int distanceFromBottom = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollOffset() - mRecyclerView.getHeight();

              if ( distanceFromBottom <= 0 ) {
                // isLoadMore keeps repeated scroll events from starting a second page request
                // while one is in flight; it is cleared when the response or error arrives.
                if ( !isLoadMore ) {

                  isLoadMore = true;

                  if ( !isNoMore ) {

                    // The null placeholder is appended last, because every path that removes it
                    // deletes the final element.
                    lst_loc.add( null );

                    // The insert notice is posted rather than sent from inside onScrolled; see
                    // notifyItemInserted.
                    notifyItemInserted();

                    requestLocation( null );

                  } else {

                    // isLoadMore was already set above and is not cleared here, so scrolling at
                    // the end shows this toast once until update or a new view resets it.
                    PublicFunctions.ToastShort( getContext(), "There is no records" );

                  }

                }

              }

            }


          } catch ( Exception e ) {

            e.printStackTrace();
          }
        }
      }

    } );

    // The initial request sees isLoadMore false, so it reports through the loading listener.
    requestLocation( null );

  }


  @Override
  public void onActivityCreated( @Nullable Bundle savedInstanceState ) {

    super.onActivityCreated( savedInstanceState );

  }

  @Override
  public void onDestroy() {

    super.onDestroy();

    // The observer and the receiver registered in onCreate go with the fragment.
    ( ( App ) getActivity().getApplication() ).getObserver().deleteObserver( this );

    LocalBroadcastManager.getInstance( getContext() ).unregisterReceiver( likeChange );

    Log.d( "memory", " = ======= onDestroy" );
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();

    // onDestroy gets the App from the activity again instead of using this field, which is null by
    // then.
    mApp = null;

    mRecyclerView.removeAllViews();

    mRecyclerView = null;

    Log.e( "memory", "= =======  onDestroyView " );

  }

  @Override
  public void onItemClick( Object item ) {

    // Rows hand back Location objects; anything else makes this cast throw.
    Location loc = ( Location ) item;

    Log.d( "tuktuk", "hotspot res " + loc.getTitle() );

    Intent i = new Intent( getActivity(), LocationDetailActivity.class );

    i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

    i.putExtra( "object", loc );

    getActivity().startActivity( i );

  }

  /**
   * Acts only on a Notify with type 1 and tab index 0; any exception, including a failed cast, is
   * caught and printed.
   */
  @Override
  public void update( Observable observable, Object o ) {

    try {

      Notify notify = ( Notify ) o;

      if ( notify.getType() == 1 && notify.getTabIndex() == 0 ) {

        testcount++;

        if ( !notify.isConnected() ) {

          Log.d( "tuktuk", "isConnected " + notify.isConnected() );

          try {

            // At the end of the list isLoadMore is set with no placeholder in the list.
            if ( isLoadMore && !isNoMore ) {

              // On disconnect, a pending load-more placeholder is removed so no loading row stays
              // at the bottom, and the answer to that page removes no real row.
              lst_loc.remove( lst_loc.size() - 1 );

              mAdapter.notifyDataSetChanged();

              isLoadMore = false;

            }

          } catch ( Exception e ) {

            e.printStackTrace();

          }

        } else {

          Log.d( "tuktuk", "isFirstTime " + isFirstTime );

          pagination = 0;

          // On reconnect the list is emptied and paging restarts at zero, with the end of the list
          // forgotten; a reload runs only after a first successful load.
          lst_loc.clear();

          isLoadMore = false;

          isNoMore = false;

          mAdapter.notifyDataSetChanged();

          if ( isFirstTime ) {

            requestLocation( null );

          }

        }

      }

    } catch ( Exception e ) {

      e.printStackTrace();

    }

  }

  /**
   * Sends nothing while PublicVariables._isHasInternet is false, leaving the list and flags
   * untouched; search is null at every call.
   */
  private void requestLocation( String search ) {

    try {

      if ( PublicVariables._isHasInternet ) {

        // A next page relies on its placeholder row, so only first loads and reloads call
        // OnLoading.
        if ( !isLoadMore ) {

          onLoadingListener.OnLoading();

        }

        // For example, with pagination at 3 the request skips 30 items.
        LocationRequest.with( getContext(), "hotspot", condition, search )
                .setSkip( pagination * 10 )
                .setOnErrorListener( new Response.ErrorListener() {

                  @Override
                  public void onErrorResponse( VolleyError error ) {

                    // OnLoadingFinished runs on every error, even when only a next page failed.
                    onLoadingListener.OnLoadingFinished();

                    // A failed next page takes its placeholder out, so scrolling can retry.
                    if ( isLoadMore ) {

                      lst_loc.remove( lst_loc.size() - 1 );

                      mAdapter.notifyDataSetChanged();

                      isLoadMore = false;

                    }

                    try {

                      int statusCode = error.networkResponse.statusCode;

                    } catch ( Exception e ) {

                      e.printStackTrace();

                    }

                    error.printStackTrace();

                  }

                } )
                .execute( new Response.Listener< JSONObject >() {

                  @Override
                  public void onResponse( JSONObject response ) {

                    try {

                      isFirstTime = true;

                      if ( !isLoadMore ) {

                        onLoadingListener.OnLoadingFinished();

                      } else {

                        // The placeholder must still be the last element here, because it is
                        // removed before the new items are appended.
                        lst_loc.remove( lst_loc.size() - 1 );

                        mAdapter.notifyDataSetChanged();

                      }

                      // A JSONException from any missing or mistyped field stops the loop partway.
                      // The items already added stay, and the pagination and isLoadMore updates
                      // are skipped.
                      JSONArray locations = response.getJSONArray( "result" );

                      Util util = Util.getInstance( getActivity() );

                      for ( int i = 0; i < locations.length(); i++ ) {

                        JSONObject loc = locations.getJSONObject( i );

                        JSONObject cover = loc.getJSONObject( "cover" );

                        Location location = new Location(

                                loc.getString( "_id" ),
                                cover.getString( "thumbnail_url_link" ),
                                cover.getString( "preview_url_link" ),
                                loc.getString( "display_name" ),
                                util.tryGetString( loc, "address" ),
                                loc.getString( "short_description" ),
                                loc.getString( "description" ),
                                loc.getInt( "rate" ),
                                loc.getString( "type" ),
                                loc.getDouble( "latitude" ),
                                loc.getDouble( "longitude" ),
                                loc.getString( "like" )

                        );

                        lst_loc.add( location );

                      }

                      mAdapter.notifyDataSetChanged();

                      // No items sets isNoMore; otherwise pagination grows by one, so the next
                      // skip is ten higher.
                      if ( locations.length() == 0 ) {

                        PublicFunctions.ToastShort( getContext(), "There is no records" );

                        isNoMore = true;

                      } else {

                        mAdapter.notifyDataSetChanged();

                        pagination++;

                      }

                      // With the flag cleared, the next bottom scroll can start another page.
                      isLoadMore = false;

                    } catch ( JSONException e ) {

                      e.printStackTrace();

                    }

                  }

                } );

      }

    } catch ( Exception e ) {

      e.printStackTrace();

    }

  }

  /**
   * The receiver takes the "id" and "like" extras from local broadcasts with action
   * "restaurent-initialized" and passes them to notifyChange.
   */
  private void registerBroadcast() {

    likeChange = new BroadcastReceiver() {
      @Override
      public void onReceive( Context context, Intent intent ) {

        Log.d( "tuktuk", intent.getExtras().getString( "like" ) );

        notifyChange( intent.getExtras().getString( "id" ), intent.getExtras().getString( "like" ) );

      }
    };

    LocalBroadcastManager
            .getInstance( getContext() )
            .registerReceiver( likeChange, new IntentFilter( "restaurent-initialized" ) );
  }

  /**
   * Stops at the first Location whose id matches. The adapter is refreshed even when no row
   * matched.
   */
  private void notifyChange( String id, String like ) {

    for ( int i = 0; i < lst_loc.size(); i++ ) {

      Location location = lst_loc.get( i );

      // the list holds a null placeholder while a page is loading
      if ( location != null && location.getId().equals( id ) ) {

        location.setLike( like );

        lst_loc.set( i, location );

        break;
      }

    }

    mAdapter.notifyDataSetChanged();

  }

  /**
   * The Handler uses the calling thread's looper, here the one running onScrolled, so the notice
   * runs after the scroll callback returns. The index is read when the runnable runs, giving the
   * last position at that moment.
   */
  private void notifyItemInserted() {
    Handler handler = new Handler();
    Runnable r = new Runnable() {
      public void run() {
        mAdapter.notifyItemInserted( lst_loc.size() - 1 );
      }
    };

    handler.post( r );
  }
}
