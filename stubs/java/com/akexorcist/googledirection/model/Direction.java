// Stand-in for the googledirection library's Direction: one route of one leg.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Direction {
    private final List<Route> routes;

    public Direction(LatLng origin, LatLng destination) {
        routes = Collections.singletonList(new Route(new Leg(origin, destination)));
    }

    /**
     * Always true in this stub, unlike the library's, which checks the server's status.
     */
    public boolean isOK() { return true; }
    public List<Route> getRouteList() { return routes; }
}
