/*
 * The headers differ from the other requests here in one point: the connect id comes from the
 * logged-in user instead of the app-wide device UUID.
 */
package Requesters;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Cancels a trip by id with a POST that has no body.
 */
public class TripCancelRequest extends JsonObjectRequest {

    /**
     * Placed in the path unchanged, so "abc" gives "/trips/abc/canceled".
     */
    private String id = null;
    private TripCancelRequest(Context context, String id) {
        super(context);
        this.id = id;
    }

    public static TripCancelRequest with(Context context, String id) {
        return new TripCancelRequest(context, id);
    }



    @Override
    public String getFunctionName() {
        return "/trips/" + id + "/canceled";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        // Read from the stored user's device id, so both this header and the token need a
        // logged-in user when headers are built.
        headers.put("X-GT-Connect-ID", UserLogin.getInstance().getUser().getDevice_id());
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers;
    }



}
