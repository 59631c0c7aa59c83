/*
 * Driver profile hub: shows trip count, score, avatar and nickname fetched from the server, and
 * sends taps on its rows to the wallet, trips, messages, vehicle, recommend, settings and
 * profile-edit screens. initView binds every view and registers this activity with
 * ActivityCollector, which onDestroy undoes; initData only sets the header text. The account is
 * reloaded in onStart, so the figures refresh each time the screen becomes visible again. The last
 * reply is kept in backBean and handed to the profile-edit screen.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelix.linboard.DriverVehicle.DriverUnBindVehicleActivity;
import com.mirelix.linboard.MainMessage.DriverDayMsgRequest;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.driverInfo.DriverSetInfoActivity;
import com.mirelix.linboard.driverInfo.MsgCenterActivity;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;
import com.mirelix.linboard.wallet.MyWalletActivity;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriverInfoActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout img_back;
    private TextView headTitle;
    private RelativeLayout walletBt;
    private RelativeLayout person_info;
    private RelativeLayout msg_center;
    private RelativeLayout recommend;
    private RelativeLayout my_set;
    private TextView trip_count;
    private TextView score;
    private LinearLayout myTrip;
    /**
     * Last server reply, kept even when it carries an error code; null until the first reply
     * arrives, which the profile row checks.
     */
    private SettingBackBean backBean;
    private RelativeLayout myVehicle;
    private TextView nickNameTx;
    private ImageView head_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取账户信息
     */
    private void getAllDatafromSer() {
        // The user id comes from shared preferences under the "AccoundID" key; if it is absent it
        // is null and the request is still sent.
        DriverDayMsgRequest request = new DriverDayMsgRequest();
        request.user_id = SpUtils.getString("AccoundID",null,BaseApplication.getContext());
        RestClient.getRestService().MySetting(request, new Callback<SettingBackBean>() {
            @Override
            public void success(SettingBackBean settingBackBean, Response response) {
                // Stored before the error check, so the profile row opens with any reply,
                // including one carrying an error code.
                backBean = settingBackBean;
                // Views update only when the error code is "0" and data is present; otherwise the
                // earlier values stay on screen.
                if (settingBackBean.getErrorCode().equals("0") && settingBackBean.getData() != null) {
                    trip_count.setText(String.valueOf(settingBackBean.getData().getMyTripsCount()));
                    score.setText(String.valueOf(settingBackBean.getData().getScore()));
                    // Picasso's load rejects an empty path with IllegalArgumentException. It is
                    // caught so that the nickname below is still set and the avatar view keeps its
                    // previous image.
                    try {
                        Picasso.with(BaseApplication.getContext()).load(settingBackBean.getData().getAccount().getAvatar()).into(head_img);
                    }catch (IllegalArgumentException e){
                    }
                    nickNameTx.setText(settingBackBean.getData().getAccount().getNickName());
                }
            }

            // Network errors are ignored: the views keep their previous values and backBean keeps
            // its last reply.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    protected void initData() {
        headTitle.setText("个人设置");
    }

    /**
     * The account is fetched here rather than in initData, so values changed on other screens show
     * again when the user returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getAllDatafromSer();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered so that ActivityCollector can finish this screen together with the other
        // tracked ones; it is removed in onDestroy.
        ActivityCollector.addActivity(this);
        img_back = bindView(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        headTitle = bindView(R.id.head_title);
        headTitle.setVisibility(View.VISIBLE);
        walletBt = bindView(R.id.my_wallet);
        walletBt.setOnClickListener(this);
        person_info = bindView(R.id.jump_to_info);
        person_info.setOnClickListener(this);
        msg_center = bindView(R.id.my_messagecenter);
        msg_center.setOnClickListener(this);
        recommend = bindView(R.id.my_recommended);
        recommend.setOnClickListener(this);
        my_set = bindView(R.id.my_setting);
        my_set.setOnClickListener(this);
        trip_count = bindView(R.id.tripcount);
        score = bindView(R.id.score);
        head_img = bindView(R.id.user_headimg);
        myTrip = bindView(R.id.my_trip);
        myTrip.setOnClickListener(this);
        myVehicle = bindView(R.id.my_vehicle);
        myVehicle.setOnClickListener(this);
        nickNameTx = bindView(R.id.nickName);
    }


    @Override
    protected int getId() {
        return R.layout.activity_driverinfo;
    }

    public static void DriverinfoIntent(Context context) {
        Intent intent = new Intent(context, DriverInfoActivity.class);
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
            case R.id.jump_to_info:
                // A server reply must have arrived first. Before one arrives, or if every fetch
                // failed, a server-error toast is shown instead of opening the editor.
                if (backBean != null) {
                    DriverSetInfoActivity.DriverIntent(this, backBean);
                }else{
                    ToastUtils.show("服务器异常",3);
                }
                break;
            case R.id.my_trip:
                DriverTripActivity.DriverTripIntent(this);
                break;
            case R.id.my_wallet:
                MyWalletActivity.WalletIntent(this);
                break;
            case R.id.my_messagecenter:
                MsgCenterActivity.MsgCenterIntent(this);
                break;
            case R.id.my_vehicle:
                DriverUnBindVehicleActivity.DriverIntent(this);
                break;
            case R.id.my_recommended:
                RecommendActivity.RecommendIntent(this);
                break;
            case R.id.my_setting:
                SettingActivity.SettingIntent(this);
                break;
            case R.id.img_back:
                finish();
                break;

        }

    }
}
