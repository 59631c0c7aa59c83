/*
 * Robolectric tests that drive the driver's personal screens and check what each step leaves
 * behind: the next started activity, a toast, a view's text or the records the server holds. Most
 * tests log in first. They then open a screen through its static intent helper or through a link
 * on the personal centre, and tap views by id. The trips() and tripRow() helpers are shared by the
 * two trip tests: one opens the list and waits for its rows, the other picks a row by departure
 * address. feedback() fills in and submits the form, and the feedback tests then read what the
 * server received.
 */
package com.mirelix.linboard.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.mirelix.linboard.DriverVehicle.DriverUnBindVehicleActivity;
import com.mirelix.linboard.PersonalTestBase;
import com.mirelix.linboard.R;
import com.mirelix.linboard.driverInfo.DriverSetInfoActivity;
import com.mirelix.linboard.driverInfo.MsgCenterActivity;
import com.mirelix.linboard.login.DriverLoginActivity;
import com.mirelix.linboard.login.ForgetPassActivity;
import com.mirelix.linboard.stub.server.ServerState;
import com.mirelix.linboard.wallet.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 13, 15 and 19-22: the personal centre, trips, recommend, settings, feedback and about. */
@Config(qualifiers = "h1000dp")
public class PersonalJobsTest extends PersonalTestBase {

    /** Trips count, score and nickname from the settings call; each link opens its screen. */
    @Test
    public void personalCentreShowsFiguresAndLinks() {
        login();
        DriverInfoActivity centre = personalCentre();
        assertEquals("3", text(centre, R.id.tripcount));
        assertEquals("4.8", text(centre, R.id.score));
        // The links and screens arrays are paired by index, so reordering one without the other
        // makes every later check expect the wrong screen.
        int[] links = {R.id.jump_to_info, R.id.my_trip, R.id.my_wallet, R.id.my_messagecenter,
                R.id.my_vehicle, R.id.my_recommended, R.id.my_setting};
        Class<?>[] screens = {DriverSetInfoActivity.class, DriverTripActivity.class, MyWalletActivity.class,
                MsgCenterActivity.class, DriverUnBindVehicleActivity.class, RecommendActivity.class,
                SettingActivity.class};
        // nextStarted is checked straight after each click, so a link that opens the wrong screen
        // fails at its own index.
        for (int i = 0; i < links.length; i++) {
            click(centre, links[i]);
            nextStarted(screens[i].asSubclass(Activity.class));
        }
    }

    /**
     * Logs in, opens the trip list and waits until three rows are attached. The rows arrive after
     * the load returns, so the method polls instead of asserting at once.
     */
    private static RecyclerView trips() {
        login();
        DriverTripActivity.DriverTripIntent(anyScreen());
        RecyclerView list = opened(DriverTripActivity.class).findViewById(R.id.driver_trip);
        waitUntil("trips", () -> list.getChildCount() == 3);
        return list;
    }

