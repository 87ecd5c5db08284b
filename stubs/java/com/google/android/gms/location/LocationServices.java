// Stand-in for Google Play services' LocationServices: hands on to Android's own LocationManager
// and its GPS provider (no fused provider here).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        @SuppressWarnings("MissingPermission")
        public Location getLastLocation(GoogleApiClient client) {
            // Reads only the GPS provider's last fix, so it is null when GPS has none, whereas the
            // fused provider draws on all sources.
            return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        @SuppressWarnings("MissingPermission")
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            final LocationListener listener) {
            android.location.LocationListener wrapper = new android.location.LocationListener() {
                @Override public void onLocationChanged(Location location) { listener.onLocationChanged(location); }
                @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
                @Override public void onProviderEnabled(String provider) { }
                @Override public void onProviderDisabled(String provider) { }
            };
            removeLocationUpdates(client, listener);
            listeners.put(listener, wrapper);
            // Always GPS with a minimum distance of 0; priority and fastest interval are ignored,
            // unlike the fused provider.
            manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, wrapper,
                    Looper.getMainLooper());
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener wrapper = listeners.remove(listener);
            if (wrapper != null) manager(client).removeUpdates(wrapper);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    }

    public static class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
            // Only asks whether GPS is enabled, ignoring the request, while the real check weighs
            // each request's needs.
            boolean gps = manager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
            return new PendingResult<>(new LocationSettingsResult(new Status(
                    gps ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
