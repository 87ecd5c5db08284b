// Stand-in for Google Play services' maps PolylineOptions: the points, width and colour of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width;
    int color;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng l : latLngs) points.add(l);
        return this;
    }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public List<LatLng> getPoints() { return points; }
}
