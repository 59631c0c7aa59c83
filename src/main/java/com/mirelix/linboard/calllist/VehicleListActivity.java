/*
 * Shows the driver's list of open orders in a RecyclerView backed by VehicleListAdapter. getId
 * supplies the layout and initView binds the views. initData then wires the adapter and listeners
 * and starts the first load. initData uses the views bound in initView, so it depends on running
 * after it. Each load asks for page 0, 10 rows, for the driver id stored under "AccoundID", and a
 * successful reply replaces the whole list. A load can be started again by the update button,
 * which first checks the network, or by pull-to-refresh. The activity registers itself with
 * ActivityCollector in initData and unregisters in onDestroy.
 */
package com.mirelix.linboard.calllist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleListActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView vehicleList;
    private VehicleListAdapter listAdapter;
    private LinearLayout back;
    private TextView title;
    private Button upData;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy, so the collector holds this activity only
        // while it is alive.
        ActivityCollector.addActivity(this);
        listAdapter = new VehicleListAdapter(this);
        // A RecyclerView draws nothing without a layout manager, so one is set before the adapter.
        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        vehicleList.setAdapter(listAdapter);
        getVehicleListData();
        title.setText("订单列表");
        upData.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isReady keeps its value when it is already true. Otherwise it becomes true only when
        // isPress is 1, and stays false for any other value.
        if (Constants.isReady||Constants.isPress==1) {
            Constants.isReady = true;

        }
    }

    /**
     * 建立View控件
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        vehicleList = bindView(R.id.order_list);
        back = bindView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title = bindView(R.id.head_title);
        title.setVisibility(View.VISIBLE);
        upData = bindView(R.id.updata);
        progressBar = bindView(R.id.progress);
        refreshLayout = bindView(R.id.list_refresh);
    }

    @Override
    protected int getId() {
        //view和id的绑定
        return R.layout.activity_vehiclelist;
    }
    /**
     * Starts this screen from any Context. A Context that is not an Activity may need
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void VehicleListIntent(Context context){
        Intent intent = new Intent(context,VehicleListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The activity is taken out of the collector before the base class tears it down.
        ActivityCollector.removeActivity(VehicleListActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private void getVehicleListData(){
        VehicleRequest request  = new VehicleRequest();
        // The request always asks for the first page of 10 rows; no later page is ever requested.
        request.page = "0";
        request.size = "10";
        // Passes null as the default, so a driver with no stored id sends a null driverId.
        request.driverId = SpUtils.getString("AccoundID",null, BaseApplication.getContext());
        RestClient.getRestService().orderList(request, new Callback<VehicleListBackBean>() {
            @Override
            public void success(VehicleListBackBean vehicleListBackBean, Response response) {
                // Replaces the whole list and hides the progress bar. On failure the bar is hidden
                // too and a toast says the load failed.
                listAdapter.setData(vehicleListBackBean,progressBar);
            }
            @Override
            public void failure(RetrofitError error) {
                // The progress bar is hidden on failure too, so it never keeps spinning after a
                // reply.
                progressBar.setVisibility(View.GONE);
                ToastUtils.show("网络加载异常",3);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.updata:
                // Only the update button checks the network first; pull-to-refresh sends the
                // request without a check.
                if (BaseApplication.isNetworkAvailable()) {
                    getVehicleListData();
                } else {
                    ToastUtils.show("网络异常",3);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        getVehicleListData();
        // The refresh spinner stops at once, before the reply arrives; the new rows show up later
        // through setData.
        refreshLayout.setRefreshing(false);
    }
}
