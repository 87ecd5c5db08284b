/*
 * Updates an existing tour order with a PUT to "/tours/orders/{id}"; the id and every body field
 * come from the Order passed in. The body uses the same keys as the booking request, except that
 * the pickup coordinates are added only when a pickup location is set.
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

public class TourOrderEditRequest extends JsonObjectRequest {

    private Order order = null;

    public static TourOrderEditRequest with(Context context, Order order) {

        return new TourOrderEditRequest(context, order);
    }

    private TourOrderEditRequest(Context context, Order order) {
        super(context);
        this.order = order;
    }

    @Override
    public String getFunctionName() {
        // The order's id forms the path, so an order id of 7 gives "/tours/orders/7".
        return "/tours/orders/" + order.getId();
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

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("tour", order.getTour_id());
            data.put("ordered_at", order.getOrder_date());
            // Without a pickup location both coordinate keys are left out instead of throwing as
            // the booking request would.
            if(order.getPickup_latlng() != null){
                data.put("pickup_lat", order.getPickup_latlng().latitude);
                data.put("pickup_lng", order.getPickup_latlng().longitude);
            }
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
