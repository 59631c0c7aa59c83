/*
 * Lists the vehicles bound to the logged-in driver and shows the image of the selected one.
 * getDataFromSer fetches the list from the server on every onStart, on pull-to-refresh and
 * whenever VehicleAdapter calls setChange after a server reply. It hands the result to the adapter
 * and loads the picture. The add button opens RegisterThirdActivity. When the user comes back,
 * onStart reloads the list.
 */
package com.mirelix.linboard.DriverVehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelix.linboard.MainMessage.DriverDayMsgRequest;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.login.RegisterThirdActivity;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 代表已经为司机绑定的车辆
 */
public class DriverUnBindVehicleActivity extends BaseActivity implements View.OnClickListener,
        UnBindVehicleListener,SwipeRefreshLayout.OnRefreshListener {
    //返回按钮
    private LinearLayout back;
    /**
     * Title text view; initData sets its text to the screen's heading.
     */
    private TextView head;
    //添加按钮
    private Button addVehicle;
    //车辆图片
    private ImageView vehcile_img;
    //绑定列表
    private ListView bindVehicle_list;
    //adapter
    private VehicleAdapter adapter;
    //返回数据
    private VehicleBackBean backBean;

    //加入刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts this screen from any Context. No extras are passed, because the list is fetched on
     * start.
     */
    public static void DriverIntent(Context context) {
        Intent intent = new Intent(context, DriverUnBindVehicleActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses views that are assigned only in initView, so initView must already have run, or these
     * calls fail on null.
     */
    @Override
    protected void initData(){
        head.setText("我的车辆");
        // The activity is both the adapter's Context and its change listener, so adapter-confirmed
        // changes come back to setChange.
        adapter=new VehicleAdapter(this,this);
        //添加一个车辆
        addVehicle.setOnClickListener(this);
        bindVehicle_list.setAdapter(adapter);
        //实现下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the list both on first show and on return from
        // RegisterThirdActivity after adding a vehicle.
        getDataFromSer();
    }

    /**
     * 获得车辆信息
     */
    private void getDataFromSer(){
        // A DriverDayMsgRequest is reused because the call needs only user_id.
        DriverDayMsgRequest request=new DriverDayMsgRequest();
        // The driver ID is read from shared preferences under "AccoundID", with null if nothing
        // was stored.
        request.user_id= SpUtils.getString("AccoundID",null, BaseApplication.getContext());
        RestClient.getRestService().AllVehicle(request, new Callback<VehicleBackBean>() {
            @Override
            public void success(VehicleBackBean vehicleBackBean, Response response) {
                // Stopped on both success and failure, so a pull-to-refresh spinner never stays
                // running.
                swipeRefreshLayout.setRefreshing(false);
                // Only error code "0" with non-null data updates the screen. Any other reply
                // leaves the old list and image in place without a message.
                if(vehicleBackBean.getErrorCode().equals("0")&&vehicleBackBean.getData()!=null){
                    backBean=vehicleBackBean;
                    adapter.setVehicleData(vehicleBackBean);
                    // Every vehicle with isSelect 1 loads into the same ImageView, so if several
                    // are marked, the later request replaces the earlier one. If none is marked,
                    // the previous image stays.
                    for(int i=0;i<vehicleBackBean.getData().size();i++){
                        if(vehicleBackBean.getData().get(i).getIsSelect()==1){
                            // An empty snPic is turned into null rather than passed on, because
                            // Picasso rejects an empty path string.
                            Picasso.with(BaseApplication.getContext()).
                                    load(backBean.getData().get(i).getSnPic().isEmpty()? null:backBean.getData().get(i).getSnPic()).
                                    into(vehcile_img);
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Failures only show a toast for 3; the list keeps whatever it last showed.
                ToastUtils.show("网络加载异常",3);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back button is made visible, and it and the add button share this activity's
        // onClick.
        back = bindView(R.id.img_back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        head=bindView(R.id.head_title);
        head.setVisibility(View.VISIBLE);
        vehcile_img=bindView(R.id.vehicle_imgs);
        bindVehicle_list=bindView(R.id.mybind_list);
        addVehicle=bindView(R.id.add_vehicle);
        swipeRefreshLayout = bindView(R.id.swiplayout);
    }

    @Override
    protected int getId() {
        return R.layout.activity_vehicle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_vehicle:
                // The flag 1 is passed as is. No result is awaited, because onStart reloads the
                // list when this screen is shown again.
                RegisterThirdActivity.RegisterThirdIntent(DriverUnBindVehicleActivity.this,1);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Called by the adapter after the server confirms an unbind or a selection, or an unbind fails.
     */
    @Override
    public void setChange() {
        getDataFromSer();
    }

    @Override
    public void onRefresh() {
        // The spinner stops when getDataFromSer's reply or failure arrives.
        getDataFromSer();
    }
}
