package com.mirelix.linboard.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Activity;

import com.mirelix.linboard.CmdOrderBean;
import com.mirelix.linboard.JobSteps;
import com.mirelix.linboard.R;
import com.mirelix.linboard.RemindOrderActivity;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalTime;

public class OrderListJobsTest extends JobSteps {

    /** Job 10: rows with from and to; 接单 -> accept -> trip screen; the call button dials the passenger. */
    @Test
    public void orderListTakesOrderAndCallsPassenger() {
        login();
        RecyclerView rows = orderList();
        assertEquals(3, rows.getChildCount());
        assertEquals("起点：天津站", text(rows.getChildAt(0), R.id.start_location));
        assertEquals("终点：天津大学", text(rows.getChildAt(0), R.id.end_location));
        rows.getChildAt(0).findViewById(R.id.order_btn).performClick();
        opened(OrderReceivActivity.class);
        assertEquals(1, state("t4001"));
        assertEquals(DRIVER_ID, ServerState.trip("t4001").get("driver_id").getAsString());
        rows.getChildAt(0).findViewById(R.id.call_user).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    /** A trip created today shows its age on any day of the month (day 1-9 once lacked it); 刷新 loads it. */
    @Test
    public void newTripShowsAgeAfterRefresh() throws InterruptedException {
        login();
        RecyclerView rows = orderList();
        while (LocalTime.now().getSecond() >= 50) {
            Thread.sleep(200);
        }
        ServerState.addWaitingTrip("南开大学", "五大道");
        click((Activity) rows.getContext(), R.id.updata);
        waitUntil("new row", () -> text(rows.getChildAt(0), R.id.start_location).equals("起点：南开大学"));
        assertEquals("1分钟内", text(rows.getChildAt(0), R.id.order_time));
    }

    /** A taken order: the popup says "乘客已取消订单" and closes; the list's stale row takes nothing. */
    @Test
    public void takenOrderIsRefused() {
        login();
        RecyclerView rows = orderList();
        popup("t4001");
        opened(OrderReceivActivity.class);
        RemindOrderActivity second = popup("t4001");
        waitForToast("乘客已取消订单");
        assertTrue(second.isFinishing());
        rows.getChildAt(0).findViewById(R.id.order_btn).performClick();
        waitUntil("accept reply", () -> ShadowLog.getLogsForTag("Retrofit").stream()
                .filter(l -> l.msg.startsWith("<--- HTTP 200") && l.msg.contains("/trips/accept")).count() == 3);
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    private static RemindOrderActivity popup(String tripId) {
        CmdOrderBean order = new CmdOrderBean();
        order.setTripID(tripId);
        RemindOrderActivity.RemindOrderIntent(anyScreen(), order);
        RemindOrderActivity popup = opened(RemindOrderActivity.class);
        click(popup, R.id.getOrder);
        return popup;
    }
}
