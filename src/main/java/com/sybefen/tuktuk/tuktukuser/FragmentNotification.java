/*
 * Shows the user's notifications in a list: JSON entries from a preset array or from a server
 * reply become Notification models, and tapping one opens a video or image dialog. The caller
 * hands over the array with setDataset before the view exists, and onViewCreated converts it with
 * generateDataset and gives the list to a NotificationAdapter. refresh() empties that same list
 * and requestNotification appends the server's "result" array to it, so the adapter keeps reading
 * one list object. Each entry's "action" selects its title, subtitle, description, picture URL,
 * type and video URL through the helper methods, which fall back to empty strings or 3 when fields
 * are missing. A separate request fetches the unseen count for the badge in MainActivity.
 */
package com.sybefen.tuktuk.tuktukuser;

import Adapters.NotificationAdapter;

import Configs.PublicFunctions;

import Interfaces.OnItemClickListener;

import Models.Notification;

import Requesters.NotificationRequest;
import Requesters.NotificationUnseenRequest;

import Utils.Components.ImageDialog;
import Utils.CustomDialog;
import Utils.VideoDialog;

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

public class FragmentNotification extends Fragment implements OnItemClickListener {
    /**
     * Created lazily by getInstance and then reused, so the list, adapter and dataset fields are
     * shared by every caller of getInstance.
     */
    private static FragmentNotification instance = null;

    private RecyclerView recyclerView = null;
    private NotificationAdapter mAdapter;
    private ProgressBar mainProgressBar;

    private List<Notification> lst_loc;
    private JSONArray mDataset;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static FragmentNotification getInstance(){
        if(instance == null){
            instance = new FragmentNotification();
        }

        return instance;
    }

