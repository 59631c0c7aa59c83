/*
 * Drives the order-list screen against ServerState: taking an order, dialing the passenger,
 * refreshing, showing a trip's age, and refusing an order that is already taken. Each test logs in
 * through JobSteps helpers, fetches the list's RecyclerView and acts on its rows or on the popup
 * started through RemindOrderActivity. It then checks both the screens that were started and the
 * trip records held by ServerState. The age tests sleep through the last ten seconds of a minute
 * so that the trip's creation and the age shown fall in the same minute.
 */
package com.mirelix.linboard.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Activity;
import android.view.View;

import com.mirelix.linboard.CmdOrderBean;
import com.mirelix.linboard.JobSteps;
import com.mirelix.linboard.R;
import com.mirelix.linboard.RemindOrderActivity;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/**
 * Inherits login, orderList, text, click, waitUntil, opened, state and the other steps from
 * JobSteps.
 */
public class OrderListJobsTest extends JobSteps {

    /** Rows with from and to; 接单 -> accept -> trip screen; the call button dials the passenger. */
    @Test
    public void orderListTakesOrderAndCallsPassenger() {
        login();
        RecyclerView rows = orderList();
        // Three seeded waiting trips give three bound rows, and t4001 is row 0, as the accept
        // check below shows.
        assertEquals(3, rows.getChildCount());
        assertEquals("起点：天津站", text(rows.getChildAt(0), R.id.start_location));
        assertEquals("终点：天津大学", text(rows.getChildAt(0), R.id.end_location));
        rows.getChildAt(0).findViewById(R.id.order_btn).performClick();
        opened(OrderReceivActivity.class);
        // State 1 is what the server stores for an accepted trip, and the trip record now carries
        // this driver's id.
        assertEquals(1, state("t4001"));
        assertEquals(DRIVER_ID, ServerState.trip("t4001").get("driver_id").getAsString());
        rows.getChildAt(0).findViewById(R.id.call_user).performClick();
        // The call button starts a dial intent rather than placing a call, and its tel: URI holds
        // t4001's passenger number.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    /** A trip created today shows its age on any day of the month (day 1-9 once lacked it); 刷新 loads it. */
    @Test
    public void newTripShowsAgeAfterRefresh() throws InterruptedException {
        login();
        RecyclerView rows = orderList();
        // With the seconds kept below 50, the trip added next is at most a few seconds old when
        // the row is read, so its age stays under one minute.
        while (LocalTime.now().getSecond() >= 50) {
            Thread.sleep(200);
        }
        ServerState.addWaitingTrip("南开大学", "五大道");
        click((Activity) rows.getContext(), R.id.updata);
        // The refresh reply arrives asynchronously, so row 0 is polled until it is rebound to the
        // newly added trip.
        waitUntil("new row", () -> text(rows.getChildAt(0), R.id.start_location).equals("起点：南开大学"));
        assertEquals("1分钟内", text(rows.getChildAt(0), R.id.order_time));
    }

    /** Created at (hh-1):59, a trip is minutes old, not an hour; a row rebound to another day's trip shows no age. */
    @Test
    public void ageSpansTheHourAndOtherDaysShowNone() throws InterruptedException {
        // The last hour boundary must fall on today, so the clocks read 12:xx or 13:xx here.
        TimeZone zone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour. For example, UTC 05:40 gives +7 and a local
        // 12:40, and UTC 20:10 gives -8 and a local 12:10. Either way, the hour's start minus one
        // minute is 11:59 on the same date.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            ageAcrossTheHour();
        } finally {
            // Restored in finally so that a failed assertion does not leave the shifted default
            // zone in place for later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    private static void ageAcrossTheHour() throws InterruptedException {
        login();
        while (LocalTime.now().getSecond() >= 50) {
            Thread.sleep(200);
        }
        LocalDateTime now = LocalDateTime.now();
        // Sets t4001's creation time to one minute before the current hour; at 12:40 this is
        // 11:59, which is 41 minutes old.
        created("t4001", now.withMinute(0).minusMinutes(1));
        RecyclerView rows = orderList();
        // Minutes since hh-1:59. For example, 12:40 gives 41, shown as 41分钟前; only minute 59
        // reaches 60, which shows as 1小时前.
        int age = now.getMinute() + 1;
        View row = rows.getChildAt(0);
        // A changed creation time can move t4001 away from row 0, so the rows are scanned by their
        // start location text.
        for (int i = 1; !text(row, R.id.start_location).equals("起点：天津站"); i++) {
            row = rows.getChildAt(i);
        }
        assertEquals(age < 60 ? age + "分钟前" : "1小时前", text(row, R.id.order_time));
        // A creation time one day back moves t4001 to the third row after the refresh, with an
        // empty age field.
        created("t4001", now.minusDays(1));
        click((Activity) rows.getContext(), R.id.updata);
        waitUntil("t4001 last, with no age", () -> text(rows.getChildAt(2), R.id.start_location).equals("起点：天津站")
                && text(rows.getChildAt(2), R.id.order_time).isEmpty());
    }

    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss before handing it to ServerState as the trip's
     * create time.
     */
    private static void created(String tripId, LocalDateTime time) {
        ServerState.setCreateTime(tripId, time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    /** A taken order: the popup says "乘客已取消订单" and closes; the list's stale row takes nothing. */
    @Test
    public void takenOrderIsRefused() {
        login();
        RecyclerView rows = orderList();
        // The first popup accepts t4001 and opens the trip screen. The second popup tries the same
        // trip again and gets the canceled-order toast.
        popup("t4001");
        opened(OrderReceivActivity.class);
        RemindOrderActivity second = popup("t4001");
        waitForToast("乘客已取消订单");
        assertTrue(second.isFinishing());
        rows.getChildAt(0).findViewById(R.id.order_btn).performClick();
        // The stale row sends an accept request too. Three HTTP 200 replies to /trips/accept in
        // the Retrofit log mean both popups' requests and the row's request have all been
        // answered.
        waitUntil("accept reply", () -> ShadowLog.getLogsForTag("Retrofit").stream()
                .filter(l -> l.msg.startsWith("<--- HTTP 200") && l.msg.contains("/trips/accept")).count() == 3);
        // idle drains the handling of that reply first, so an empty started-activity queue means
        // the refusal truly opened no screen.
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /**
     * Starts RemindOrderActivity for an order that carries only the trip id and taps its
     * take-order button. It returns the popup so callers can check whether it finishes.
     */
    private static RemindOrderActivity popup(String tripId) {
        CmdOrderBean order = new CmdOrderBean();
        order.setTripID(tripId);
        RemindOrderActivity.RemindOrderIntent(anyScreen(), order);
        RemindOrderActivity popup = opened(RemindOrderActivity.class);
        click(popup, R.id.getOrder);
        return popup;
    }
}
