/*
 * Stand-in for the AMap location SDK's AMapLocation: a platform location fix. Not the real SDK;
 * every fix comes from the platform's GPS provider, so none carries an error.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * 0 means a good fix.
     */
    public int getErrorCode() {
        return 0;
    }
}
