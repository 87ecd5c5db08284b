/*
 * Builds an authenticated POST that cancels one tour order, identified by the id given to with().
 * The id goes into the request path, and no request body is supplied.
 */
package Requesters;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class BookingCancelRequest extends JsonObjectRequest {

    public static BookingCancelRequest with(Context context, String id) {
        return new BookingCancelRequest(context,id);
    }

    private String id = null ;

    private BookingCancelRequest(Context context , String id) {
        super(context);
        this.id = id ;
    }

    @Override
    public String getFunctionName() {
        // The id is concatenated as is, so a null id gives "/tours/orders/null/canceled".
        return "/tours/orders/" + id + "/canceled";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> header) {
        // A new map is built from scratch and the incoming header map is ignored; getUser() is
        // dereferenced, so a logged-in user is required.
        HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        // Unlike the other requests here, the connect ID comes from the stored user's device_id
        // rather than PublicVariables._DEVICE_UUID.
        headers.put("X-GT-Connect-ID", UserLogin.getInstance().getUser().getDevice_id());
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
    }
}
