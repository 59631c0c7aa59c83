/*
 * Walks the three-step driver registration, vehicle binding from each of its entries, and the
 * forgotten or changed password flow, along with the refusals each form gives. Helpers fill the
 * step-one and reset forms and read SMS codes from ServerState. They answer camera and gallery
 * requests with generated images and tap through popup choosers. expectRefusal checks for a toast
 * and confirms that no screen started or finished. Results are read back from ServerState accounts
 * and vehicles, including the pixel size of each stored photo, downloaded from its URL.
 */
package com.mirelix.linboard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirelix.linboard.AppTestBase;
import com.mirelix.linboard.DriverVehicle.DriverUnBindVehicleActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.person.SettingActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class RegisterJobsTest extends AppTestBase {
    /**
     * This phone has no account at the start, so it is used for new registrations, while
     * DRIVER_PHONE is the seeded account.
     */
    private static final String PHONE = "13700000003";

    /** 获取 sends an SMS code and counts down; 下一步 registers and opens step 2. */
    @Test
    public void registerFirstStep() {
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        click(login, R.id.driver_register);
        RegisteredFirstActivity first = opened(RegisteredFirstActivity.class);
        stepOne(first, PHONE);
        // Right after the tap the countdown reads 60s or a count starting with 5, such as 59s.
        assertTrue(text(first, R.id.reigster_codeTx).matches("5\\d+s|60s"));
        waitForToast("注册成功");
        assertEquals("secret1", ServerState.account(PHONE).get("password").getAsString());
        // 61 s of looper time runs the countdown out and restores the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", text(first, R.id.reigster_codeTx));
    }

    /** Name, 女, 护照, number, two photos (camera, gallery) -> registerSecond -> step 3 (vehicle binding's entry 2) binds to the new account. */
    @Test
    public void registerSecondStep() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisteredFirstActivity first = Robolectric.buildActivity(RegisteredFirstActivity.class).setup().get();
        RegisterSecondActivity second = stepOne(first, PHONE);
        type(second, R.id.register_second_name, "王师傅");
        click(second, R.id.gender_img);
        popupClick(R.id.woman);
        click(second, R.id.sn_img);
        popupClick(R.id.driver_pass);
        type(second, R.id.register_second_sn_number, "E12345678");
        click(second, R.id.vehicle_head_img);
        popupClick(R.id.item_popupwindows_camera);
        // The camera answer carries a 640x480 bitmap in the data extra; it is stored as 320x240,
        // half the size on each side.
        answer(second, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        click(second, R.id.vehicle_end_img);
        pickFromGallery(second);
        click(second, R.id.next_step_second);
        // Step 3 binds plate 津B2 and frame FRAME2 with no photo and then returns to the login
        // screen.
        confirmBind(opened(RegisterThirdActivity.class), "津B2", "FRAME2", false);
        nextStarted(DriverLoginActivity.class);
        waitForToast("绑定车辆完成，请重新登录");
        JsonObject account = ServerState.account(PHONE);
        // The vehicle list is looked up by the new account's id.
        assertEquals("FRAME2", ServerState.vehicles(account.get("accountId").getAsString())
                .get(0).getAsJsonObject().get("sn").getAsString());
        assertEquals("王师傅", account.get("nickName").getAsString());
        assertEquals(2, account.get("gender").getAsInt());
        JsonObject driver = account.getAsJsonObject("driver");
        assertEquals(2, driver.get("type").getAsInt());
        assertEquals("E12345678", driver.get("passport").getAsString());
        assertEquals("320x240", size(driver.get("snnpicPositive").getAsString()));
        // The 400x300 gallery picture keeps its size when stored, unlike the halved camera
        // picture.
        assertEquals("400x300", size(driver.get("snnpicReverse").getAsString()));
    }

    /** Vehicle binding, entries 1 and 3 (2 in registerSecondStep): plate, frame and photo bound to the logged-in driver, then the entry's own next screen; with no photo picked none is sent. */
    @Test
    public void bindVehicleFromEachEntry() throws Exception {
        login();
        // Entry 1 goes on to DriverUnBindVehicleActivity, while entry 3 finishes its own screen
        // instead.
        RegisterThirdActivity third = bind(1, "津B1", "FRAME1", true);
        nextStarted(DriverUnBindVehicleActivity.class);
        waitForToast("绑定车辆完成");
        third = bind(3, "津B3", "FRAME3", false);
        waitUntil("finish", third::isFinishing);
        JsonArray vehicles = ServerState.vehicles(DRIVER_ID);
        assertEquals(3, vehicles.size());
        // The list holds the seeded vehicle followed by the two bound here in binding order, so
        // index 1 is FRAME1 and index 2 is FRAME3.
        JsonObject first = vehicles.get(1).getAsJsonObject();
        assertEquals("津B1", first.get("plateNumber").getAsString());
        assertEquals("FRAME1", first.get("sn").getAsString());
        assertEquals("400x300", size(first.get("snPic").getAsString()));
        // With no photo picked, snPic is stored as an empty string.
        assertEquals("", vehicles.get(2).getAsJsonObject().get("snPic").getAsString());
    }

    /** The code and a new password twice reset it; from login back to login, from settings back to settings. */
    @Test
    public void forgotAndChangePassword() {
        DriverLoginActivity login = Robolectric.buildActivity(DriverLoginActivity.class).setup().get();
        click(login, R.id.forget);
        resetPassword(opened(ForgetPassActivity.class), "newpass1");
        nextStarted(DriverLoginActivity.class);
        waitForToast("密码更新成功，请重新登录");
        // Logging in with the new password proves the reset reached the server.
        login(DRIVER_PHONE, "newpass1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.change_pass);
        ForgetPassActivity change = opened(ForgetPassActivity.class);
        resetPassword(change, "newpass2");
        nextStarted(SettingActivity.class);
        waitForToast("密码更新成功");
        assertTrue(change.isFinishing());
        assertEquals("newpass2", ServerState.account(DRIVER_PHONE).get("password").getAsString());
    }

    /** Step 1 refuses empty fields, malformed phones and differing passwords, and tells the server's refusal of a wrong code, without registering. */
    @Test
    public void registerFirstStepChecks() {
        RegisteredFirstActivity first = Robolectric.buildActivity(RegisteredFirstActivity.class).setup().get();
        // The code button with no phone typed asks for a phone number.
        click(first, R.id.reigster_codeTx);
        waitForToast("请输入手机号");
        fill(first, PHONE, "123456", "", "pw");
        expectRefusal(first, R.id.next_step, "输入信息有误");
        fill(first, "1370000000", "123456", "pw", "pw");
        expectRefusal(first, R.id.next_step, "手机号输入有误，请重新输入！");
        fill(first, PHONE, "123456", "pw", "pw2");
        expectRefusal(first, R.id.next_step, "验证码输入有误，请重新输入!");
        // 000000 passes the local checks but is a code the server rejects, so this refusal comes
        // from the server.
        fill(first, PHONE, "000000", "pw", "pw");
        expectRefusal(first, R.id.next_step, "注册失败,确认注册信息填写完整");
        // None of the refused attempts created an account for PHONE.
        assertNull(ServerState.account(PHONE));
    }

    /** Step 1: a registered phone goes on to step 2; a failed request tells so and stays. */
    @Test
    public void registerFirstStepFailures() {
        RegisteredFirstActivity first = Robolectric.buildActivity(RegisteredFirstActivity.class).setup().get();
        // DRIVER_PHONE is already registered; the toast says so, and the flow still moves on to
        // step 2.
        fill(first, DRIVER_PHONE, "123456", "pw", "pw");
        click(first, R.id.next_step);
        waitForToast("该用户已注册");
        nextStarted(RegisterSecondActivity.class);
        ServerState.refuse("app/register", 500);
        fill(first, PHONE, "123456", "pw", "pw");
        expectRefusal(first, R.id.next_step, "网络异常");
    }

    /** Step 2: a refusal by the server is told; the tail picture asks for the camera as the head one does. */
    @Test
    public void registerSecondStepRefusalAndPermission() {
        // register/two answers 200 with an error, which step 2 shows as the registration-failed
        // toast.
        ServerState.refuse("register/two", 200);
        RegisterSecondActivity.RegisterSecondIntent(anyScreen(), DRIVER_PHONE);
        RegisterSecondActivity second = fillSecond(opened(RegisterSecondActivity.class));
        expectRefusal(second, R.id.next_step_second, "注册失败,确认注册信息填写完整");
        click(second, R.id.vehicle_end_img);
        // Only the last permission request is checked, and it must include CAMERA.
        assertTrue(Arrays.asList(shadowOf(second).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    /** Step 2 restored after its process was killed (statics lost) still registers the driver's mobile. */
    @Test
    public void registerSecondStepAfterProcessDeath() {
        RegisterSecondActivity.RegisterSecondIntent(anyScreen(), DRIVER_PHONE);
        Intent intent = nextStarted(RegisterSecondActivity.class);
        // Nulling the static field leaves the intent as the only source of the phone for the
        // rebuilt screen.
        ReflectionHelpers.setStaticField(RegisterSecondActivity.class, "driverPhone", null);
        click(fillSecond(Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get()),
                R.id.next_step_second);
        nextStarted(RegisterThirdActivity.class);
        assertEquals("王师傅", ServerState.account(DRIVER_PHONE).get("nickName").getAsString());
    }

    /** Step 2 needs all four fields. */
    @Test
    public void registerSecondStepNeedsEveryField() {
        RegisterSecondActivity.RegisterSecondIntent(anyScreen(), PHONE);
        RegisterSecondActivity second = opened(RegisterSecondActivity.class);
        // Each pass empties one field and fills the other three with 男, so four passes cover each
        // field missing on its own.
        int[] fields = {R.id.register_second_name, R.id.register_second_sex, R.id.register_second_sn,
                R.id.register_second_sn_number};
        for (int empty : fields) {
            for (int field : fields) {
                type(second, field, field == empty ? "" : "男");
            }
            expectRefusal(second, R.id.next_step_second, "注册信息不完整");
        }
    }

    /** Binding needs both plate and frame number. */
    @Test
    public void bindVehicleNeedsPlateAndFrame() {
        login();
        RegisterThirdActivity.RegisterThirdIntent(anyScreen(), 3);
        RegisterThirdActivity third = opened(RegisterThirdActivity.class);
        type(third, R.id.vehicle_frame, "FRAME9");
        expectRefusal(third, R.id.confirm_register, "输入信息为空，请确认输入正确");
        type(third, R.id.vehicle_license, "津B9");
        type(third, R.id.vehicle_frame, "");
        expectRefusal(third, R.id.confirm_register, "输入信息为空，请确认输入正确");
        // Only the seeded vehicle remains after both refusals.
        assertEquals(1, ServerState.vehicles(DRIVER_ID).size());
    }

    /** Password reset refuses empty fields, malformed phones, differing passwords and a wrong code; the password stays. A failed code request is told. */
    @Test
    public void resetPasswordChecks() {
        ForgetPassActivity.ForgetPassIntent(anyScreen(), 1);
        ForgetPassActivity forget = opened(ForgetPassActivity.class);
        fillReset(forget, DRIVER_PHONE, "", "pw", "pw");
        expectRefusal(forget, R.id.driver_forget_confirm, "输入信息有误");
        fillReset(forget, "138000000012", "123456", "pw", "pw");
        expectRefusal(forget, R.id.driver_forget_confirm, "手机号输入有误，请重新输入！");
        fillReset(forget, DRIVER_PHONE, "123456", "pw", "pw2");
        expectRefusal(forget, R.id.driver_forget_confirm, "验证密码出错");
        fillReset(forget, DRIVER_PHONE, "000000", "pw", "pw");
        // 000000 reaches the server and is refused there, so the stored password is still
        // DRIVER_PASSWORD.
        expectRefusal(forget, R.id.driver_forget_confirm, "密码更新失败，请检查输入信息");
        assertEquals(DRIVER_PASSWORD, ServerState.account(DRIVER_PHONE).get("password").getAsString());
        // With the authentication path refused, the code request itself fails with the network
        // toast.
        ServerState.refuse("authentication", 500);
        click(forget, R.id.forget_countdown);
        waitForToast("网络异常");
    }

    /**
     * Types the phone, requests a code, waits until the server has issued it, and submits it with
     * password secret1 typed twice. It returns the step-2 screen the reply opens.
     */
    private static RegisterSecondActivity stepOne(RegisteredFirstActivity first, String phone) {
        type(first, R.id.register_phone, phone);
        click(first, R.id.reigster_codeTx);
        waitUntil("SMS code", () -> ServerState.smsCode(phone) != null);
        fill(first, phone, ServerState.smsCode(phone), "secret1", "secret1");
        click(first, R.id.next_step);
        return opened(RegisterSecondActivity.class);
    }

    /**
     * Fills all four step-2 fields with valid text, including an 18-character ID number.
     */
    private static RegisterSecondActivity fillSecond(RegisterSecondActivity second) {
        type(second, R.id.register_second_name, "王师傅");
        type(second, R.id.register_second_sex, "男");
        type(second, R.id.register_second_sn, "身份证");
        type(second, R.id.register_second_sn_number, "120101199001011234");
        return second;
    }

    /**
     * Fills the four step-one fields; any argument may be empty to provoke a refusal.
     */
    private static void fill(Activity first, String phone, String code, String pass, String confirm) {
        type(first, R.id.register_phone, phone);
        type(first, R.id.register_code, code);
        type(first, R.id.register_pass, pass);
        type(first, R.id.register_confirm_pass, confirm);
    }

    /**
     * Fills the four reset fields, in the same order as fill does.
     */
    private static void fillReset(Activity forget, String phone, String code, String pass, String confirm) {
        type(forget, R.id.driver_forget_phone, phone);
        type(forget, R.id.driver_verification_phone, code);
        type(forget, R.id.driver_newpass_phone, pass);
        type(forget, R.id.driver_confirmnewpass_phone, confirm);
    }

    /**
     * Requests a code for DRIVER_PHONE, waits for it, and confirms with the new password typed
     * twice; the caller checks which screen the flow returns to.
     */
    private static void resetPassword(ForgetPassActivity forget, String password) {
        type(forget, R.id.driver_forget_phone, DRIVER_PHONE);
        click(forget, R.id.forget_countdown);
        waitUntil("SMS code", () -> ServerState.smsCode(DRIVER_PHONE) != null);
        fillReset(forget, DRIVER_PHONE, ServerState.smsCode(DRIVER_PHONE), password, password);
        click(forget, R.id.driver_forget_confirm);
    }

    /** Taps the button, expects its toast and no next screen, even after the server would have answered. */
    private static void expectRefusal(Activity screen, int button, String toast) {
        click(screen, button);
        waitForToast(toast);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // Wrapped in an AssertionError so callers need not declare InterruptedException.
            throw new AssertionError(e);
        }
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /**
     * Opens RegisterThirdActivity for the given entry and fills it through confirmBind.
     */
    private static RegisterThirdActivity bind(int entry, String plate, String frame, boolean photo) throws Exception {
        RegisterThirdActivity.RegisterThirdIntent(anyScreen(), entry);
        return confirmBind(opened(RegisterThirdActivity.class), plate, frame, photo);
    }

    private static RegisterThirdActivity confirmBind(RegisterThirdActivity third, String plate, String frame,
                                                     boolean photo) throws Exception {
        type(third, R.id.vehicle_license, plate);
        type(third, R.id.vehicle_frame, frame);
        // Without a photo the picture layout is never tapped, so the binding is sent with no
        // picture.
        if (photo) {
            click(third, R.id.vehicle_layout);
            pickFromGallery(third);
        }
        click(third, R.id.confirm_register);
        return third;
    }

    /** Picks a 400x300 PNG through the chooser's gallery button. */
    private static void pickFromGallery(Activity screen) throws Exception {
        popupClick(R.id.item_popupwindows_Photo);
        File picked = File.createTempFile("picked", ".png");
        // A blank RGB image is written to a temporary file and returned to the screen as a file
        // URI.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        answer(screen, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The size of a picture the server keeps, as "WxH". */
    private static String size(String url) throws Exception {
        // Downloads the picture from the stored URL and decodes it to read its width and height.
        BufferedImage image = ImageIO.read(new URL(url));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** Answers the picker intent the screen started for a result (skipping the permission request). */
    private static void answer(Activity screen, String action, Intent data) {
        // Empties the application's queue of started intents, idling after each one, before the
        // screen's for-result requests are read.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            idle();
        }
        IntentForResult request;
        // Pops for-result requests until one has the given action, skipping the others. If none
        // matches, request becomes null and the loop condition throws NullPointerException.
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction()));
        // Delivers RESULT_OK with the given data to the screen as the answer to that exact
        // request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * Taps a view inside the most recently shown popup chooser.
     */
    private static void popupClick(int id) {
        popup().findViewById(id).performClick();
    }
}
