/*
 * Fetches the logged-in customer's tour orders with a GET. The query string limits the result to
 * orders in the requesting or accepted status, and the user's bearer token authorizes the call.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class BookingListingRequest extends JsonObjectRequest {

	public static BookingListingRequest with(Context context) {
		return new BookingListingRequest(context);
	}

	private BookingListingRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getFunctionName() {
		return "/tours/orders/of-customer?status=requesting,accepted";
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		// Returns a fresh map and ignores the one passed in; UserLogin must hold a user, otherwise
		// getUser().getToken() throws a NullPointerException.
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        // Writes the device UUID sent as the connect ID to the debug log each time the headers are
        // built.
        Log.d("tuktuk", PublicVariables._DEVICE_UUID) ;

        return headers ;
	}
}
