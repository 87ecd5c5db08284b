/*
 * Defines a GET request for the signed-in customer's completed trips. It supplies the endpoint
 * path, the HTTP method and the headers to the JsonObjectRequest base, and callers create it
 * through with(context).
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class TripHistoryListingRequest extends JsonObjectRequest {


    public static TripHistoryListingRequest with(Context context) {
        return new TripHistoryListingRequest(context);
    }

    private TripHistoryListingRequest(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        // The status filter in the query string limits results to completed trips.
        // TripOrderedRequest uses the same path with the active statuses.
        return "/trips/of-customer?status=completed";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }


    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {

        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json");
        // Needs a signed-in user, because the bearer token is read from the UserLogin singleton
        // every time headers are built. The incoming header map is ignored and a new map is
        // returned.
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        Log.d("tuktuk", PublicVariables._DEVICE_UUID);
        return headers;
    }

}
