// Stand-in for Google Play services' GoogleMap (a renderer no machine here has): keeps its markers,
// lines and camera in memory and calls the listeners when the map or a marker is clicked or dragged.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private LatLng cameraTarget;
    private float cameraZoom;
    private boolean myLocationEnabled;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Ignores durationMs and moves the camera at once, calling onFinish before returning; the real
     * map animates and calls onFinish when the animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        if (callback != null) callback.onFinish();
    }

    /**
     * Only stores the flag; the real map throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { onMarkerDragListener = l; }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    /** A user's tap on the map. */
    public void click(LatLng latLng) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** A user's tap on a marker. */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** A user's drag of a draggable marker to a new position. */
    public void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable()) return;
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (onMarkerDragListener != null) {
            // Fires onMarkerDrag once; the real map fires it repeatedly as the marker moves.
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
