// Stand-in for the googledirection library's DirectionConverter.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Context is ignored and width passed as given, while the library scales width from dp to pixels.
 */
public class DirectionConverter {
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points, int width, int color) {
        return new PolylineOptions().addAll(points).width(width).color(color);
    }
}
