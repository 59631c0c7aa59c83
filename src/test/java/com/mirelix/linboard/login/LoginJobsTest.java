/*
 * Covers driver login, the welcome delay, a stored login and the double-back exit. Tests build
 * DriverLoginActivity, WelcomeActivity, SettingActivity or MainActivity with Robolectric, type
 * into fields and tap buttons. They then check toasts, started Activities and whether screens are
 * finishing. Server refusals are set with ServerState.refuse before the screen is built. The
 * welcome delay is measured on the paused main looper, while the back-press window uses real
 * sleeps.
 */
package com.mirelix.linboard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.hyphenate.chat.EMClient;
import com.mirelix.linboard.AppTestBase;
import com.mirelix.linboard.MainMessage.MainActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.WelcomeActivity;
import com.mirelix.linboard.person.SettingActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class LoginJobsTest extends AppTestBase {

    /** The seeded driver logs in, joins the chat, and the welcome screen opens the workbench after 3 s. */
    @Test
    public void loginOpensWelcomeThenWorkbench() {
        login();
        // getCurrentUser is reached by reflection and must return the driver id the chat login
        // used.
        assertEquals(DRIVER_ID, ReflectionHelpers.callInstanceMethod(EMClient.getInstance(), "getCurrentUser"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // At 2.9 s of looper time nothing has started yet; the welcome screen's delayed start of
        // MainActivity is picked up by nextStarted afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app()).getNextStartedActivity());
        nextStarted(MainActivity.class);
    }

    /** Malformed phones are refused on the screen with no call; well-formed ones reach the server, which refuses wrong credentials. */
    @Test
    public void phoneFormatsAndWrongPassword() throws InterruptedException {
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        type(login, R.id.driver_login_pass, DRIVER_PASSWORD);
        // Empty, ten digits, twelve digits, dots, a trailing letter and a +86 prefix must each be
        // refused locally with one toast.
        String[] malformed = {"", "1380000000", "138000000012", "138.0000.0001", "13800000001x", "+8613800000001"};
        for (String phone : malformed) {
            type(login, R.id.driver_login_phone, phone);
            click(login, R.id.driver_login_confirm);
        }
        // The real sleep and idle give any request the taps might have started time to answer, so
        // the count would also include toasts from replies.
        Thread.sleep(500);
        idle();
        assertEquals(malformed.length, ShadowToast.shownToastCount());
        assertEquals("手机号码有误！请重新输入", ShadowToast.getTextOfLatestToast());
        // Spaces, parentheses and dashes around eleven digits pass the local check. Each reaches
        // the server, whose refusal appears as the credentials toast, and the reset before each
        // one keeps the waits apart.
        String[] wellFormed = {"138 0000 0001", "(138)0000-0001", "138-000-00001", "(138 0000 0001"};
        for (String phone : wellFormed) {
            ShadowToast.reset();
            type(login, R.id.driver_login_phone, phone);
            click(login, R.id.driver_login_confirm);
            waitForToast("请确认用户名密码填写正确");
        }
        ShadowToast.reset();
        type(login, R.id.driver_login_phone, DRIVER_PHONE);
        type(login, R.id.driver_login_pass, "654321");
        click(login, R.id.driver_login_confirm);
        waitForToast("请确认用户名密码填写正确");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** A login the server answers with an error code is refused as a wrong password, and the progress dialog closes. */
    @Test
    public void loginRefusedWithErrorCode() {
        // The login reply comes back with HTTP status 200 but carries an error code.
        ServerState.refuse("app/login", 200);
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        type(login, R.id.driver_login_phone, DRIVER_PHONE);
        type(login, R.id.driver_login_pass, DRIVER_PASSWORD);
        click(login, R.id.driver_login_confirm);
        waitForToast("请确认用户名密码填写正确");
        // The progress dialog shown during the request must be dismissed once the refusal arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A stored login skips the login screen straight to the workbench. */
    @Test
    public void storedLoginGoesStraightToWorkbench() {
        login();
        // With a login already stored by login(), the login screen starts MainActivity and
        // finishes itself as soon as it is created.
        DriverLoginActivity again = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        nextStarted(MainActivity.class);
        assertTrue(again.isFinishing());
    }

    /** Back on the workbench: the first press only warns, a press 2.1 s later warns again, one 1.5 s after that closes every screen. */
    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() throws InterruptedException {
        login();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings is built first so that closing every screen can be checked on an Activity other
        // than the workbench.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2.1 s is beyond the two-second window, so this press counts as a new first press and
        // warns again.
        Thread.sleep(2100);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing() || settings.isFinishing());
        // 1.5 s after the last warning is inside the window, so this press exits.
        Thread.sleep(1500);
        back(main);
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    private static void back(Activity screen) {
        // Calls onKeyDown directly with a down event only; no up event is sent.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
