/*
 * Stand-in for the AMap SDK's MapView (a map renderer): a plain view filled with a light colour
 * that holds an AMap keeping markers, camera and overlays as state. Not the real SDK; nothing is
 * drawn but the fill.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private static final int PLACEHOLDER_COLOR = 0xFFE3EDD9;

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Nothing is saved or restored: the map state lives in the AMap for the view's lifetime.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Switches the my-location layer off, which deactivates the location source.
     */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
