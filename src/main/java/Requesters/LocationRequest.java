/*
 * Lists locations of a given type through an authenticated GET whose query string grows as the
 * request is configured. The with() factories set the type, and optionally category and search;
 * the chained setters then append limit, offset, search and category in call order.
 * getFunctionName reads the finished query, and the latest request is kept in a static field.
 */
package Requesters;

import Configs.PublicVariables;

import Models.UserLogin;

import Volley.JsonObjectRequest;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRequest extends JsonObjectRequest {

	public final static String _Hotspot  = "hotspot" ;
	public final static String _Tour = "tour" ;
	
	/**
	 * The latest request made; the setters return the request they are called on.
	 */
	private static LocationRequest instance = null ;
	
	public static LocationRequest with(Context context , String location) {
		instance = new LocationRequest(context , location ) ;
		return instance ; 
	}

	public static LocationRequest with(Context context , String location , String category , String search) {
		instance = new LocationRequest(context,location,category,search) ;
		return instance ;
	}
	
	private LocationRequest(Context context , String _location) {
		super(context);		
		query = "?type=" + _location ;
	}
	
	private LocationRequest(Context context , String _location , String _category , String _search) {
		super(context);		
		query = "?type=" + _location;
		// A null category or search leaves that parameter out; for example, ("tour", "food", "a
		// b") gives "?type=tour&category=food&search=a%20b", with only the search text encoded.
		if (_category!=null) 
			query += "&category=" + _category ; 
		if (_search!=null) 
			query += "&search=" + Uri.encode(_search) ;
	}
	
	/**
	 * These four fields only record the last values set; the request path is built from query
	 * alone.
	 */
	private int limit = 0 ;
	private int skip = 0 ;
	private String search = "" ;
	private String category = "" ;
	private String query ;
	
	public LocationRequest setLimit(int _limit) {
		limit = _limit ;	
		// Each call appends, so calling a setter twice repeats the parameter;
		// setLimit(10).setSkip(20) adds "&limit=10&offset=20".
		query += "&limit=" + _limit ;
		return this ;
	}
	
	public LocationRequest setSkip(int _skip) {
		skip = _skip ;
		query += "&offset=" + _skip ;
		return this ;
	}
	
	public LocationRequest setSearch(String _search) {
		search = _search ;
		// URL-encoded, so spaces and '&' in the text stay part of the search value.
		query += "&search=" + Uri.encode(_search) ;
		return this ;
	}
	
	public LocationRequest setCategory(String _category) {
		category = _category ;
		// An empty category adds nothing, while null passes this check and is appended as
		// "&category=null".
		if (!"".equals(category)) query += "&category=" + _category ;
		return this ;
	}
	
	@Override
	public String getFunctionName() {
		return "/locations"+query ;
	}	
	
	@Override
	public int getMethod() {
		return Request.Method.GET;
	}
	
	@Override
	public Map<String, String> onCreateHeader(Map<String, String> header) {
		HashMap<String,String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer "+ UserLogin.getInstance().getUser().getToken());
        headers.put("X-GT-Connect-ID", PublicVariables._DEVICE_UUID);
        headers.put("X-GT-Request-ID", "MGUwMTIwZDEyNmYzZTA4ZDI5ZGFkYzcxZWFmMjhhOGU1MDU3OWNjNzRmZDA1ZWUzZjkyZmU5NTc0OWI1ZjE4Nw==");

        return headers ;
	}

	@Override
	public String onGetBodyRequest() {
		JSONObject data = new JSONObject();
		try {
			data.put("latitude", PublicVariables._Current_LatLng.latitude) ;
			data.put("longitude", PublicVariables._Current_LatLng.longitude) ;
			// _Current_LatLng must be set before this runs; the radius is sent as the string "40".
			data.put("radius", "40") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
        return data.toString() ;
	}
}
