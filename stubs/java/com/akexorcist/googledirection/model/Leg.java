// Stand-in for the googledirection library's Leg: its points run from its start to its end.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class Leg {
    private final ArrayList<LatLng> points;

    Leg(LatLng start, LatLng end) { points = new ArrayList<>(Arrays.asList(start, end)); }

    /**
     * Only the start and end here; the library's leg gives every step's points along the road.
     */
    public ArrayList<LatLng> getDirectionPoint() { return points; }
}
