package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes the current user's like on one location, using a GET.
 */
public class LocationUnlikeRequest extends JsonObjectRequest {

	public static LocationUnlikeRequest with(Context context, String id) {
		return new LocationUnlikeRequest(context,id);
	}

	private String id = null ;

	private LocationUnlikeRequest(Context context , String id) {
		super(context);
		this.id = id ;
	}
	
	@Override
	public String getFunctionName() {
		// The id is appended unencoded to the path.
		return "/user/locations/unlike/" + id;
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        // Requires a logged-in user with a token.
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
	}
}
