/*
 * Builds the driver-side test steps on top of AppTestBase: opening the workbench, going on duty,
 * opening the order list, taking order t4001 and driving it to the receipt. It also reads trip
 * state from the test server, feeds GPS fixes and lists map markers. Each screen is started as the
 * app starts it, through the screen's static intent method called on a throwaway activity, and
 * then the started screen is awaited and built. takeOrder logs in by itself, and arrive needs the
 * trip screen that takeOrder returns.
 */
package com.mirelix.linboard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.mirelix.linboard.MainMessage.MainActivity;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.receipt.ReceiptActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the driver's tests share: workbench, duty, order list, taking t4001, fixes, map markers. */
public abstract class JobSteps extends AppTestBase {

    protected static MainActivity workbench() {
        MainActivity.getMainIntent(anyScreen());
        return opened(MainActivity.class);
    }

    /**
     * Returns the same screen, so calls chain as onDuty(workbench()).
     */
    protected static MainActivity onDuty(MainActivity main) {
        click(main, R.id.start_vehicle);
        waitUntil("听单中", () -> text(main, R.id.start_vehicle).equals("听单中"));
        return main;
    }

    protected static RecyclerView orderList() {
        VehicleListActivity.VehicleListIntent(anyScreen());
        RecyclerView rows = opened(VehicleListActivity.class).findViewById(R.id.order_list);
        // Rows appear only after the server replies, so this waits until at least one is laid out.
        waitUntil("order rows", () -> rows.getChildCount() > 0);
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in and takes the newest waiting order, t4001 (天津站 -> 天津大学), from the order list. */
    protected static OrderReceivActivity takeOrder() {
        login();
        // Takes the first laid-out row, so it relies on the list's ordering.
        orderList().getChildAt(0).findViewById(R.id.order_btn).performClick();
        return opened(OrderReceivActivity.class);
    }

    /** 接到乘客 then 到达目的地; returns the receipt's intent. */
    protected static Intent arrive(OrderReceivActivity trip) {
        // The same button serves both steps: the first press puts the passenger on board (state
        // 2), and the second ends the trip and opens the receipt.
        click(trip, R.id.received);
        // Waiting for state 2 keeps the second press from going out before the first reply
        // arrives.
        waitUntil("passenger on board", () -> state("t4001") == 2);
        click(trip, R.id.received);
        return nextStarted(ReceiptActivity.class);
    }

    /**
     * Reads the trip stored on the test server, not what the screen shows.
     */
    protected static int state(String tripId) {
        return ServerState.trip(tripId).get("state").getAsInt();
    }

    protected static double payment(String tripId) {
        return ServerState.trip(tripId).get("payment").getAsDouble();
    }

    protected static void grantGps() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected static void fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        // Advances the clock 5 s before stamping the elapsed time, so each fix carries a later
        // elapsed-realtime stamp than the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static List<LatLng> markers(Activity screen) {
        List<LatLng> found = new ArrayList<>();
        // Reads the map's private markers list, and then each marker's position, by reflection.
        List<Object> markers = ReflectionHelpers.getField(((MapView) screen.findViewById(R.id.location_map)).getMap(), "markers");
        for (Object marker : markers) {
            found.add(ReflectionHelpers.getField(marker, "position"));
        }
        return found;
    }
}
