/*
 * Creates a tour order with a POST to "/tours/orders". The Order passed to the factory becomes a
 * flat JSON body, sent with the usual bearer-token headers. The Order is held by reference and
 * read only when the body is built.
 */
package Requesters;

import Configs.PublicVariables;

import Models.Order;
import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TourBookingRequest extends JsonObjectRequest {

    private Order order = null;

    public static TourBookingRequest with(Context context, Order order) {

        return new TourBookingRequest(context, order);
    }

    private TourBookingRequest(Context context, Order order) {
        super(context);
        this.order = order;
    }

    @Override
    public String getFunctionName() {
        return "/tours/orders";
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

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // The tour's id under "tour", as the edit request sends it too.
            data.put("tour", order.getTour_id());
            data.put("ordered_at", order.getOrder_date());
            // The pickup location must be set: it is read without a null check, and the resulting
            // NullPointerException is not caught; a NaN or infinite coordinate instead makes put
            // throw JSONException.
            data.put("pickup_lat", order.getPickup_latlng().latitude);
            data.put("pickup_lng", order.getPickup_latlng().longitude);
            data.put("pickup_place", order.getPickup_place());
            data.put("passenger", order.getPassenger());
            data.put("contact_name", order.getName());
            data.put("contact_phone", order.getPhone());
            data.put("contact_email", order.getEmail());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

}
