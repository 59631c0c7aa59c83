/*
 * Opens the map screen and reads the map's camera, by reflection, from the view inside its map
 * fragment. It checks that the camera starts at Constants.DEFAULT_MAP_CENTER_LATLNG with
 * Constants.DEFAULT_ZOOM_LEVEL.
 */
package com.mirelix.linboard;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.mirelix.linboard.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The map screen. */
public class MapJobTest extends AppTestBase {

    /** The base map's camera starts at the default centre and zoom. */
    @Test
    public void baseMapAtDefaultCentre() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Runs pending main-looper work so that posted camera updates apply before the camera is
        // read.
        idle();
        MapView view = (MapView) map.getSupportFragmentManager().findFragmentById(R.id.fragment_map).getView();
        CameraPosition camera = ReflectionHelpers.getField(view.getMap(), "camera");
        // Coordinates are compared within 1e-9 degrees, and the zoom within 1e-6.
        assertEquals(Constants.DEFAULT_MAP_CENTER_LATLNG.latitude, camera.target.latitude, 1e-9);
        assertEquals(Constants.DEFAULT_MAP_CENTER_LATLNG.longitude, camera.target.longitude, 1e-9);
        assertEquals(Constants.DEFAULT_ZOOM_LEVEL, camera.zoom, 1e-6);
    }
}
