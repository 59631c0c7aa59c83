package com.mirelix.linboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.mirelix.linboard.person.DriverInfoActivity;
import com.mirelix.linboard.stub.server.ServerState;

/** Shared by the personal screens' tests: the personal centre, popups and camera photos. */
public abstract class PersonalTestBase extends AppTestBase {

    /** Opens the personal centre (after login) and waits for its settings reply. */
    protected static DriverInfoActivity personalCentre() {
        DriverInfoActivity.DriverinfoIntent(anyScreen());
        DriverInfoActivity centre = opened(DriverInfoActivity.class);
        String name = ServerState.account(DRIVER_PHONE).get("nickName").getAsString();
        waitUntil("settings reply", () -> shows(centre.findViewById(R.id.nickName), name));
        return centre;
    }

    /** Opens the photo popup with the opener, takes a camera photo and answers the camera. */
    protected static void takePhoto(Activity screen, int opener) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, opener);
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the permission request and the camera, answered here
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
    }
}
