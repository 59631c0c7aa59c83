/*
 * Shows the bill screen for one trip. The static ReceiptIntent stores the trip, customer, route
 * and amount in static fields before launching, and initView and initData read them back to fill
 * the layout. While the screen is open, a chat-SDK listener watches for PAYTRIP command messages
 * and passes each one through MyHandler, which switches the status icon and text to the paid
 * state. The ready button runs a two-stage flow kept in payStage: at stage 3 it asks the backend
 * to confirm the bill and moves to stage 4 on success, and at stage 4 it opens the vehicle list
 * and finishes. The title-bar image opens a dialog that edits the displayed price, and the
 * customer's avatar is fetched by trip id.
 */
package com.mirelix.linboard.receipt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.mirelix.linboard.MainMessage.LastOrderBackBean;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.journey.OrderBackBean;
import com.mirelix.linboard.journey.OrderRequest;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener, so one onClick handles the call, price-edit and ready
 * buttons by view id.
 */
public class ReceiptActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created with the instance. It holds the activity only through a weak reference, so a queued
     * payment message does not keep a finished screen reachable.
     */
    private MyHandler handler = new MyHandler(this);

    private TextView endinfo;
    private TextView stardinfo;
    private TextView priceinfo;
    private TextView headtitle;
    private TextView waitState;
    private ImageView customerAvatar;
    private ImageView waiting_pay_icon;
    private Button callUser;
    private Button readyBt;
    private RelativeLayout payMessage;
    private View viewLine;
    private ImageView changeprice;
    private EditText price_edit;

    private String customerAvatarUrl;
    /**
     * Kept in a field so that onDestroy removes the same listener instance that getPayState
     * registered.
     */
    private EMMessageListener msgListener;

    /**
     * These fields are static so that ReceiptIntent can fill them before any instance exists. Each
     * launch overwrites the previous values, and payStage is shared by every instance.
     */
    private static double money;
    /**
     * Holds 3 while the bill is unconfirmed and 4 after the backend accepts it. initView resets it
     * to 3 on every creation.
     */
    private static int payStage;
    private static String startLocation;
    private static String endLocation;
    private static String tripID;
    private static String customerId;

    /**
     * No extras are put on the intent, and the values travel only through the static fields, so
     * they must be assigned before startActivity, as done here.
     */
    public static void ReceiptIntent(Context context, String tripId ,String customerId, String start, String end , double money) {
        Intent intent = new Intent(context, ReceiptActivity.class);
        tripID = tripId;
        ReceiptActivity.customerId = customerId;
        startLocation = start;
        endLocation = end;
        ReceiptActivity.money = money;
        context.startActivity(intent);
    }

    /**
     * Must run after initView, because it uses readyBt and text views that initView binds. It
     * fills the route texts from the static fields and starts the avatar request with the stored
     * trip id.
     */
    @Override
    protected void initData() {
        readyBt.setOnClickListener(this);
        // The start and end strings are format resources that take the location as their argument.
        stardinfo.setText(getString(R.string.start_location, startLocation));
        endinfo.setText(getString(R.string.end_location, endLocation));
        headtitle.setText("确认账单");

        // The avatar lookup uses tripID from ReceiptIntent, while the confirm request reads its
        // trip id from SharedPreferences.
        getCustomerAvatar(tripID);

    }

    /**
     * Registers the payment listener first, then resets payStage to 3 so that each opening starts
     * unconfirmed, and only then binds the views.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        getPayState();
        payStage = 3;
        stardinfo = (TextView) findViewById(R.id.tour_price_startinfo);
        endinfo = (TextView) findViewById(R.id.tour_price_endinfo);
        readyBt = (Button) findViewById(R.id.tour_price_ready_bt);
        customerAvatar = (ImageView) findViewById(R.id.customer_avatar);
        priceinfo = (TextView) findViewById(R.id.tour_price_text);
        // Shows the launch amount as raw double text, for example 25.0 is shown as "25.0", until
        // the edit dialog replaces it.
        priceinfo.setText(String.valueOf(money));
        headtitle = (TextView) findViewById(R.id.head_title);
        payMessage = (RelativeLayout) findViewById(R.id.pay_message);
        callUser = (Button) findViewById(R.id.call_to_user);
        callUser.setOnClickListener(this);
        waiting_pay_icon = (ImageView) findViewById(R.id.money_icon);
        waitState = (TextView) findViewById(R.id.wait_pay);
        viewLine = findViewById(R.id.line_line);
        changeprice = (ImageView) findViewById(R.id.head_right_img);
        // Makes the title-bar image visible so that it can act as the price-edit button.
        changeprice.setVisibility(View.VISIBLE);
        changeprice.setOnClickListener(this);

    }

    @Override
    protected int getId() {
        return R.layout.activity_receipt;
    }

    /**
     * 实时获取付款情况，付款之后显示已付款
     */
    private void getPayState() {
        /*获取订单支付价格*/
        msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {

            }

            // Only command messages matter here. Each one whose action is PAYTRIP becomes a
            // message with what 1, carrying its money attribute or an empty string if that
            // attribute is absent, posted to handler so the view change runs on the handler's
            // thread.
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // This cast assumes that every message delivered to this callback has a
                    // command body.
                    EMCmdMessageBody cmdMeg = (EMCmdMessageBody) message.getBody();
                    if (cmdMeg.action().equals("PAYTRIP")) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message.getStringAttribute("money", "");
                        handler.sendMessage(msg);
                    }

                }
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };

        // The listener is registered on the global chat manager and stays there until onDestroy
        // removes it.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity. It looks the
     * activity up through the weak reference for each message, and only what 1 changes the view,
     * to the paid icon and text.
     */
    static class MyHandler extends Handler {
        WeakReference<ReceiptActivity> thisActivity;

        MyHandler(ReceiptActivity activity) {
            thisActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReceiptActivity activity = thisActivity.get();
            switch (msg.what) {
                case 1:
                    activity.waiting_pay_icon.setImageResource(R.mipmap.pay_finish);
                    activity.waitState.setText("支付完成");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Unregisters the listener. Otherwise the chat manager would keep delivering PAYTRIP commands
     * that post to this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    /**
     * Copies the shared press flag into Constants.isReady: 0 gives false, 1 gives true, and any
     * other value leaves isReady as it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.isPress == 0) {
            Constants.isReady = false;
        } else if (Constants.isPress == 1) {
            Constants.isReady = true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_to_user:
                callToUser(this);
                break;

            case R.id.head_right_img:
                // The dialog layout is inflated again on every tap, and price_edit is pointed at
                // its new field so that the positive-button callback reads the dialog now showing.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_changeprice, null);
                this.price_edit = (EditText) dialogView.findViewById(R.id.price_editTx);
                new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setTitle("编辑金额")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Non-empty input is parsed with Integer.valueOf and formatted
                                // through the priceinfo resource, so "30" becomes the integer 30.
                                // Only the displayed text changes: money is untouched, and the
                                // confirm request sends just a trip id.
                                String price = price_edit.getText().toString();
                                if (!(price.length() == 0)) {
                                    dialog.dismiss();
                                    priceinfo.setText(getString(R.string.priceinfo, Integer.valueOf(price)));
                                } else {
                                    ToastUtils.showLong("输入金额有误！请重新输出");
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;

            case R.id.tour_price_ready_bt:
                // Stage 3 confirms the bill with the backend. Any other stage continues to the
                // vehicle list.
                if (payStage == 3) {
                    OrderRequest request = new OrderRequest();
                    // The trip id comes from the "trip_id" preference, defaulting to null, and not
                    // from the static tripID.
                    request.trip_id = SpUtils.getString("trip_id", null, BaseApplication.getContext());
                    RestClient.getRestService().pay(request, new Callback<OrderBackBean>() {
                        @Override
                        public void success(OrderBackBean orderBackBean, Response response) {
                            // The bill counts as confirmed only once the backend accepts it.
                            if (orderBackBean.getErrorCode().equals("0")) {
                                readyBt.setText("继续接单");
                                headtitle.setText("订单详情");
                                waiting_pay_icon.setVisibility(View.VISIBLE);
                                waitState.setVisibility(View.VISIBLE);
                                viewLine.setVisibility(View.VISIBLE);
                                // setMargins takes pixels, so the payment block is pushed down 350
                                // px whatever the screen density, to make room for the status
                                // views just shown.
                                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) payMessage.getLayoutParams();
                                rp.setMargins(0, 350, 0, 0);
                                payMessage.setLayoutParams(rp);
                                // Moving to stage 4 is what makes the next tap on the same button
                                // leave the screen.
                                payStage = 4;
                            } else {
                                ToastUtils.show(R.string.bill_confirm_failed, 3);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On a network failure payStage stays at 3, so tapping again retries
                            // the confirmation.
                            ToastUtils.show("网络加载异常",3);
                        }
                    });
                } else {
                    // Finishing this activity after starting the vehicle list keeps the receipt
                    // screen off the back stack.
                    VehicleListActivity.VehicleListIntent(this);
                    this.finish();
                }
                break;
        }
    }

    /**
     * Neither key override calls super, so the Activity's default key handling, including Back,
     * never runs on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 获取乘客头像
     */
    private void getCustomerAvatar(String tripId) {
        // The request carries only the trip id. The avatar is loaded only when errorCode is "0".
        OrderRequest request = new OrderRequest();
        request.trip_id = tripId;

        RestClient.getRestService().getOneOrder(request, new Callback<LastOrderBackBean>() {
            @Override
            public void success(LastOrderBackBean lastOrderBackBean, Response response) {
                if (lastOrderBackBean.getErrorCode().equals("0")) {
                    customerAvatarUrl = lastOrderBackBean.getData().getCustomer().getAvatar();
                    // An empty URL is replaced with null, because Picasso rejects an empty path
                    // but treats null as no image. fit() waits for the view to be measured before
                    // it scales.
                    Picasso.with(ReceiptActivity.this).load(customerAvatarUrl.isEmpty() ? null : customerAvatarUrl).fit().into(customerAvatar);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged, and the avatar keeps whatever the layout shows by
                // default.
                LogUtils.d("获取订单失败");
            }
        });
    }


}
