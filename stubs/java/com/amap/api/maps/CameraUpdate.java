/*
 * Stand-in for the AMap SDK's CameraUpdate: a change to the camera, made by CameraUpdateFactory
 * and applied by AMap.moveCamera. Not the real SDK.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition position;
    private final float zoom;

    /**
     * Either a whole new position, or (position null) only a new zoom level.
     */
    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
