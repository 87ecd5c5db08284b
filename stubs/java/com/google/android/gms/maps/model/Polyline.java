// Stand-in for Google Play services' maps Polyline: a line kept in its map's memory.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() { owner.remove(this); }
    /**
     * Returns the live list, unlike Google's Polyline, which returns a copy.
     */
    public List<LatLng> getPoints() { return options.getPoints(); }
}
