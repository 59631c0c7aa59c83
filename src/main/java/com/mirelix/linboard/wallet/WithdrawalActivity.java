/*
 * Withdrawal history screen: a pull-to-refresh list of the driver's withdrawal records fetched
 * from the server. initView binds the views, creates the adapter and adds the list footer;
 * initData attaches the adapter and the refresh listener and runs the first fetch. getData serves
 * both the first load and every pull-down refresh, and its success and failure paths both stop the
 * refresh spinner. It reuses BalanceRequest as the request body, so the driver id is read the same
 * way as on the wallet screen.
 */
package com.mirelix.linboard.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * 提现记录
 */
public class WithdrawalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView withdrawaListView;
    /**
     * Created in initView and updated through setData only when a reply has error code "0" and
     * non-null data.
     */
    private WithdrawaAdapter adapter;
    private LinearLayout back;
    private TextView head;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void initData() {
        // Relies on initView having run first, since the adapter, the list and the refresh layout
        // are all created there.
        withdrawaListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    private void getData() {
        BalanceRequest balanceRequest = new BalanceRequest();
        // If no id is stored under AccoundID, the request goes out with a null driver id.
        balanceRequest.driver_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());

        RestClient.getRestService().withdrawal(balanceRequest, new Callback<WithdrawBackBean>() {
            @Override
            public void success(WithdrawBackBean withdrawBackBean, Response response) {
                // Stopped before the reply is checked, so every response, good or bad, ends the
                // refresh animation.
                swipeRefreshLayout.setRefreshing(false);
                // Only error code "0" with non-null data replaces the list; otherwise the adapter
                // keeps its previous rows and a toast is shown.
                if (withdrawBackBean.getErrorCode().equals("0") && withdrawBackBean.getData() != null) {
                    adapter.setData(withdrawBackBean.getData());
                } else
                    ToastUtils.show("提现记录获取失败", 3);
            }

            @Override
            public void failure(RetrofitError error)
            {
                // A failed call also leaves the current rows in place.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.show("提现记录获取失败", 3);
            }
        });
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        withdrawaListView = (ListView) bindView(R.id.withdrawal);
        // The adapter exists before the first request, so the list stays empty until getData
        // succeeds.
        adapter = new WithdrawaAdapter(this);
        back = (LinearLayout) bindView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        head = (TextView) bindView(R.id.head_title);
        head.setText("提现记录");
        head.setVisibility(View.VISIBLE);
        // The footer is added here, before initData calls setAdapter, which is the order older
        // ListView versions require; inflating with a null parent drops the footer root's layout
        // params.
        withdrawaListView.addFooterView(LayoutInflater.from(this)
                .inflate(R.layout.listivew_foot, null));
        // Bound here because initData registers this activity as its refresh listener.
        swipeRefreshLayout = (SwipeRefreshLayout) bindView(R.id.list_refresh);
    }

    @Override
    protected int getId() {
        return R.layout.activity_withdrawal;
    }

    /**
     * Opened from the wallet screen's record button; no extras are needed.
     */
    public static void WithDrawalIntent(Context context) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every pull re-sends the same full request; there is no paging parameter.
     */
    @Override
    public void onRefresh() {
        // The spinner stops when getData's reply or failure arrives.
        getData();//下拉刷新
    }

}
