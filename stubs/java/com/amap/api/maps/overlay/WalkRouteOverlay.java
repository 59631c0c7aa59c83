/*
 * Stand-in for the AMap SDK's WalkRouteOverlay: a walking path laid on a map. Not the real SDK.
 * It keeps its path; addToMap puts a marker at the start and at the target (the placeholder map
 * draws no line), removeFromMap takes them off, and zoomToSpan centres the camera between the two
 * at a zoom level that fits them.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final AMap map;
    private final WalkPath path;
    private final LatLng start;
    private final LatLng target;
    private final List<Marker> markers = new ArrayList<>();

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.path = path;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.target = new LatLng(target.getLatitude(), target.getLongitude());
    }

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start)));
        markers.add(map.addMarker(new MarkerOptions().position(target)));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * A straight path has no nodes between its ends, so there are no node icons to show or hide.
     */
    public void setNodeIconVisibility(boolean visible) {
    }

    public void zoomToSpan() {
        LatLng centre = new LatLng((start.latitude + target.latitude) / 2,
                (start.longitude + target.longitude) / 2);
        double span = Math.max(Math.abs(start.latitude - target.latitude),
                Math.abs(start.longitude - target.longitude));
        // Each zoom level halves the degrees shown; one level is left as a margin.
        float zoom = span == 0 ? MAX_ZOOM : (float) (Math.log(360 / span) / Math.log(2)) - 1;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centre, zoom, 0, 0)));
    }
}
