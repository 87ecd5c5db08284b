// Stand-in for Google Play services' GoogleApiClient: connecting needs no Play services here, it
// only tells the callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() { return context; }
    public boolean isConnected() { return connected; }

    /**
     * Calls onConnected at once, inside connect(), while the real client connects asynchronously
     * and calls back later.
     */
    public void connect() {
        connected = true;
        for (ConnectionCallbacks c : callbacks) c.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) { this.context = context; }
        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }
        /**
         * The listener is dropped, so failures are never reported.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }
        public Builder addApi(Object api) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }
}
