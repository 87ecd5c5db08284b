/*
 * Fetches one tour by id with a GET to "/tours/{id}", using the usual bearer-token headers.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class TourDetailRequest extends JsonObjectRequest {

    /**
     * Holds only the most recent request made by with; each call replaces it.
     */
    private static TourDetailRequest instance = null;

    private String id;

    public static TourDetailRequest with(Context context, String id) {
        instance =  new TourDetailRequest(context, id);
        return instance;
    }

    private TourDetailRequest(Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    public String getFunctionName() {
        // The id is appended exactly as given, so "42" gives "/tours/42" and a null id gives
        // "/tours/null".
        return "/tours/" + id;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is read from the login singleton when headers are built.
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers;
    }
}
