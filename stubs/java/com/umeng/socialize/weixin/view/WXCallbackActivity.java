/*
 * Stand-in for Umeng's WXCallbackActivity (WeChat sign-in and share, a sign-in service that is
 * not rebuilt): a plain Activity that closes itself at once. Not the real SDK.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
