/*
 * Stand-in for the AMap SDK's BitmapDescriptor: a marker icon, from a bitmap or a drawable
 * resource. Not the real SDK; the placeholder map never draws it.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
