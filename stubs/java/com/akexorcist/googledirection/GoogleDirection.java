// Stand-in for the googledirection library, a client of a directions server that can't be had
// here: the route it answers with is the straight line from the origin to the destination, handed
// to the callback on the main thread with the raw body it built.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleDirection {
    private LatLng origin;
    private LatLng destination;
    private final List<String> avoid = new ArrayList<>();

    /**
     * The server key is ignored in this stub; the real library sends it with each directions
     * request.
     */
    public static GoogleDirection withServerKey(String key) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) { this.origin = origin; return this; }
    public GoogleDirection to(LatLng destination) { this.destination = destination; return this; }
    public GoogleDirection avoid(String what) { avoid.add(what); return this; }

    public void execute(final DirectionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (origin == null || destination == null) {
                    callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                    return;
                }
                String raw = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"start_location\":{\"lat\":" + origin.latitude
                        + ",\"lng\":" + origin.longitude + "},\"end_location\":{\"lat\":" + destination.latitude
                        + ",\"lng\":" + destination.longitude + "}}]}]}";
                callback.onDirectionSuccess(new Direction(origin, destination), raw);
            }
        });
    }
}
