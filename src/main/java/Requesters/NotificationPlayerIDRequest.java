/*
 * Registers this device's push token with the server through an authenticated POST. The JSON body
 * carries the id passed to with() under push_token, and the headers carry the user's bearer token
 * and the device UUID.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPlayerIDRequest extends JsonObjectRequest {

    public static NotificationPlayerIDRequest with(Context context,String _id) {
        return new NotificationPlayerIDRequest(context,_id) ;
    }

    /**
     * The caller's push token; it is read only when the body is built.
     */
    private String id ;

    private NotificationPlayerIDRequest(Context context,String _id) {
        super(context);
        this.id = _id ;
    }

    @Override
    public String getFunctionName() {
        return "/devices";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // Builds a fresh map and ignores the one passed in; getUser() must return a user, or
        // reading the token throws.
        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
    }

    @Override
    public String onGetBodyRequest()
    {
        JSONObject data = new JSONObject() ;
        try {
            // Putting a null id removes the key from the JSONObject, so the body then becomes {}.
            data.put("push_token",id) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString() ;
    }
}
