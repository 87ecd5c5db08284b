/*
 * Fetches one trip by id with a GET to "/trips/{id}", using the usual bearer-token headers.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class TripDetailRequest extends JsonObjectRequest {
    /**
     * Set once by the factory and used only to build the path; a null id gives "/trips/null".
     */
    private String id;
    public static TripDetailRequest with(Context context, String id) {
        return new TripDetailRequest(context, id);
    }

    private TripDetailRequest(Context context, String id) {
        super(context);
        this.id = id;
    }



    @Override
    public String getFunctionName() {
        return "/trips/" + id;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // A fresh header map on each call: the passed-in map is never read, and the token is taken
        // from the login singleton at that point.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers;
    }
}
