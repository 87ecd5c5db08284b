/*
 * Fetches "/notifications/unseen" with GET and the same header set as the other notification
 * requests; only the endpoint path differs from the plain notification list.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class NotificationUnseenRequest extends JsonObjectRequest {


    /**
     * Returns a new request each time; nothing is kept between calls.
     */
    public static NotificationUnseenRequest with(Context context) {
        return new NotificationUnseenRequest(context);
    }

    private NotificationUnseenRequest(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        return "/notifications/unseen";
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
        // The connect id comes from the app-wide device UUID held in PublicVariables, not from the
        // logged-in user.
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers;
    }
}
