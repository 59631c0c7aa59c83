/*
 * Settings menu offering password change, feedback, about and logout, plus a back arrow. All views
 * are bound and wired in initView, which leaves initData empty. The activity joins
 * ActivityCollector, so logout can close it along with the other tracked screens.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.login.DriverLoginActivity;
import com.mirelix.linboard.login.ForgetPassActivity;
import com.mirelix.linboard.utils.SpUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static int REQUESTCODE = 1;
    private LinearLayout back;
    private TextView headTitle;
    private RelativeLayout change;
    private RelativeLayout aboutlayout;
    private TextView logoutTx;
    private RelativeLayout feedbacklayout;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered so that a logout can finish this screen together with the others; it is
        // removed in onDestroy.
        ActivityCollector.addActivity(this);
        change = bindView(R.id.change_pass);
        change.setOnClickListener(this);
        aboutlayout = bindView(R.id.about);
        aboutlayout.setOnClickListener(this);
        logoutTx = bindView(R.id.logout);
        logoutTx.setOnClickListener(this);
        back = bindView(R.id.img_back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        headTitle = bindView(R.id.head_title);
        headTitle.setText("设置");
        headTitle.setVisibility(View.VISIBLE);
        feedbacklayout = bindView(R.id.feedback);
        feedbacklayout.setOnClickListener(this);
    }


    @Override
    protected int getId() {
        return R.layout.activity_setting;
    }

    public static void SettingIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_pass:
                ForgetPassActivity.ForgetPassIntent(SettingActivity.this, 2);
                break;
            case R.id.feedback:
                FeedBackActivity.FeedBackIntent(this);
                break;
            case R.id.about:
                AboutActivity.AboutIntent(this);
                break;
            case R.id.logout:
                //退出登录更改状态，跳回登陆界面
                SpUtils.putBoolean("isLogin",false,BaseApplication.getContext());
                // finishAll closes every tracked screen, this one included. The login screen is
                // then started from this context, which can still launch activities until the
                // finish takes effect.
                ActivityCollector.finishAll();
                DriverLoginActivity.DriverLoginIntent(this);
                // The chat client is logged out after navigation has been queued; passing true
                // also unbinds the device token.
                EMClient.getInstance().logout(true);
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
