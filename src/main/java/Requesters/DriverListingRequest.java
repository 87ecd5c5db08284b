/*
 * Asks the server for trips near the device with an authenticated POST. The JSON body carries the
 * current latitude and longitude from PublicVariables plus a fixed search radius.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DriverListingRequest extends JsonObjectRequest {
	
	public static DriverListingRequest with(Context context) {
		return new DriverListingRequest(context);
	}

	private DriverListingRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getFunctionName() {
		return "/trips/find";
	}	
	
	@Override
	public int getMethod() {
		return Request.Method.POST;
	}
	
	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		// A fresh header map is returned and the argument is not merged in; reading the token
		// requires a logged-in user.
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        Log.d("tuktuk", PublicVariables._DEVICE_UUID) ;

        return headers ;
    }	
	
	@Override
	public String onGetBodyRequest() {
		JSONObject data = new JSONObject();
		try {
			// PublicVariables._Current_LatLng must be set before the body is built, or this throws
			// a NullPointerException; JSONObject.put rejects NaN or infinite coordinates with a
			// JSONException.
			data.put("latitude", PublicVariables._Current_LatLng.latitude) ;
			data.put("longitude", PublicVariables._Current_LatLng.longitude) ;
			// The radius goes out as the string "20", not a number.
			data.put("radius", "20") ;
		} catch (JSONException e) {
			// After a JSONException, whatever fields were already put are still serialized and
			// sent.
			e.printStackTrace() ;
		}
        return data.toString() ;
	}
}
