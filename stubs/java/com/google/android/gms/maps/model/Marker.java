// Stand-in for Google Play services' maps Marker: a marker kept in its map's memory.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean draggable;
    private Object tag;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
    }

    public void remove() { owner.remove(this); }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
