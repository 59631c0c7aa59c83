/*
 * Drives the my-vehicles screen against the test server. One test adds a second vehicle through
 * the registration screen, refreshes the list, selects the new vehicle and deletes the first. The
 * other test makes the server refuse an unbind and checks that the row survives. Rows are found by
 * their plate text, and each action is confirmed by reading the server's stored vehicles for
 * d1001.
 */
package com.mirelix.linboard.DriverVehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.mirelix.linboard.PersonalTestBase;
import com.mirelix.linboard.R;
import com.mirelix.linboard.login.RegisterThirdActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** My vehicles. */
public class VehicleJobsTest extends PersonalTestBase {

    /**
     * Searches only the rows currently laid out, so the list must already show the plate;
     * otherwise the test fails.
     */
    private static View row(ListView list, String plate) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "车牌: " + plate)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + plate);
    }

    /**
     * Returns the server's stored isSelect value for the plate, or -1 when the driver has no
     * vehicle with that plate.
     */
    private static int selected(String plate) {
        for (JsonElement v : ServerState.vehicles(DRIVER_ID)) {
            if (v.getAsJsonObject().get("plateNumber").getAsString().equals(plate)) {
                return v.getAsJsonObject().get("isSelect").getAsInt();
            }
        }
        return -1;
    }

    /** Add (entry 1) -> bound -> pull to refresh; select shows its picture; delete unbinds. */
    @Test
    public void addSelectAndDeleteVehicles() {
        login();
        DriverUnBindVehicleActivity.DriverIntent(anyScreen());
        DriverUnBindVehicleActivity mine = opened(DriverUnBindVehicleActivity.class);
        ListView list = mine.findViewById(R.id.mybind_list);
        ImageView picture = mine.findViewById(R.id.vehicle_imgs);
        // The seed gives d1001 one vehicle, and no vehicle picture is shown before a selection.
        waitUntil("vehicles", () -> list.getChildCount() == 1 && shows(list, "车牌: 津A12345"));
        assertNull(picture.getDrawable());

        click(mine, R.id.add_vehicle);
        RegisterThirdActivity add = opened(RegisterThirdActivity.class);
        type(add, R.id.vehicle_license, "津B67890");
        type(add, R.id.vehicle_frame, "LFV2A21K5E3000002");
        takePhoto(add, R.id.vehicle_layout);
        click(add, R.id.confirm_register);
        nextStarted(DriverUnBindVehicleActivity.class);
        // A newly added vehicle is stored with isSelect 0.
        assertEquals(0, selected("津B67890"));

        SwipeRefreshLayout refresh = mine.findViewById(R.id.swiplayout);
        // Runs the pull-to-refresh listener directly, reading it from the layout's private field,
        // because the test has no swipe gesture to trigger it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitUntil("refreshed", () -> list.getChildCount() == 2);

        row(list, "津B67890").findViewById(R.id.vehiclestate).performClick();
        // Selecting one vehicle clears the flag on the other, which the next line checks.
        waitUntil("selected", () -> selected("津B67890") == 1);
        assertEquals(0, selected("津A12345"));
        // The picture loads only after the selection, so it is awaited rather than asserted at
        // once.
        waitUntil("its picture", () -> picture.getDrawable() != null);

        row(list, "津A12345").findViewById(R.id.vehicle_delete).performClick();
        waitUntil("unbound", () -> ServerState.vehicles(DRIVER_ID).size() == 1);
        waitUntil("one row", () -> list.getChildCount() == 1);
        assertTrue(shows(list, "车牌: 津B67890"));
    }

    /** A delete the server refuses says so, and the vehicle stays listed. */
    @Test
    public void refusedDeleteKeepsVehicle() {
        login();
        DriverUnBindVehicleActivity.DriverIntent(anyScreen());
        ListView list = opened(DriverUnBindVehicleActivity.class).findViewById(R.id.mybind_list);
        waitUntil("vehicles", () -> list.getChildCount() == 1);
        ServerState.refuse("unbind", 200);
        row(list, "津A12345").findViewById(R.id.vehicle_delete).performClick();
        waitForToast("删除解绑失败");
        // Waiting for the row instead of asserting lets the list redraw after the refusal before
        // the check.
        waitUntil("row back", () -> list.getChildCount() == 1 && shows(list, "车牌: 津A12345"));
    }
}
