package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists tours; the setters chain by returning this request.
 */
public class TourListingRequest extends JsonObjectRequest {

    private static TourListingRequest instance = null;

    private int limit = 0;
    private int skip = 0;
    private String search = "";
    private String category = "";
    private String query = "";


    private TourListingRequest(Context context) {
        super(context);

    }

    public static TourListingRequest with(Context context) {
        // Every with call replaces the static instance with the latest request made.
        instance = new TourListingRequest(context);
        return instance;

    }


    public TourListingRequest setLimit(int limit) {
        this.limit = limit;
        // Each setter appends to the query string, so calling one twice adds the parameter twice.
        query += "&limit=" + limit;

        return this;
    }

    public TourListingRequest setSkip(int skip) {
        this.skip = skip;
        query += "&offset=" + skip;

        return this;
    }

    public TourListingRequest setSearch(String search) {
        this.search = search;
        // URL-encoded, so spaces and '&' in the text stay part of the search value.
        query += "&search=" + Uri.encode(search);

        return this;
    }


    @Override
    public String getFunctionName() {
        // The first appended parameter opens the query string.
        return "/tours" + query.replaceFirst("^&", "?");
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers;
    }

}
