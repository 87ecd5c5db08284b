/*
 * Volley request base for endpoints that answer with a single JSON object. It decodes the body
 * using the response's charset, logs the status and text, then builds a JSONObject with cache
 * headers from the response. getBaseUrl joins the API host, the version and the function name.
 */
package Volley;

import Configs.Api;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends SuperRequest<JSONObject> {
    public JsonObjectRequest(Context context) {
        super(context);
    }


    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getFunctionName() {
        // getBaseUrl concatenates this result as is; Java renders a null here as the text null.
        return null;
    }


    @Override
    protected Response<JSONObject> onParseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The Content-Type header picks the charset, with UTF-8 used when the header names
            // none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));


            try {

                // Exceptions from this logging are caught and ignored, so they cannot stop the
                // parse.
                Log.i("RESPONSE<<<:", this.getClass().getSimpleName()+" ("+this.getContext().getClass().getSimpleName()+")");
                Log.i("RESPONSE<<<:", "Status Code : " + response.statusCode);
                Log.i("RESPONSE<<<:", "Data Response : " + jsonString);

            } catch (Exception e) {
            }

            // A body that parses as JSON but is an array, such as [1,2], throws JSONException and
            // is returned as a ParseError.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    public String getBaseUrl() {
        return Api.HOST_ADDRESS + Api.API_VERSION + getFunctionName();
    }
}
