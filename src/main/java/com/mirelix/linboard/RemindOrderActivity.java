/*
 * Pop-up shown for an incoming trip. It displays the CmdOrderBean passed under "Cmd_Order" and
 * lets the driver grab or dismiss the trip. Grabbing sends the driver and trip IDs to getOrder. If
 * the first returned record has state 1, it is copied into a UtilsBean and OrderReceivActivity is
 * opened, and the trip ID and customer mobile are saved to shared preferences. Every outcome,
 * including cancel and any pause, finishes the screen, fading out where the code asks for it.
 */
package com.mirelix.linboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.calllist.GetOrderRequest;
import com.mirelix.linboard.calllist.UtilsBean;
import com.mirelix.linboard.calllist.VehicleListBackBean;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RemindOrderActivity extends BaseActivity {
    /**
     * Tag for logging failed getOrder calls.
     */
    private String TAG=getClass().getSimpleName();
    private TextView time,startlocation,endlocation;
    private Button getOrder,cancel;
    /**
     * This empty bean is replaced in onCreate by the one from the Intent.
     */
    private CmdOrderBean cmdorderbean=new CmdOrderBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below are assigned only in initView, so they must be bound by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Reads the bean stored by RemindOrderIntent. If the extra is missing, this is null and
        // the setText calls below throw.
        cmdorderbean=(CmdOrderBean)getIntent().getSerializableExtra("Cmd_Order");
        OrderonClick();
        time.setText(cmdorderbean.getTime());
        startlocation.setText(cmdorderbean.getDepartureaddr());
        endlocation.setText(cmdorderbean.getArrivaladdr());
        // A fade-in on entry, matched by the fade-out used on each exit path.
        overridePendingTransition(R.anim.fadein,0);
    }
    private void OrderonClick(){
        getOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The driver ID comes from "AccoundID" in shared preferences, and the trip ID from
                // the bean shown on screen.
                GetOrderRequest orderRequest=new GetOrderRequest();
                orderRequest.driver_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
                orderRequest.trip_id=cmdorderbean.getTripID();
                RestClient.getRestService().getOrder(orderRequest,new Callback<VehicleListBackBean>() {
                    @Override
                    public void success(VehicleListBackBean getOrderBackBean, Response response) {
                        // Error code "0" with a non-empty list goes on to the state check. Every
                        // other reply is reported as the passenger having cancelled the order.
                        if(getOrderBackBean.getErrorCode().equals("0")&&getOrderBackBean.getData().size()!=0){
                            // Only the first record is looked at. Any state other than 1 counts as
                            // a failed grab.
                            if(getOrderBackBean.getData().get(0).getState()==1){
                                // The route coordinates, addresses and trip ID are copied from the
                                // first record, and the customer ID is taken from its nested
                                // customer.
                                UtilsBean utilsBean=new UtilsBean();
                                utilsBean.setArrival_addr(getOrderBackBean.getData().get(0).getArrival_addr());
                                utilsBean.setArrival_lat(getOrderBackBean.getData().get(0).getArrival_lat());
                                utilsBean.setArrival_lng(getOrderBackBean.getData().get(0).getArrival_lng());
                                utilsBean.setCustomer_id(getOrderBackBean.getData().get(0).getCustomer().getAccountId());
                                utilsBean.setDeparture_addr(getOrderBackBean.getData().get(0).getDeparture_addr());
                                utilsBean.setDeparture_lng(getOrderBackBean.getData().get(0).getDeparture_lng());
                                utilsBean.setDeparture_lat(getOrderBackBean.getData().get(0).getDeparture_lat());
                                utilsBean.setTrip_id(getOrderBackBean.getData().get(0).getTrip_id());
                                if(getOrderBackBean!=null){
                                    // The third argument "0" is passed to OrderReceivActivity as
                                    // it stands.
                                    OrderReceivActivity.OrderIntent(RemindOrderActivity.this,utilsBean,"0");
                                }
                                // The trip ID and customer mobile are stored under "trip_id" and
                                // "user_poone" for later screens to read.
                                SpUtils.putString("trip_id",getOrderBackBean.getData().get(0).getTrip_id(),BaseApplication.getContext());
                                SpUtils.putString("user_poone",getOrderBackBean.getData().get(0).getCustomer().getMobile(),BaseApplication.getContext());
                            }else{
                                ToastUtils.show("抢单失败",4);
                            }
                        }else{
                            ToastUtils.show("乘客已取消订单",2);
                        }
                        // Reached on every success branch, so the pop-up closes whether or not the
                        // grab worked.
                        finish();
                        overridePendingTransition(0, R.anim.fadeout);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network error is logged and treated like a failed grab, then the
                        // pop-up closes.
                        Log.e(TAG, error.toString());
                        ToastUtils.show("抢单失败",4);
                        finish();
                        overridePendingTransition(0, R.anim.fadeout);
                    }
                });
            }
        });
        // Dismissing only closes the pop-up; nothing is sent to the server.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.fadeout);
            }
        });

    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        time=bindView(R.id.now_time);
        startlocation=bindView(R.id.start_user);
        endlocation=bindView(R.id.end_user);
        getOrder=bindView(R.id.getOrder);
        cancel=bindView(R.id.cancle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getId() {
        return R.layout.activity_remindorder;
    }
    /**
     * Starts this pop-up with the bean as a Serializable extra. The key "Cmd_Order" must match the
     * one read in onCreate.
     */
    public static void RemindOrderIntent(Context context,CmdOrderBean bean){
        Intent intent = new Intent(context, RemindOrderActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("Cmd_Order",bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
