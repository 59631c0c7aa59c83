/*
 * Follows a taken order through the trip screen OrderReceivActivity to the receipt, the saved
 * track file, and the dialogs for a failed upload or a passenger's cancel. Tests start from
 * takeOrder or the order list, feed GPS fixes with fix and passenger chat messages with push. They
 * tap the received button twice, first for pickup and then for arrival. Trip state in ServerState
 * goes from 1 after accepting, to 2 with the passenger on board, to 3 at the receipt. Fixes are
 * checked against map markers, the chat log and the JSON track file written under external
 * storage.
 */
package com.mirelix.linboard.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.mirelix.linboard.JobSteps;
import com.mirelix.linboard.MainMessage.MainActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.receipt.ReceiptActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TripJobsTest extends JobSteps {
    /**
     * The seeded trip's pickup point, marked on the map until the passenger boards.
     */
    private static final LatLng DEPARTURE = new LatLng(39.13664, 117.21032);
    /**
     * The trip's destination, marked once the trip has started.
     */
    private static final LatLng ARRIVAL = new LatLng(39.10837, 117.17214);

    /** Departure marker, fixes relayed to the passenger, passenger marker, pickup, arrival -> receipt. */
    @Test
    public void tripFromPickupToReceipt() {
        grantGps();
        OrderReceivActivity trip = takeOrder();
        assertTrue(markers(trip).contains(DEPARTURE));
        // A fix with time 1000, relayed to passenger p2001 as a CURRENTLOC chat message, as the
        // logged text below shows.
        fix(39.14, 117.2, 1000);
        assertTrue(ShadowLog.getLogsForTag("EMChatManager").stream().anyMatch(l -> l.msg.contains(
                "to p2001 action CURRENTLOC {action=CURRENTLOC, trip_id=t4001, lng=117.2, lat=39.14, senderID=d1001}")));
        // A CURRENTLOC push from the passenger puts a marker at the pushed latitude and longitude.
        push("CURRENTLOC", "lng", "117.19", "lat", "39.13");
        assertTrue(markers(trip).contains(new LatLng(39.13, 117.19)));
        click(trip, R.id.received);
        waitUntil("passenger on board", () -> state("t4001") == 2);
        assertEquals("行程开始", text(trip, R.id.head_title));
        assertEquals("到达目的地", text(trip, R.id.received));
        assertTrue(markers(trip).contains(ARRIVAL));
        assertFalse(markers(trip).contains(DEPARTURE));
        fix(39.11, 117.18, 2000);
        click(trip, R.id.received);
        ReceiptActivity receipt = opened(ReceiptActivity.class);
        assertEquals(3, state("t4001"));
        // With the 1000 and 2000 fixes giving the trip some distance, the fare exceeds 8;
        // trackFileHoldsThePoints shows 8.0 for a trip with no fixes.
        assertTrue(payment("t4001") > 8);
        assertEquals(String.valueOf(payment("t4001")), text(receipt, R.id.tour_price_text));
    }

    /** The track file is {"points":[]} with no fix and lists each fix in order, comma-separated. */
    @Test
    public void trackFileHoldsThePoints() throws Exception {
        // GPS is not yet granted, so t4001 records no fixes, its track is empty and its fare is
        // 8.0.
        arrive(takeOrder());
        assertEquals("{\"points\":[]}", track("t4001"));
        assertEquals(8.0, payment("t4001"), 0);
        grantGps();
        // The next order taken is t4002, whose track is read below.
        orderList().getChildAt(0).findViewById(R.id.order_btn).performClick();
        OrderReceivActivity trip = opened(OrderReceivActivity.class);
        fix(39.14, 117.2, 1000);
        fix(39.12, 117.19, 2000);
        click(trip, R.id.received);
        click(trip, R.id.received);
        nextStarted(ReceiptActivity.class);
        // Points keep the order of the fixes and carry longitude, latitude and fix time, and the
        // exact spacing is compared character for character.
        assertEquals("{\"points\":[{ \"longitude\":117.2,\"latitude\": 39.14,\"time\": 1000},"
                + "{ \"longitude\":117.19,\"latitude\": 39.12,\"time\": 2000}]}", track("t4002"));
    }

    /** After a finished trip, the next order's first fix plans a route from the driver to its pickup point. */
    @Test
    public void nextOrderRoutesToPickup() {
        login();
        orderList().getChildAt(0).findViewById(R.id.order_btn).performClick();
        // Built through its own controller so the finished trip screen can be paused, stopped and
        // destroyed before the next order is taken.
        ActivityController<OrderReceivActivity> done = Robolectric.buildActivity(OrderReceivActivity.class, nextStarted(OrderReceivActivity.class)).setup();
        arrive(done.get());
        done.pause().stop().destroy();
        grantGps();
        orderList().getChildAt(0).findViewById(R.id.order_btn).performClick();
        OrderReceivActivity trip = opened(OrderReceivActivity.class);
        fix(39.14, 117.2, 1000);
        idle();
        assertTrue(markers(trip).contains(new LatLng(39.14, 117.2)));
    }

    /** The track file can't be opened (a folder holds its name): a toast says so and the trip stays open. */
    @Test
    public void unopenableTrackIsReported() {
        OrderReceivActivity trip = takeOrder();
        // A directory named t4001.json cannot be opened as a file for writing; mkdirs must
        // succeed, or the test fails here.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "t4001.json").mkdirs());
        click(trip, R.id.received);
        waitUntil("passenger on board", () -> state("t4001") == 2);
        click(trip, R.id.received);
        waitForToast("行程轨迹保存失败，请检查存储权限");
        assertFalse(trip.isFinishing());
        // The trip stays in state 2, so no arrival reached the server.
        assertEquals(2, state("t4001"));
    }

    /**
     * Reads a trip's track JSON from external storage as UTF-8 text.
     */
    private static String track(String tripId) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), tripId + ".json").toPath()),
                StandardCharsets.UTF_8);
    }

    /** A failed upload (the trip already ended from a resumed screen) -> dialog -> workbench. */
    @Test
    public void failedUploadReturnsToWorkbench() {
        OrderReceivActivity stale = takeOrder();
        click(stale, R.id.received);
        waitUntil("passenger on board", () -> state("t4001") == 2);
        // Going to the workbench while a trip is in state 2 brings up the unfinished-order dialog;
        // confirming it resumes the trip on a second screen.
        workbench();
        waitUntil("unfinished order dialog", () -> dialog() != null && dialog().isShowing());
        dialog().findViewById(R.id.determine).performClick();
        OrderReceivActivity resumed = opened(OrderReceivActivity.class);
        assertEquals("行程开始", text(resumed, R.id.head_title));
        click(resumed, R.id.received);
        nextStarted(ReceiptActivity.class);
        // The stale first screen now reports arrival for a trip the resumed screen has already
        // ended, and the server's refusal appears as this dialog.
        click(stale, R.id.received);
        waitUntil("failure dialog", () -> dialog() != null && dialog().isShowing()
                && text(dialog().getWindow().getDecorView(), android.R.id.message).equals("订单异常，乘客已取消行程"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(MainActivity.class);
        assertTrue(stale.isFinishing());
    }

    /** CANCELORDER from the passenger -> dialog -> order list. */
    @Test
    public void passengerCancelReturnsToOrderList() {
        OrderReceivActivity trip = takeOrder();
        // The cancel push shows the dialog with no wait needed before reading it.
        push("CANCELORDER");
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.determine).performClick();
        nextStarted(VehicleListActivity.class);
        assertTrue(trip.isFinishing());
    }
}
