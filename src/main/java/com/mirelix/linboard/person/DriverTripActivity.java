/*
 * Lists the signed-in driver's trip orders with pull-to-refresh. initView binds the views and
 * creates the adapter; initData attaches the adapter to the RecyclerView and starts the first
 * load, so initData must follow initView. Each load posts the stored driver id and, when the
 * reply's error code is "0", hands the whole reply to the adapter, which redraws and hides the
 * progress bar.
 */
package com.mirelix.linboard.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.wallet.BalanceRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DriverTripActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView driveTrip;
    private DriveTripAdapter adapter;
    private DriverTripBackBean data;
    private LinearLayout back;
    private TextView head_title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    @Override
    protected void initData() {

        head_title.setText("行程订单");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        driveTrip.setLayoutManager(linearLayoutManager);
        driveTrip.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        getDatafromSer();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        driveTrip = bindView(R.id.driver_trip);
        // Created before initData attaches it, and it starts with an empty bean so the list shows
        // zero rows until the first reply.
        adapter = new DriveTripAdapter(this);
        back = bindView(R.id.img_back);
        progressBar = bindView(R.id.dirver_bar);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_title = bindView(R.id.head_title);
        head_title.setVisibility(View.VISIBLE);
        swipeRefreshLayout = bindView(R.id.swiplayout);

    }

    private void getDatafromSer() {
        BalanceRequest request = new BalanceRequest();
        // The driver id comes from shared preferences under "AccoundID"; if it is missing it is
        // null and the request is still sent.
        request.driver_id = SpUtils.getString("AccoundID",null,BaseApplication.getContext());
        RestClient.getRestService().DriverTrip(request, new Callback<DriverTripBackBean>() {
            @Override
            public void success(DriverTripBackBean driverTripBackBean, Response response) {
                // Non-zero error codes and network failures leave both the list and the progress
                // bar unchanged.
                if (driverTripBackBean.getErrorCode().equals("0")){
                    data = driverTripBackBean;
                    adapter.setData(data,progressBar);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.activity_drivetrip;
    }

    public static void DriverTripIntent(Context context) {
        Intent intent = new Intent(context, DriverTripActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        getDatafromSer();
        // The spinner is cleared right after the request is queued, not when the reply arrives,
        // because getDatafromSer returns before its callback runs.
        swipeRefreshLayout.setRefreshing(false);
    }
}
