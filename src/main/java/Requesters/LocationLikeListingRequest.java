/*
 * Retrieves the locations the logged-in user has liked, using a GET that carries the user's bearer
 * token and the device UUID. No path parameter or body is added.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class LocationLikeListingRequest extends JsonObjectRequest {

	
	 public static LocationLikeListingRequest with(Context context) {
		return new LocationLikeListingRequest(context) ;
	}

	private LocationLikeListingRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getFunctionName() {
		return "/user/locations/likes";
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		// Builds a new header map on every call and ignores the map passed in; UserLogin must
		// already hold a user, or reading the token throws.
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
	}
}
