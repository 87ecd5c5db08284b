/*
 * Defines a GET request for the customer's trips that are still in progress. It supplies the path,
 * the method and the headers to the JsonObjectRequest base, and callers create it through
 * with(context).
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

public class TripOrderedRequest extends JsonObjectRequest {


    public static TripOrderedRequest with(Context context) {
        return new TripOrderedRequest(context);
    }

    private TripOrderedRequest(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        // Lists the four statuses to fetch, comma-separated in one parameter, so completed trips
        // are left out.
        return "/trips/of-customer?status=requesting,accepted,started,stopped";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }


    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {

        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/json");
        // The token comes from UserLogin at header-build time, so a user must be signed in. The
        // passed-in header map is not used.
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        Log.e("tuktuk trip", PublicVariables._DEVICE_UUID);
        return headers;
    }

}
