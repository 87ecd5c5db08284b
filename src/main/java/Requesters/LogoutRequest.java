/*
 * Ends the current session with an authenticated POST. The headers carry the user's bearer token
 * and the device UUID, and the JSON body's only field is an empty data string.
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

public class LogoutRequest extends JsonObjectRequest {

	 public static LogoutRequest with(Context context) {
		return new LogoutRequest(context) ;
	}

	private LogoutRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getFunctionName() {
		return "/logout"	;
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		// Unlike the other requests here, no Content-Type header is set; a logged-in user is
		// needed for the token.
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
	}
	
	@Override
	public String onGetBodyRequest()
	{
		JSONObject data = new JSONObject() ;
        try {
			// Yields the body {"data":""}.
			data.put("data","") ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return data.toString() ;
	}
}
