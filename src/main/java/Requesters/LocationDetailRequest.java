/*
 * Fetches one location's details by id with an authenticated GET. Each with() call creates the
 * request and also remembers it in a static field.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class LocationDetailRequest extends JsonObjectRequest {

	/**
	 * Holds the most recently created request; every with() call replaces it.
	 */
	private static LocationDetailRequest instance = null ;
	
	public static LocationDetailRequest with(Context context , String _id) {
		instance = new LocationDetailRequest(context , _id) ;
		return instance ;
	}
	
	private String id ;

	private LocationDetailRequest(Context context , String _id) {
		super(context);
		this.id = _id ;
	}

	@Override
	public String getFunctionName() {
		// The id is appended without encoding; a null id yields "/locations/null".
		return "/locations/" + id;
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		// Builds a new map each call, ignoring the argument; the token read requires a logged-in
		// user.
		HashMap<String,String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
		headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
		headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

		return headers ;
	}
}
