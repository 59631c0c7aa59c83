package com.mirelix.linboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.login.DriverLoginActivity;
import com.mirelix.linboard.stub.server.ServerState;
import com.mirelix.linboard.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in (started once per JVM), bounded waits on the main
 * looper, the seeded driver's login through the login screen, chat pushes and screen lookups.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DRIVER_PHONE = "13800000001";
    protected static final String DRIVER_PASSWORD = "123456";
    protected static final String DRIVER_ID = "d1001";

    /** Every test starts from the backend stand-in's seed. */
    @Before
    public void resetServer() throws Exception {
        ServerState.reset();
    }

    /** The app's statics and the chat relay outlive a test's Application: reset them. */
    @After
    public void resetStatics() {
        Constants.isReady = false;
        Constants.isPress = 0;
        Constants.hasOrder = true;
        ActivityCollector.activities.clear();
        List<?> listeners = ReflectionHelpers.getField(EMClient.getInstance().chatManager(), "listeners");
        listeners.clear();
        EMClient.getInstance().logout(true);
    }

    /** An open screen to start others from, as the app does (not from the Application). */
    protected static Activity anyScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next started activity, checks its class and opens it. */
    protected static <T extends Activity> T opened(Class<T> screen) {
        Intent intent = nextStarted(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next activity started by the app and checks its class. */
    protected static Intent nextStarted(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + screen.getSimpleName(),
                () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs the seeded driver in through the login screen, up to the welcome screen. */
    protected static void login() {
        login(DRIVER_PHONE, DRIVER_PASSWORD);
    }

    protected static void login(String phone, String password) {
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        type(login, R.id.driver_login_phone, phone);
        type(login, R.id.driver_login_pass, password);
        login.findViewById(R.id.driver_login_confirm).performClick();
        nextStarted(WelcomeActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Sends a chat command from the backend or a passenger to the logged-in driver. */
    protected static void push(String action, String... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setReceipt(DRIVER_ID);
        message.addBody(new EMCmdMessageBody(action));
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        idle();
    }

    /** The content of the newest popup window, e.g. a chooser the screen opened. */
    protected static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** True when some visible view under root shows exactly this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
