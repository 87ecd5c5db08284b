/*
 * Builds an authenticated GET to "/notifications"; the overrides supply only the endpoint, the
 * HTTP method and the headers, and the base request class does the sending.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class NotificationRequest extends JsonObjectRequest {


    public static NotificationRequest with(Context context) {
        return new NotificationRequest(context);
    }

    private NotificationRequest(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        return "/notifications";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // The incoming header map is never read; a fresh map is returned, so only the four headers
        // below are sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The bearer token is looked up from the login singleton each time headers are built, so a
        // user must be logged in at that moment.
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers;
    }
}
