/*
 * Stand-in for the AMap search SDK's WalkPath: a walking path, here always the straight line from
 * start to target, its length by the haversine formula. Not the real SDK.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class WalkPath {

    private static final double EARTH_RADIUS_METERS = 6371000;

    private final List<LatLonPoint> points;
    private final float distance;

    WalkPath(LatLonPoint start, LatLonPoint target) {
        points = Arrays.asList(start, target);
        distance = (float) haversine(start, target);
    }

    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }
}
