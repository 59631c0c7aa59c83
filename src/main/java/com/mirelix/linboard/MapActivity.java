/*
 * Screen that shows the map by placing a new BaseMapFragment into the fragment_map container of
 * its layout. The transaction is committed once per onCreate.
 */
package com.mirelix.linboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mirelix.linboard.base.BaseMapFragment;

/**
 * 地图activity
 */
public class MapActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragment = new BaseMapFragment();
        // Replace rather than add, so when onCreate runs again after recreation, the restored
        // fragment is swapped out instead of a second one being stacked on it.
        ft.replace(R.id.fragment_map, fragment);
        ft.commit();
    }
}
