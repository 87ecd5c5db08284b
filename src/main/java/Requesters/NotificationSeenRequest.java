/*
 * Posts to "/notifications/seen" with the same four authenticated headers as the notification
 * reads, and supplies no body of its own.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class NotificationSeenRequest extends JsonObjectRequest {


    /**
     * Each call makes a new request, and since the constructor is private this factory is the only
     * way to get one.
     */
    public static NotificationSeenRequest with(Context context) {
        return new NotificationSeenRequest(context);
    }

    private NotificationSeenRequest(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        return "/notifications/seen";
    }

    @Override
    public int getMethod() {
        // POST, unlike the read-only notification requests, which use GET.
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // Built anew on every call rather than added to the passed map; the token and device UUID
        // are read at that moment, not when the request was created.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");
        return headers;
    }
}
