/*
 * Shows an AMap MapView as the fragment's whole view and forwards the fragment's lifecycle calls
 * to it, which the MapView needs to create, resume, pause, save and free its map. The camera is
 * placed once each time the view is created, so a rebuilt view starts again at the default centre.
 */
package com.mirelix.linboard.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.mirelix.linboard.utils.Constants;

/**
 * The base map, centred on Constants.DEFAULT_MAP_CENTER_LATLNG at DEFAULT_ZOOM_LEVEL.
 */
public class BaseMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        // Must run before getMap is used, and gets the saved state so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                Constants.DEFAULT_MAP_CENTER_LATLNG, Constants.DEFAULT_ZOOM_LEVEL, 0, 0)));
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is still null if state is saved before onCreateView has ever run.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed together with the view, so a fragment whose view is rebuilt gets a fresh
        // MapView in onCreateView.
        mapView.onDestroy();
    }
}
