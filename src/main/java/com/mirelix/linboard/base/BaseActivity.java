package com.mirelix.linboard.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mirelix.linboard.login.DriverLoginActivity;
import com.mirelix.linboard.utils.SpUtils;

import pl.tajchert.nammu.Nammu;

/**
 * Base of the app's screens: onCreate sets the layout from getId, then runs initView and initData
 * in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getId());
        initView(savedInstanceState);
        initData();
    }

    protected abstract int getId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * findViewById with the cast left to the caller's type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(int id) {
        return (T) findViewById(id);
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return DriverLoginActivity.isPhoneNumberValid(phoneNumber);
    }

    /**
     * Opens the dialer with the passenger's phone stored under "user_poone".
     */
    public static void callToUser(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + SpUtils.getString("user_poone", "", context)));
        context.startActivity(intent);
    }

    /**
     * Hands the answer to a permission request made through Nammu back to its callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
