/*
 * Exercises the driver profile and message-center screens against ServerState. Profile tests log
 * in and open DriverSetInfoActivity from the personal centre. They change fields, the avatar or
 * the gender, tap update, and then read the stored account back. The message tests open
 * MsgCenterActivity and match its list rows against the driver's stored messages. ShadowToast is
 * reset between two updates so that the second waitForToast cannot match the first update's toast.
 */
package com.mirelix.linboard.driverInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirelix.linboard.PersonalTestBase;
import com.mirelix.linboard.R;
import com.mirelix.linboard.stub.server.ServerState;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (profile) and 17 (messages), and their rules. */
public class DriverInfoJobsTest extends PersonalTestBase {

    /**
     * Opens the profile from the personal centre on each call, so a second call returns a fresh
     * DriverSetInfoActivity.
     */
    private static DriverSetInfoActivity profile() {
        click(personalCentre(), R.id.jump_to_info);
        return opened(DriverSetInfoActivity.class);
    }

    /**
     * Reads the name as the server stores it, not as the screen shows it.
     */
    private static String nickName() {
        return ServerState.account(DRIVER_PHONE).get("nickName").getAsString();
    }

    /** The settings reply fills the profile; a new name and camera avatar are updated. */
    @Test
    public void profileUpdatesNameAndAvatar() {
        login();
        DriverSetInfoActivity profile = profile();
        assertEquals("张师傅", text(profile, R.id.driver_name));
        assertEquals("男", text(profile, R.id.driver_sex));
        assertEquals(DRIVER_PHONE, text(profile, R.id.driver_phone));
        assertEquals("身份证", text(profile, R.id.driver_type));
        assertEquals("120101198001010018", text(profile, R.id.driver_ssn));
        // The drawable that takePhoto leaves on the avatar is kept so the picked photo can be told
        // apart from the one downloaded later.
        takePhoto(profile, R.id.driver_img);
        ImageView avatar = profile.findViewById(R.id.driver_img);
        Drawable picked = avatar.getDrawable();
        type(profile, R.id.driver_name, "王师傅");
        click(profile, R.id.updata_msg);
        waitForToast("资料更新成功");
        assertEquals("王师傅", nickName());
        String url = ServerState.account(DRIVER_PHONE).get("avatar").getAsString();
        // The uploaded avatar is stored as a URL containing /files/, and the assertion message
        // carries the URL if it does not.
        assertTrue(url, url.contains("/files/"));
        // Picasso loads the avatar from the reply asynchronously, so the wait needs a
        // BitmapDrawable that is a different object from the picked one.
        waitUntil("avatar from the reply",
                () -> avatar.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != picked);
    }

    /** Mended slip: an update that leaves an ID-card driver's gender alone keeps them female. */
    @Test
    public void updateKeepsGenderUnchanged() {
        login();
        DriverSetInfoActivity profile = profile();
        click(profile, R.id.choose_sex);
        popup().findViewById(R.id.woman).performClick();
        assertEquals("女", text(profile, R.id.driver_sex));
        click(profile, R.id.updata_msg);
        waitForToast("资料更新成功");
        // Gender 2 is what the server stores for the 女 choice made in the popup.
        assertEquals(2, ServerState.account(DRIVER_PHONE).get("gender").getAsInt());
        ShadowToast.reset();
        DriverSetInfoActivity again = profile();
        assertEquals("女", text(again, R.id.driver_sex));
        ImageView avatar = again.findViewById(R.id.driver_img);
        // Waits for the uploaded avatar to show before the second update, so that update runs with
        // a shown avatar and an unchanged gender.
        waitUntil("uploaded avatar shown", () -> avatar.getDrawable() != null);
        click(again, R.id.updata_msg);
        waitForToast("资料更新成功");
        assertEquals(2, ServerState.account(DRIVER_PHONE).get("gender").getAsInt());
        assertEquals("女", text(again, R.id.driver_sex));
    }

