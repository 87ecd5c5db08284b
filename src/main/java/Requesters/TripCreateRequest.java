/*
 * Requests a new trip with a POST to "/trips", taking nothing but a context. The body is read from
 * the shared trip state in PublicVariables when it is built. Callers must therefore set the pickup
 * and drop-off points, the place names and the chosen driver before that happens.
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

public class TripCreateRequest extends JsonObjectRequest {


    /**
     * Returns a new request each time, and all requests read the same shared state.
     */
    public static TripCreateRequest with(Context context) {
        return new TripCreateRequest(context);
    }

    private TripCreateRequest(Context context) {
        super(context);
    }


    @Override
    public String getFunctionName() {
        return "/trips";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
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


    // Body is built from the trip currently set up in PublicVariables.
    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // Each coordinate reads the shared LatLng directly, so a null pickup or drop-off point
            // throws a NullPointerException that the catch below does not handle.
            data.put("pickup_lat", PublicVariables._Pick_LatLng.latitude);
            data.put("pickup_lng", PublicVariables._Pick_LatLng.longitude);
            data.put("dropoff_lat", PublicVariables._Drop_LatLng.latitude);
            data.put("dropoff_lng", PublicVariables._Drop_LatLng.longitude);

            data.put("pickup_place", PublicVariables._Pickup_Place);
            data.put("dropoff_place", PublicVariables._Dropoff_Place);
            // Only the driver's id is sent, not the whole driver object.
            data.put("driver", PublicVariables._Driver.get_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }





}