    /**
     * Matches a row by the formatted start_location text for the given address. Callers therefore
     * need departure addresses that are distinct across the trips. A missing row throws an
     * AssertionError naming the address.
     */
    private static View tripRow(RecyclerView list, String from) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), app().getString(R.string.start_location, from))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no trip from " + from);
    }

    /** The unpaid trip t3003's urge button -> pressmoney -> toast, urge counted. */
    @Test
    public void urgeUnpaidTrip() {
        // "小白楼" is the departure of t3003, the trip the test expects to be unpaid.
        View row = tripRow(trips(), "小白楼");
        assertTrue(shows(row, "未支付"));
        row.findViewById(R.id.trip_urged).performClick();
        waitForToast("已向乘客发送催单请求");
        // The server counts urges per trip, so one click must leave exactly 1.
        assertEquals(1, ServerState.trip("t3003").get("urges").getAsInt());
    }

    /** Only state 4 shows 未支付 and the urge button; the others show 已支付 without it. */
    @Test
    public void urgeButtonOnlyForState4() {
        RecyclerView list = trips();
        // The expected label comes from each trip's state on the server, so the check follows the
        // data rather than fixed ids. For example, state 4 expects "未支付" and a visible urge
        // button.
        for (String id : new String[]{"t3001", "t3002", "t3003"}) {
            JsonObject trip = ServerState.trip(id);
            boolean unpaid = trip.get("state").getAsInt() == 4;
            View row = tripRow(list, trip.getAsJsonObject("departure").get("address").getAsString());
            assertTrue(id, shows(row, unpaid ? "未支付" : "已支付"));
            assertEquals(id, unpaid, row.findViewById(R.id.trip_urged).getVisibility() == View.VISIBLE);
        }
    }

    /** The recommend page shows its header; back closes it. */
    @Test
    public void recommendPage() {
        RecommendActivity.RecommendIntent(anyScreen());
        RecommendActivity page = opened(RecommendActivity.class);
        assertEquals("推荐", text(page, R.id.head_title));
        click(page, R.id.img_back);
        assertTrue(page.isFinishing());
    }

    /** The about page shows its header; back closes it. */
    @Test
    public void aboutPage() {
        AboutActivity.AboutIntent(anyScreen());
        AboutActivity page = opened(AboutActivity.class);
        assertEquals("关于我们", text(page, R.id.head_title));
        click(page, R.id.img_back);
        assertTrue(page.isFinishing());
    }

    /** Settings' links; logout closes every screen, opens login (which stays) and leaves chat. */
    @Test
    public void settingsLinksAndLogout() {
        login();
        DriverInfoActivity centre = personalCentre();
        click(centre, R.id.my_setting);
        SettingActivity settings = opened(SettingActivity.class);
        click(settings, R.id.change_pass);
        // The default of 0 makes a missing JumbWhere extra fail, since only 2 passes.
        assertEquals(2, nextStarted(ForgetPassActivity.class).getIntExtra("JumbWhere", 0));
        click(settings, R.id.feedback);
        nextStarted(FeedBackActivity.class);
        click(settings, R.id.about);
        nextStarted(AboutActivity.class);
        click(settings, R.id.logout);
        // Logout must finish both the personal centre and the settings screen.
        assertTrue(centre.isFinishing() && settings.isFinishing());
        // The started login screen is set up and the looper idled. The following null check then
        // proves that login started nothing further.
        Robolectric.buildActivity(DriverLoginActivity.class, nextStarted(DriverLoginActivity.class)).setup();
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A null currentUser on the chat client shows that logout also left the chat session.
        assertNull(ReflectionHelpers.getField(EMClient.getInstance(), "currentUser"));
    }

    /**
     * Types both fields, then taps clear_all_text, which is the button that submits the form.
     */
    private static FeedBackActivity feedback(String content, String contact) {
        FeedBackActivity.FeedBackIntent(anyScreen());
        FeedBackActivity page = opened(FeedBackActivity.class);
        type(page, R.id.Et_Msg, content);
        type(page, R.id.Et_Address, contact);
        click(page, R.id.clear_all_text);
        return page;
    }

    /** Content and contact go to the server -> "感谢您的反馈". */
    @Test
    public void feedbackIsSent() {
        login();
        feedback("车费显示有误", "13800000001");
        waitForToast("感谢您的反馈");
        JsonObject sent = ServerState.feedback().get(0);
        assertEquals("车费显示有误", sent.get("content").getAsString());
        assertEquals("13800000001", sent.get("contactWay").getAsString());
        // The feedback carries the logged-in driver's id as userId.
        assertEquals(DRIVER_ID, sent.get("userId").getAsString());
    }

    /** Feedback form: an empty message or contact is named in a toast and nothing is sent. */
    @Test
    public void feedbackEmptyFields() {
        login();
        feedback("", "13800000001");
        waitForToast("请填写反馈消息");
        feedback("车费显示有误", "");
        waitForToast("请填写联系方式");
        // Idling lets any request still pending reach the server before the check that nothing was
        // stored.
        idle();
        assertTrue(ServerState.feedback().isEmpty());
    }
}