    /** An update tapped while no avatar is shown (its download refused) still goes out. */
    @Test
    public void updateWithoutShownAvatar() {
        login();
        DriverSetInfoActivity profile = profile();
        takePhoto(profile, R.id.driver_img);
        // From here on, requests whose path contains /files/ are answered with 500, so the
        // reopened profile cannot download its avatar.
        ServerState.refuse("/files/", 500);
        click(profile, R.id.updata_msg);
        waitForToast("资料更新成功");
        ShadowToast.reset();
        // Drops Picasso's cached copy of the stored avatar URL; without this, the reopened screen
        // could still show the avatar from memory despite the refusal.
        Picasso.with(app()).invalidate(ServerState.account(DRIVER_PHONE).get("avatar").getAsString());
        DriverSetInfoActivity again = profile();
        type(again, R.id.driver_name, "王师傅");
        click(again, R.id.updata_msg);
        waitForToast("资料更新成功");
        assertEquals("王师傅", nickName());
    }

    /** Issue 7: a gender popup left open on one profile screen does not carry to the next. */
    @Test
    public void reopenedProfileOpensGenderPopup() {
        login();
        DriverSetInfoActivity first = profile();
        click(first, R.id.choose_sex);
        // Keeps the first screen's popup view so the reopened screen can be shown to open a
        // different one.
        View left = popup();
        click(first, R.id.img_back);
        assertTrue(first.isFinishing());
        DriverSetInfoActivity again = profile();
        click(again, R.id.choose_sex);
        View chooser = popup();
        // Checks both that the popup is a different object and that the latest popup window is
        // showing, so a popup left over from the finished screen cannot pass.
        assertTrue(chooser != left && shadowOf(app()).getLatestPopupWindow().isShowing());
        chooser.findViewById(R.id.woman).performClick();
        assertEquals("女", text(again, R.id.driver_sex));
    }

    /** Profile form: an empty name sends nothing. */
    @Test
    public void emptyNameIsRefused() {
        login();
        DriverSetInfoActivity profile = profile();
        type(profile, R.id.driver_name, "");
        click(profile, R.id.updata_msg);
        waitForToast("用户资料填写不完整");
        // idle lets any request the tap might have started finish before the stored name is
        // checked.
        idle();
        assertEquals("张师傅", nickName());
    }

    private static ListView messages() {
        login();
        MsgCenterActivity.MsgCenterIntent(anyScreen());
        ListView list = opened(MsgCenterActivity.class).findViewById(R.id.msg_center_list);
        // Waits for the adapter's data and for laid-out rows, because row() and shows() search
        // child views, which exist only for rows on screen.
        waitUntil("messages", () -> list.getAdapter().getCount() == 5 && list.getChildCount() >= 4);
        return list;
    }

    /** The driver's messages are listed; clear all empties the list and the server. */
    @Test
    public void messagesListAndClear() {
        ListView list = messages();
        for (JsonElement m : ServerState.messages(DRIVER_ID)) {
            assertTrue(shows(list, m.getAsJsonObject().get("info").getAsString()));
        }
        ((View) list.getParent().getParent()).findViewById(R.id.clear_all_text).performClick();
        // After clearing, the adapter still reports one entry, not zero, while the server's list
        // for the driver is empty.
        waitUntil("cleared", () -> list.getAdapter().getCount() == 1);
        assertEquals(0, ServerState.messages(DRIVER_ID).size());
    }

    /** Message types 1-4 each get their own title and icon. */
    @Test
    public void messageTypesHaveTheirLabels() {
        ListView list = messages();
        // Both arrays are indexed by message type minus one, so type 1 maps to 温馨提示 with warm_icon
        // and type 4 to 活动消息 with activity_icon. A type outside 1-4 throws
        // ArrayIndexOutOfBoundsException.
        String[] titles = {"温馨提示", "系统消息", "支付消息", "活动消息"};
        int[] icons = {R.mipmap.warm_icon, R.mipmap.system_icon, R.mipmap.pay_icon, R.mipmap.activity_icon};
        for (JsonElement e : ServerState.messages(DRIVER_ID)) {
            JsonObject m = e.getAsJsonObject();
            View row = row(list, m.get("info").getAsString());
            int type = m.get("type").getAsInt();
            assertTrue(titles[type - 1], shows(row, titles[type - 1]));
            ImageView icon = row.findViewById(R.id.msg_icon);
            // The drawable's shadow gives the resource id it was created from.
            assertEquals(icons[type - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Returns the first laid-out row whose views show the info text; rows that are off screen are
     * not children and fail with an AssertionError.
     */
    private static View row(ListView list, String info) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), info)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + info);
    }
}
