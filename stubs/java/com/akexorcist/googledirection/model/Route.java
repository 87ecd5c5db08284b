// Stand-in for the googledirection library's Route.
package com.akexorcist.googledirection.model;

import java.util.Collections;
import java.util.List;

public class Route {
    private final List<Leg> legs;

    Route(Leg leg) { legs = Collections.singletonList(leg); }

    public List<Leg> getLegList() { return legs; }
}
