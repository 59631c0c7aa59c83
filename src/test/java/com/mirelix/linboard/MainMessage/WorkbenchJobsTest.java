/*
 * Exercises the driver's workbench against the test server. The tests cover today's figures and
 * the banner dots, pushed PAYINFO messages and their deletion, and resuming an unfinished order.
 * They also cover going on and off duty with LocationService, the bind prompt when no vehicle
 * exists, position reports, and a pushed NEWORDER that is dismissed or taken. Expected values are
 * computed from the seeded trips in ServerState, not hard-coded. Server effects are checked by
 * reading ServerState after waiting on the screen.
 */
package com.mirelix.linboard.MainMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirelix.linboard.JobSteps;
import com.mirelix.linboard.R;
import com.mirelix.linboard.RemindOrderActivity;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.login.RegisterThirdActivity;
import com.mirelix.linboard.receipt.ReceiptActivity;
import com.mirelix.linboard.service.LocationService;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkbenchJobsTest extends JobSteps {

    /** Today's figures, the banner dots, pushed PAYINFO rows labelled by type 1-4, delete -> deleteMsg. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void workbenchShowsFiguresBannerAndPushedMessages() {
        login();
        MainActivity main = workbench();
        // Only seeded trips whose accept_time starts with today's yyyy-MM-dd date are counted, so
        // the expected figures follow the date the test runs on.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int orders = 0;
        double turnover = 0;
        // For example, if only t3002 was accepted today with payment 25.5, the screen must show
        // 今日订单 :1 and 流水 :25.5.
        for (String id : new String[]{"t3001", "t3002", "t3003"}) {
            JsonObject trip = ServerState.trip(id);
            if (trip.get("accept_time").getAsString().startsWith(today)) {
                orders++;
                turnover += trip.get("payment").getAsDouble();
            }
        }
        String expectedOrders = "今日订单 :" + orders;
        waitUntil("fournum", () -> text(main, R.id.finishOrder).equals(expectedOrders));
        // The completion rate is expected as 100% whenever any trip counts, and 0% when none does.
        assertEquals("成交率 :" + (orders == 0 ? 0 : 100) + "%", text(main, R.id.success_order));
        // Turnover is rounded to two decimals and printed as a double, so 30.456 becomes 3046 /
        // 100.0 = 30.46, and 30 prints as 30.0.
        assertEquals("流水 :" + Math.round(turnover * 100) / 100.0, text(main, R.id.day_money));

        ViewGroup dots = main.findViewById(R.id.icon_group);
        // Three dots: the current page's dot uses waite_icon and the rest use black_icon, and
        // moving to page 1 moves the highlight.
        assertArrayEquals(new int[]{R.drawable.waite_icon, R.drawable.black_icon, R.drawable.black_icon}, dots(dots));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertArrayEquals(new int[]{R.drawable.black_icon, R.drawable.waite_icon, R.drawable.black_icon}, dots(dots));

        for (int type = 1; type <= 4; type++) {
            // Push N carries type N, text infoN, time 12:0N and id i500N, so row N must show the
            // label for type N.
            push("PAYINFO", "type", "" + type, "information", "info" + type, "paytime", "12:0" + type, "informID", "i500" + type);
        }
        ListView list = main.findViewById(R.id.message);
        waitUntil("4 messages", () -> list.getChildCount() == 4);
        // Labels for types 1 to 4 in order, with rows listed in push order.
        String[] labels = {"温馨提示", "系统消息", "支付消息", "活动消息"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], text(list.getChildAt(i), R.id.message_type));
            assertEquals("info" + (i + 1), text(list.getChildAt(i), R.id.message_info));
            assertEquals("12:0" + (i + 1), text(list.getChildAt(i), R.id.message_time));
        }
        // Deletes the second row, i5002; the server must drop that message, and the former third
        // row moves up to index 1.
        list.getChildAt(1).findViewById(R.id.delete_bt).performClick();
        waitUntil("row deleted", () -> list.getChildCount() == 3);
        assertFalse(ServerState.messages(DRIVER_ID).toString().contains("i5002"));
        assertEquals("支付消息", text(list.getChildAt(1), R.id.message_type));
    }

    /** Deletes tapped on two rows before the first reply take those two rows; swiping the banner keeps few pages. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void quickDeletesAndBannerSwipes() {
        login();
        MainActivity main = workbench();
        for (int i = 1; i <= 3; i++) {
            push("PAYINFO", "type", "1", "information", "info" + i, "paytime", "12:0" + i, "informID", "i500" + i);
        }
        ListView list = main.findViewById(R.id.message);
        waitUntil("3 messages", () -> list.getChildCount() == 3);
        // No idling happens between the two taps, so neither reply has arrived when the second tap
        // is made; only info3 may remain.
        list.getChildAt(0).findViewById(R.id.delete_bt).performClick();
        list.getChildAt(1).findViewById(R.id.delete_bt).performClick();
        waitUntil("rows deleted", () -> list.getChildCount() == 1);
        assertEquals("info3", text(list.getChildAt(0), R.id.message_info));
        ViewPager banner = main.findViewById(R.id.viewpager);
        // Ten instant page changes, each followed by idling; a pager keeps the current page and
        // its neighbours, hence at most three children.
        for (int i = 1; i <= 10; i++) {
            banner.setCurrentItem(i, false);
            idle();
        }
        assertTrue(banner.getChildCount() <= 3);
    }

    /**
     * Returns each dot's background resource id in child order, taken from the shadow's record of
     * which resource created the drawable.
     */
    private static int[] dots(ViewGroup dots) {
        int[] ids = new int[dots.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
        }
        return ids;
    }

    /** An unfinished order in state 1 resumes its trip, in state 3 its receipt. */
    @Test
    public void unfinishedOrderResumesTripThenReceipt() {
        // takeOrder leaves t4001 in state 1, so a fresh workbench offers to resume the trip
        // screen.
        takeOrder();
        resume(workbench());
        OrderReceivActivity trip = opened(OrderReceivActivity.class);
        assertEquals("去接乘客", text(trip, R.id.head_title));
        assertEquals("起点：天津站", text(trip, R.id.user_start_location));
        // arrive moves t4001 on to the receipt stage, so the next workbench resumes to
        // ReceiptActivity instead.
        arrive(trip);
        resume(workbench());
        ReceiptActivity receipt = opened(ReceiptActivity.class);
        // The price is expected as String.valueOf prints a double, so a payment of 32 shows as
        // 32.0.
        assertEquals(String.valueOf(payment("t4001")), text(receipt, R.id.tour_price_text));
    }

    /**
     * Waits for the custom dialog, checks its text and presses its confirm button; the caller then
     * opens whatever screen that starts.
     */
    private static void resume(MainActivity main) {
        waitUntil("unfinished order dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("您有未完成的订单,请继续", text(dialog().getWindow().getDecorView(), R.id.dialog_message));
        dialog().findViewById(R.id.determine).performClick();
    }

    /** 出车 -> 听单中, list and end buttons, LocationService; 结束 or a long press -> off duty. */
    @Test
    public void onAndOffDutyStartsAndStopsLocationService() {
        login();
        MainActivity main = onDuty(workbench());
        assertEquals(View.VISIBLE, main.findViewById(R.id.orderlist_bt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.end_vehicle).getVisibility());
        // Going on duty starts LocationService; getNextStartedService consumes that one start
        // record.
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        click(main, R.id.end_vehicle);
        assertOffDuty(main);
        // A long press on the start button is the second way off duty.
        onDuty(main).findViewById(R.id.start_vehicle).performLongClick();
        assertOffDuty(main);
    }

    private static void assertOffDuty(MainActivity main) {
        assertEquals("出车", text(main, R.id.start_vehicle));
        assertEquals(View.GONE, main.findViewById(R.id.orderlist_bt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.end_vehicle).getVisibility());
        // getNextStoppedService takes one stop record per call, so the two off-duty checks need
        // two separate stops.
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** 出车 with no bound vehicle -> dialog -> bind a vehicle. */
    @Test
    public void onDutyWithoutVehicleAsksToBind() {
        // This seeded account has no bound vehicle.
        login("13900000002", "654321");
        MainActivity main = workbench();
        click(main, R.id.start_vehicle);
        waitUntil("bind dialog", () -> "您还未绑定车辆，现在去绑定".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(RegisterThirdActivity.class);
        // Pressing the dialog's positive button opens the binding screen and leaves the workbench
        // off duty.
        assertEquals("出车", text(main, R.id.start_vehicle));
    }

    /** While on duty, LocationService reports each fix as d1001's position. */
    @Test
    public void locationServiceReportsFixes() {
        grantGps();
        login();
        onDuty(workbench());
        // Robolectric only records service starts, so this builds LocationService from the
        // recorded intent and runs its create and start-command steps by hand.
        Robolectric.buildService(LocationService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        fix(39.12, 117.2, 1000);
        waitUntil("position", () -> ServerState.position(DRIVER_ID) != null);
        // The single fix must reach the server unchanged; the coordinates are compared with zero
        // tolerance.
        assertArrayEquals(new double[]{39.12, 117.2}, ServerState.position(DRIVER_ID), 0);
    }

    /** NEWORDER on duty -> popup; 取消 closes it; 抢单 takes the order -> trip screen. */
    @Test
    public void pushedOrderIsDismissedOrTaken() {
        login();
        onDuty(workbench());
        // t4002 is pushed with only its id; cancelling the popup must leave it in state 0, as
        // checked at the end.
        push("NEWORDER", "tripID", "t4002");
        RemindOrderActivity popup = opened(RemindOrderActivity.class);
        click(popup, R.id.cancle);
        assertTrue(popup.isFinishing());
        // This push carries every field the popup displays; taking the order assigns t4001 to
        // d1001 and moves it to state 1.
        push("NEWORDER", "tripID", "t4001", "time", "08:30", "departureaddr", "天津站", "arrivaladdr", "天津大学",
                "departurelat", "39.13664", "departurelng", "117.21032", "arrivallat", "39.10837", "arrivallng", "117.17214");
        popup = opened(RemindOrderActivity.class);
        assertEquals("08:30", text(popup, R.id.now_time));
        assertEquals("天津站", text(popup, R.id.start_user));
        assertEquals("天津大学", text(popup, R.id.end_user));
        click(popup, R.id.getOrder);
        opened(OrderReceivActivity.class);
        assertEquals(1, state("t4001"));
        assertEquals(DRIVER_ID, ServerState.trip("t4001").get("driver_id").getAsString());
        assertEquals(0, state("t4002"));
    }
}
