/*
 * Reads the logged-in user's own profile with a GET to "/user/me", the same path that the profile
 * update request sends its PUT to.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class ProfileRequest extends JsonObjectRequest {

    private UserLogin user = null;
    /**
     * Takes only a context; the path carries no id, so the bearer token alone decides which
     * profile is returned.
     */
    public static ProfileRequest with(Context context) {
        return new ProfileRequest(context);
    }

    private ProfileRequest(Context context) {
        super(context);
        this.user = this.user;
    }

    @Override
    public String getFunctionName() {
        return "/user/me";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is taken from the login singleton when headers are built, not when the request
        // is created.
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers;
    }
}
