package Volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request: a subclass names its method, URL, headers, body and parsing; execute
 * sends it through the app's one Volley queue and hands the answer to the listener, or the
 * failure to the error listener.
 */
public abstract class SuperRequest<T> {
    private static RequestQueue queue = null;
    private static Context queueContext = null;

    private final Context context;
    private Response.ErrorListener errorListener;

    public SuperRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getMethod();

    public abstract String getFunctionName();

    public abstract String getBaseUrl();

    protected abstract Response<T> onParseNetworkResponse(NetworkResponse response);

    public Map<String, String> onCreateHeader(Map<String, String> header) {
        return header;
    }

    public String onGetBodyRequest() {
        return null;
    }

    public SuperRequest<T> setOnErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void execute(final Response.Listener<T> listener) {
        Request<T> request = new Request<T>(getMethod(), getBaseUrl(), errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = onCreateHeader(new HashMap<String, String>());
                return headers != null ? headers : new HashMap<String, String>();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                String body = onGetBodyRequest();
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                return onParseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }
        };
        request.setShouldCache(false);
        queue(context).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || queueContext != app) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = app;
        }
        return queue;
    }
}