    public void setMainProgressBar(ProgressBar mainProgressBar) {
        this.mainProgressBar = mainProgressBar;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads mDataset once to
     * build the list; a later call does not change what is shown.
     */
    public void setDataset(JSONArray dataset) {
        this.mDataset = dataset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.notification_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // If mDataset was never set, generateDataset catches the resulting exception and returns
        // an empty list, so the screen starts empty.
        lst_loc = generateDataset(mDataset);
        // lst_loc is passed in here and later changed in place by refresh and requestNotification,
        // each followed by notifyDataSetChanged, instead of being replaced.
        mAdapter = new NotificationAdapter(lst_loc, getContext(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onItemClick(Object item) {
        Notification notification = (Notification) item;
        CustomDialog dialog;

        switch (notification.getCategory()){
            case 1: // video
                dialog = new VideoDialog(this.getContext(), notification);
                dialog.open();
                break;
            case 2: // image
                dialog = new ImageDialog(this.getContext(), notification);
                dialog.open();
                break;
            case 3:// no media
                break;
        }

        Log.d("tuktuk", notification.getTitle());
    }

    /**
     * Fetches the notification list and appends its "result" array, converted by generateDataset,
     * to lst_loc. Only a 400 reply gets a toast with the "result" text of its JSON body; if that
     * body is not JSON or lacks "result", a generic toast is shown instead, and any other failure
     * is only logged.
     */
    private void requestNotification(){
        try{
            NotificationRequest.with(getContext()).setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        if(error.networkResponse != null && error.networkResponse.statusCode == 400){
                            PublicFunctions.ToastShort(getContext(), new JSONObject(new String(error.networkResponse.data)).getString("result"));
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        PublicFunctions.ToastShort(getContext(), "Oops! Something went wrong while trying to save your transaction!...");
                    }
                    error.printStackTrace();
                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try{
                        JSONArray notifications = response.getJSONArray("result");
                        // Fills the list the adapter holds, which refresh() has just cleared.
                        lst_loc.addAll(generateDataset(notifications));
                        mAdapter.notifyDataSetChanged();
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for the unseen-notification count and passes the integer "result" to
     * MainActivity.setBadgeNumber. Error handling matches requestNotification, and a reply without
     * an integer "result" leaves the badge unchanged.
     */
    private void requestUnseenNotification(){
        try{
            NotificationUnseenRequest.with(getContext()).setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        if(error.networkResponse != null && error.networkResponse.statusCode == 400){
                            PublicFunctions.ToastShort(getContext(), new JSONObject(new String(error.networkResponse.data)).getString("result"));
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        PublicFunctions.ToastShort(getContext(), "Oops! Something went wrong while trying to save your transaction!...");
                    }
                    error.printStackTrace();
                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try{
                        int unseen_count = response.getInt("result");
                        MainActivity.setBadgeNumber(unseen_count);
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs onViewCreated to have run, since lst_loc is only assigned there. The list is emptied
     * at once, so it stays empty until the reply arrives, and stays empty if the request fails.
     */
    public void refresh(){
        lst_loc.clear();
        requestNotification();
    }

    /**
     * Builds one Notification per array element, deriving each field from the element's "action".
     * Any exception ends the loop and the list keeps only the earlier elements: for three entries
     * where the second has no "created_at", one Notification is returned. A null array gives an
     * empty list.
     */
    private List<Notification> generateDataset(JSONArray mDataset) {
        List<Notification> lst_notification = new ArrayList<>();

        try{
            for(int i = 0; i < mDataset.length(); i++){
                JSONObject data = mDataset.getJSONObject(i);
                String title = getTitleByAction(data.getString("action"), data);
                String subtitle = getSubtitle(data.getString("action"), data);
                String description = getDescriptionByAction(data.getString("action"), data);
                // The picture URL depends on the same type value computed on the next line: 1 and
                // 2 read the promotion image, 3 the creator's profile photo.
                String url = getImageURL(getTypeByAction(data.getString("action"), data), data);
                int type = getTypeByAction(data.getString("action"), data);
                int media_type = getMediaTypeByActiion(data.getString("action"), data);
                String video_url = getVideoUrl(data.getString("action"), data);

                Log.d("tuktuk", "======== index " + i + " " + title + " " + subtitle + " " + description);

                Notification notification = new Notification(title, subtitle, description, url, data.getString("created_at"), type, media_type, video_url);
                lst_notification.add(notification);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return lst_notification;
    }

    /**
     * Trip actions take the name from _created_by.profile.full_name, except start, stop and
     * finish, which use the fixed word "Your"; notification entries use their own "title". Any
     * other action gives an empty title.
     */
    private String getTitleByAction(String action, JSONObject data){
        String result = "";

        switch (action){
            case "accept-trip":
                result = getJsonProperty(data, "full_name");
                break;
            case "start-trip":
                result = "Your";
                break;
            case "stop-trip":
                result = "Your";
                break;
            case "finish-trip":
                result = "Your";
                break;
            case "cancel-trip":
                result = getJsonProperty(data, "full_name");
                break;
            case "notification":
                result = getJsonProperty(data, "title");
                break;
        }

        return result;
    }

    /**
     * Only "notification" entries have a subtitle; every other action yields an empty string.
     */
    private String getSubtitle(String action, JSONObject data){
        String result = "";

        switch (action){
            case "notification":
                result = getJsonProperty(data, "subtitle");
                break;
        }

        return result;
    }

    /**
     * Trip actions get fixed sentences that begin with inline font colour markup, one colour for
     * accepted, started, stopped and finished and another for cancelled; notification entries use
     * their own "description", and unknown actions get an empty string.
     */
    private String getDescriptionByAction(String action, JSONObject data){
        String result = "";

        switch (action){
            case "accept-trip":
                result = "<font color='#25e23e'> has been accepted </font> and coming to pick you up now.";
                break;
            case "start-trip":
                result = "<font color='#25e23e'> trip has been start.</font> have a safe ride.";
                break;
            case "stop-trip":
                result = "<font color='#25e23e'> trip is stopped.</font> have a nice day.";
                break;
            case "finish-trip":
                result = "<font color='#25e23e'> trip is finished.</font> thanks for using our service. have a nice day.";
                break;
            case "cancel-trip":
                result = "<font color='#d00021'> has been cancelled.</font> please order another ride.";
                break;
            case "notification":
                result = getJsonProperty(data, "description");
                break;
        }

        return result;
    }

    /**
     * Returns 2 for a "notification" whose media_type is "image" and 1 for any other media_type
     * value, such as "video". A notification without media_type stays at 3, as does every other
     * action.
     */
    private int getTypeByAction(String action, JSONObject data){
        int result = 3;

        try{
            Log.e("tuktuk", "=== activion " + action);
            switch (action){
                case "notification":
                    if(data.getString("media_type").equals("image"))
                        result = 2;
                    else
                        result = 1;
                    break;
                default:
                    result = 3;
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Maps the type from getTypeByAction to a getJsonProperty key; a type outside 1 to 3 returns
     * an empty string.
     */
    private String getImageURL(int type, JSONObject data){
        String result = "";

        switch (type){
            case 1: // video
                result = getJsonProperty(data, "video_promotion");
                break;
            case 2: // image
                result = getJsonProperty(data, "photo_promotion");
                break;
            case 3://no media
                result = getJsonProperty(data, "photo");
                break;
        }

        return result;
    }

    /**
     * Only a "notification" with media_type "video" has a URL, read from
     * reference_detail.video_url; a missing field along that path leaves the result empty.
     */
    private String getVideoUrl(String action, JSONObject data){
        String result = "";

        try{
            switch (action){
                case "notification":
                    if(data.getString("media_type").equals("video")){
                        result = data.getJSONObject("reference_detail").getString("video_url");
                    }
                    break;
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Gives the same values as getTypeByAction for the same input: 2 for image notifications, 1
     * for other notifications, and 3 for other actions or a missing media_type.
     */
    private int getMediaTypeByActiion(String action, JSONObject data){
        int result = 3;

        try{
            Log.e("tuktuk", "=== activion " + action);
            switch (action){
                case "notification":
                    if(data.getString("media_type").equals("image"))
                        result = 2;
                    else
                        result = 1;
                    break;
                default:
                    result = 3;
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * Looks up one display field by key, returning an empty string when the key is unknown or any
     * object along its path is missing. full_name and photo go through _created_by.profile, and
     * both promotion keys read reference_detail.image.preview_url_link.
     */
    private String getJsonProperty(JSONObject data, String type){
        String result = "";

        try{
            // This is null when "_created_by" is absent. Lookups on it then throw, which is
            // caught below, and the result stays empty.
            JSONObject _created_by = tryGetObject(data, "_created_by");

            switch (type){
                case "full_name":
                    result = tryGetObject(_created_by,"profile").getString("full_name");
                    break;
                case "photo":
                    JSONObject prof = tryGetObject(_created_by,"profile");
                    JSONObject photo = tryGetObject(prof, "photo");
                    // A profile without a photo object leaves the result empty instead of
                    // throwing.
                    if(photo != null)
                        result = photo.getString("preview_url_link");
                    break;
                case "subtitle":
                    result = data.getString("subtitle");
                    break;
                case "title":
                    result = data.getString("title");
                    break;
                case "description":
                    result = data.getString("description");
                    break;
                case "photo_promotion":
                case "video_promotion":
                    result = data.getJSONObject("reference_detail").getJSONObject("image").getString("preview_url_link");
                    break;
            }
        }catch (JSONException | NullPointerException ex){
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the child object, or null when the key is missing, its value is not an object, or
     * object itself is null; the broad catch covers the null case too.
     */
    private JSONObject tryGetObject(JSONObject object, String key){
        JSONObject jsonObject = null;

        try{
            jsonObject = object.getJSONObject(key);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return jsonObject;
    }
}
