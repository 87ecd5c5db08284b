/*
 * The caller passes a UserLogin that holds the new values, the body copies its non-null fields
 * into JSON, and the bearer token still comes from the login singleton. The passed user only
 * supplies data, so it need not be the logged-in instance.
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

/**
 * Sends changed profile fields for the logged-in user to "/user/me" with PUT.
 */
public class ProfileUpdateRequest extends JsonObjectRequest {

    /**
     * Source of the body's field values, set once by the factory and read only in
     * onGetBodyRequest.
     */
    private UserLogin user = null;
    public static ProfileUpdateRequest with(Context context, UserLogin user) {
        return new ProfileUpdateRequest(context, user);
    }

    private ProfileUpdateRequest(Context context, UserLogin user) {
        super(context);
        // Not checked for null here; a null user makes onGetBodyRequest throw on its first getter,
        // and that exception is not a JSONException, so the catch below does not handle it.
        this.user = user;
    }


    @Override
    public String getFunctionName() {
        return "/user/me";
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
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


    // Only fields that are set are sent.
    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // JSON keys differ from the getter names: getFullname goes to "full_name" and getPhone
            // to "phone_number", so a user with only a phone set yields a body holding just
            // "phone_number".
            if(user.getFullname() != null){
                data.put("full_name", user.getFullname());
            }
            if(user.getEmail() != null){
                data.put("email", user.getEmail());
            }
            if(user.getPhone() != null){
                data.put("phone_number", user.getPhone());
            }
            if(user.getNationality() != null){
                data.put("nationality", user.getNationality());
            }
            if(user.getDob() != null){
                data.put("dob", user.getDob());
            }
            if(user.getGender() != null){
                data.put("gender", user.getGender());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
