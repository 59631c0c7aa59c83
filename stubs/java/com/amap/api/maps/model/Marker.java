/*
 * Stand-in for the AMap SDK's Marker: a point the map keeps until it is removed. Not the real
 * SDK; the placeholder map never draws it.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> map;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final boolean flat;
    private LatLng position;

    /**
     * Made by AMap.addMarker; map is the AMap's list of markers, which remove() takes it out of.
     */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.flat = options.flat;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
