/*
 * Stand-in for the AMap SDK's LocationSource: what feeds the map's my-location layer. Not the
 * real SDK; AMap.setMyLocationEnabled activates and deactivates it.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
