/*
 * Wallet screen that shows the logged-in driver's balance and links to the withdrawal history.
 * initView binds the title, the balance text, and the back and record buttons, and registers this
 * activity as their click handler. initData then sets the title and sends a balance request built
 * from the stored driver id. The reply arrives asynchronously and writes into the balance view, so
 * that view must already be bound when initData runs.
 */
package com.mirelix.linboard.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView head_title;
    /**
     * Set only by the balance reply callback; it keeps its current text if the request fails.
     */
    private TextView balance;
    private LinearLayout back;
    private LinearLayout record_money;//提现记录

    /**
     * 从服务器获取司机钱包金额
     */
    private void getDriverWalletFromSer() {

        BalanceRequest balanceRequest = new BalanceRequest();
        // If nothing is saved under AccoundID, the request is sent with a null driver id.
        balanceRequest.driver_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
        //发送我的钱包的网络请求
        RestClient.getRestService().MyWallet(balanceRequest, new Callback<WalletBackBean>() {
            @Override
            public void success(WalletBackBean walletBackBean, Response response) {
                // Whatever getData returns is turned into text with String.valueOf and shown
                // as-is, with no formatting.
                balance.setText(String.valueOf(walletBackBean.getData()));
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed call the balance view is left unchanged and only a toast is shown.
                ToastUtils.show("网络加载异常", 3);
            }
        });
    }

    @Override
    protected void initData() {
        head_title.setText("钱包");
        // The title is set first; the balance appears later, when the callback runs.
        getDriverWalletFromSer();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        head_title = (TextView) bindView(R.id.head_title);
        back = (LinearLayout) bindView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        // This activity's onClick handles both the back tap and the record tap, telling them apart
        // by view id.
        back.setOnClickListener(this);
        balance = (TextView) bindView(R.id.all_money);
        record_money = (LinearLayout) bindView(R.id.record);
        record_money.setOnClickListener(this);
    }

    @Override
    protected int getId() {
        return R.layout.activity_wallet;
    }


    /**
     * Starts this screen from any context with no extras, because the driver id is read from
     * preferences instead.
     */
    public static void WalletIntent(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Views with ids other than record and img_back fall through without any action.
        switch (v.getId()) {
            case R.id.record:
                //跳转提现记录
                WithdrawalActivity.WithDrawalIntent(this);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
