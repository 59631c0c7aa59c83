/*
 * Runs the driver's home screen: a looping image banner with dot indicators, a message list fed by
 * broadcasts, today's order stats, and buttons that start or stop taking orders. Going on duty
 * first asks the server for the driver's vehicles. If there are none, the driver is sent to bind
 * one; otherwise the shared Constants.isReady and isPress flags are set, the order-list and end
 * buttons appear, and LocationService starts. The end button and a long press on the start button
 * undo all of this. Each onStart reloads the day's stats and looks up the saved trip id, offering
 * to resume an unfinished order.
 */
package com.mirelix.linboard.MainMessage;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.mirelix.linboard.DriverVehicle.VehicleBackBean;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.ActivityCollector;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.calllist.UtilsBean;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.journey.OrderReceivActivity;
import com.mirelix.linboard.journey.OrderRequest;
import com.mirelix.linboard.login.RegisterThirdActivity;
import com.mirelix.linboard.person.DriverInfoActivity;
import com.mirelix.linboard.receipt.ReceiptActivity;
import com.mirelix.linboard.service.LocationService;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {
    final String TAG = this.getClass().getSimpleName();

    private ListView paylist;//系统消息

    private Button endVehicle;//终止服务
    private Button startVehicle;//开始出车
    private Button orderlistimg;//订单列表
    private LinearLayout setimg;//个人信息
    private RelativeLayout head_layout;//背景或者标题
    private PayInfoReceiver payInfoReceiver;
    private MainListAdapter adapter;
    /**
     * Created on first use by going on duty, ending duty or a long press, then reused for later
     * startService and stopService calls.
     */
    private Intent locationServiceIntent;
//顶部广告轮播图
    private int[] imgIdArray;
    private ViewPager myViewPager;
    private ViewGroup group;
    /**
     * One dot per banner image, in the same order as imgIdArray. The dot at index currentPage is
     * the lit one.
     */
    private ImageView[] tips;
    private ImageView[] mImageViews;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0
     * guarantees the first press always shows the hint.
     */
    private long firstTime = 0;

    private TextView get_order;
    private TextView get_money;
    private TextView get_closing;


    /**
     * Starts this activity straight away from the given context instead of returning an Intent.
     */
    public static void getMainIntent(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // This is the private no-argument initView, which wires up the buttons, message list and
        // banner. The Bundle overload below only binds the stats labels.
        initView();
        setSystemBar(R.color.main_title_bg);
        //注册广播消息
        IntentFilter intentFilter = new IntentFilter("com.mirelix.linboard.PAYINFOMSG");
        // Registered here and unregistered in onDestroy, so the message list receives broadcasts
        // only while this activity exists.
        payInfoReceiver = new PayInfoReceiver();
        registerReceiver(payInfoReceiver, intentFilter);

        // Restores the on-duty text and background when the static flags show the driver is
        // already on duty, for example when this screen is created again. isPress is set to 1
        // together with isReady only by the start flow.
        if (Constants.isReady&&Constants.isPress==1){
            startVehicle.setText("听单中");
            startVehicle.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.readydrive));
        }

    }

    /**
     * Fetches today's order count, completion rate and turnover for the account id saved under
     * "AccoundID", then writes them into the three stats labels. On failure the labels keep their
     * old text and only two log lines are written.
     */
    private void getDirverMsg() {
        DriverDayMsgRequest record = new DriverDayMsgRequest();

        record.user_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());


        RestClient.getRestService().driverDayMsg(record, new Callback<DriverDayMsg>() {

            @Override
            public void success(DriverDayMsg driverDayMsg, Response response) {
                // The order count is written only when the code is "0". The rate and turnover
                // below are written whenever data is present, whatever the code.
                if (driverDayMsg.getErrorCode().equals("0")) {
                    if (null != driverDayMsg.getData())

                        get_order.setText(getString(R.string.main_get_order, driverDayMsg.getData().getOrderNum()));

                }

                // Guards the two lines below: with no data, the rate and turnover labels stay as
                // they were.
                if (null == driverDayMsg.getData())
                    return;

                get_closing.setText(getString(R.string.main_get_closing, driverDayMsg.getData().getTurnoverRate()));
                // Turnover is shown as a raw number after a fixed prefix, not through a formatted
                // string resource like the other two labels.
                get_money.setText("流水 :" + String.valueOf(driverDayMsg.getData().getTurnover()));

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "获取失败");
                Log.e(TAG, error.toString());
            }


        });
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId()==R.id.start_vehicle){
            Constants.isReady=false;
            Constants.isPress=0;
            startVehicle.setText("出车");
            orderlistimg.setVisibility(View.GONE);
            endVehicle.setVisibility(View.GONE);

            startVehicle.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.main_confirm_bt));

            if (locationServiceIntent==null)
                locationServiceIntent = new Intent(MainActivity.this,LocationService.class);
            stopService(locationServiceIntent);
        }
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        get_order = (TextView) bindView(R.id.finishOrder);
        get_money = (TextView) bindView(R.id.day_money);
        get_closing = (TextView) bindView(R.id.success_order);
    }

    @Override
    protected int getId() {
        return R.layout.activity_main;
    }

    /**
     * Binds the header, buttons, message list and banner. The start button gets both a click and a
     * long-click listener, and the left header area opens the driver info screen.
     */
    private void initView() {
        head_layout = (RelativeLayout) bindView(R.id.head);
        head_layout.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.main_title_bg));

        orderlistimg = (Button) bindView(R.id.orderlist_bt);
        orderlistimg.setOnClickListener(this);

        startVehicle = (Button) bindView(R.id.start_vehicle);
        startVehicle.setOnClickListener(this);
        startVehicle.setOnLongClickListener(this);
        endVehicle = (Button) bindView(R.id.end_vehicle);
        endVehicle.setOnClickListener(this);

        setimg = (LinearLayout) bindView(R.id.head_left_img);
        setimg.setVisibility(View.VISIBLE);
        setimg.setOnClickListener(this);

        paylist = (ListView) bindView(R.id.message);
        adapter = new MainListAdapter(this);
        paylist.setAdapter(adapter);

        //初始化轮播图
        myViewPager = (ViewPager) bindView(R.id.viewpager);
        //显示的本地图片资源
        imgIdArray = new int[]{
                R.mipmap.home_view_01, R.mipmap.home_view_02, R.mipmap.home_view_03

        };
        group = (ViewGroup) bindView(R.id.icon_group);

        // The adapter cycles through these three images by taking each page position modulo their
        // count.
        viewPagerAdapter = new ViewPagerAdapter(imgIdArray, this);
        myViewPager.setAdapter(viewPagerAdapter);
        // Looks up the same icon_group view as group above; the dots are added to it as children.
        LinearLayout tipsBox = (LinearLayout) findViewById(R.id.icon_group);
        tips = new ImageView[imgIdArray.length];

        // Builds one dot per image. The first starts lit to match page 0 and the rest start dark.
        // Each dot gets 5-pixel left and right margins, and the params2 passed to addView replace
        // the 5-by-5 params1 set just before.
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(5, 5);
            imageView.setLayoutParams(params1);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.waite_icon);
            } else {
                tips[i].setBackgroundResource(R.drawable.black_icon);
            }
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            params2.leftMargin = 5;
            params2.rightMargin = 5;
            tipsBox.addView(imageView, params2);
            if (Constants.isReady)
                startVehicle.setBackground(ContextCompat.getDrawable(this, R.drawable.readydrive));
        }
        // Moves the lit dot on each page change: it darkens the dot at currentPage, then lights
        // the dot at position % count and stores that index. With 3 images, page 7 lights dot 1,
        // since 7 % 3 = 1.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {



                // currentPage is always stored already reduced modulo the image count, so it is
                // always a valid index into tips.
                tips[currentPage].setBackgroundResource(R.drawable.black_icon);
                //更新当前指针指向
                currentPage = position % imgIdArray.length;
                tips[position % imgIdArray.length].setBackgroundResource(R.drawable.waite_icon);
                Log.e("Android", position + "s");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_vehicle://开始接单
                DriverDayMsgRequest request = new DriverDayMsgRequest();
                // Same one-field request as the day-stats call, here sent to AllVehicle.
                request.user_id = SpUtils.getString("AccoundID", null, BaseApplication.getContext());

                RestClient.getRestService().AllVehicle(request, new Callback<VehicleBackBean>() {
                    @Override
                    public void success(VehicleBackBean vehicleBackBean, Response response) {

                        // Only a "0" reply is acted on; any other code leaves the screen unchanged
                        // with no message.
                        if (vehicleBackBean.getErrorCode().equals("0")) {
                            // A null or empty vehicle list means the driver must bind a vehicle
                            // first. The bind dialog opens and the driver stays off duty.
                            if (null == vehicleBackBean.getData() || vehicleBackBean.getData().size() == 0) {
                                showBindVehicleDialog();

                            } else {
                                // Acts only when the driver is off duty. Pressing again while
                                // already listening repeats the request but changes nothing.
                                // Otherwise it sets both flags, shows the list and end buttons,
                                // and starts LocationService.
                                if (!Constants.isReady) {
                                    Constants.isReady = true;
                                    Constants.isPress=1;
                                    startVehicle.setText("听单中");
                                    orderlistimg.setVisibility(View.VISIBLE);
                                    endVehicle.setVisibility(View.VISIBLE);
                                    startVehicle.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.readydrive));
                                    if (locationServiceIntent == null)
                                        locationServiceIntent = new Intent(MainActivity.this, LocationService.class);
                                    startService(locationServiceIntent);

                                }
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure only shows a toast, and the driver stays off duty.
                        ToastUtils.show("网络加载异常",3);
                    }
                });

                break;

            case R.id.orderlist_bt://列表
                // Checks connectivity before opening the order list, and shows a toast instead
                // when offline.
                if (BaseApplication.isNetworkAvailable())
                    VehicleListActivity.VehicleListIntent(this );
                else
                    ToastUtils.show("网络异常",3);

                break;

            case R.id.end_vehicle://结束服务
                // Mirror of going on duty: clears both flags, hides the two buttons, restores the
                // start button's text and background, and stops LocationService.
                Constants.isReady = false;
                Constants.isPress=0;
                startVehicle.setText("出车");
                orderlistimg.setVisibility(View.GONE);
                endVehicle.setVisibility(View.GONE);

                startVehicle.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(),R.drawable.main_confirm_bt));

                // Builds the Intent when this instance never started the service itself, for
                // example when the screen opened already on duty, so stopService can still be
                // called.
                if (locationServiceIntent == null)
                    locationServiceIntent = new Intent(MainActivity.this, LocationService.class);
                stopService(locationServiceIntent);


                break;

            case R.id.head_left_img://个人信息

                DriverInfoActivity.DriverinfoIntent(this );
                break;

        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        getDirverMsg();
        checkUnfinishedOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);

        unregisterReceiver(payInfoReceiver);

    }

    // 广播接受者
    class PayInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("payInfoMsg") != null) {
                adapter.setData((PayInfoBackBean) intent.getSerializableExtra("payInfoMsg"));

                Log.e(TAG, "支付，系统消息设置成功");

            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    ActivityCollector.finishAll();
                    finish();
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a dialog for a trip in state 1, 2 or 3. Its button copies the trip's addresses,
     * coordinates, customer id, trip id and payment into a UtilsBean, then opens the screen that
     * matches the state.
     */
    private void remindDialog(final LastOrderBackBean lastOrderBackBean) {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.cancelldialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so back and outside taps cannot close it; the continue button is the
        // only way out.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        Log.e(TAG, "" + lastOrderBackBean.getData().getState());
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        message.setText("您有未完成的订单,请继续");
        Button continueBt = (Button) view.findViewById(R.id.determine);
        continueBt.setText("请继续服务");
        continueBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilsBean utilsBean = new UtilsBean();
                utilsBean.setArrival_addr(lastOrderBackBean.getData().getArrival().getAddress());
                utilsBean.setArrival_lat(lastOrderBackBean.getData().getArrival().getLatitude());
                utilsBean.setArrival_lng(lastOrderBackBean.getData().getArrival().getLongitude());
                utilsBean.setCustomer_id(lastOrderBackBean.getData().getCustomer().getAccountId());
                utilsBean.setDeparture_addr(lastOrderBackBean.getData().getDeparture().getAddress());
                utilsBean.setDeparture_lng(lastOrderBackBean.getData().getDeparture().getLongitude());
                utilsBean.setDeparture_lat(lastOrderBackBean.getData().getDeparture().getLatitude());
                utilsBean.setTrip_id(lastOrderBackBean.getData().getTrip_id());
                utilsBean.setMoney(lastOrderBackBean.getData().getPayment());

                Log.e(TAG,"" + lastOrderBackBean.getData().getState());
                if (lastOrderBackBean != null) {


                    // States 1 and 2 open the order screen, passing the state as a string. State 3
                    // opens the receipt screen with the trip, customer, addresses and payment. Any
                    // other state only closes the dialog.
                    switch (lastOrderBackBean.getData().getState()) {
                        case 1:
                            OrderReceivActivity.OrderIntent(MainActivity.this, utilsBean, "1");
                            break;
                        case 2:
                            OrderReceivActivity.OrderIntent(MainActivity.this, utilsBean, "2");
                            break;
                        case 3:
                            ReceiptActivity.ReceiptIntent(MainActivity.this, utilsBean.getTrip_id(), utilsBean.getCustomer_id(), utilsBean.getDeparture_addr(), utilsBean.getArrival_addr(), utilsBean.getMoney());
                            break;
                    }


                }

                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Asks the server for the trip whose id was saved under "trip_id". If that trip comes back in
     * state 1, 2 or 3, the resume prompt is shown. A failed request is only logged at debug level.
     */
    private void checkUnfinishedOrder() {
        OrderRequest record = new OrderRequest();

        record.trip_id = SpUtils.getString("trip_id", null, BaseApplication.getContext());


        RestClient.getRestService().getOneOrder(record, new Callback<LastOrderBackBean>() {

            @Override
            public void success(LastOrderBackBean lastOrderBackBean, Response response) {
                if (lastOrderBackBean.getErrorCode().equals("0")) {
                    if (null != lastOrderBackBean.getData()) {

                        if (lastOrderBackBean.getData().getState() == 1 || lastOrderBackBean.getData().getState() == 2 || lastOrderBackBean.getData().getState() == 3) {

                            remindDialog(lastOrderBackBean);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d("无异常订单" );
            }
        });
    }






    /**
     * 顶部轮播图设置的
     */

    private int currentPage = 0;

    /**
     * Endless banner: getCount reports Integer.MAX_VALUE and each page shows imgIds[position %
     * length], so the images repeat in a cycle. Each page is a new ImageView, added in
     * instantiateItem and removed in destroyItem. imgIds must not be empty, or the modulo divides
     * by zero.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private int[] imgIds;

        private Context context;

        public ViewPagerAdapter(int[] imgIds, Context context) {
            this.imgIds = imgIds;
            this.context = context;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, because instantiateItem returns the
            // view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView im = new ImageView(context);
            im.setImageResource(imgIds[position % imgIds.length]);
            container.addView(im);
            return im;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * On KitKat and later, makes the status bar translucent first, then tints it with the given
     * color through SystemBarTintManager. On older versions only the tint calls run.
     */
    public void setSystemBar(int colorResourceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorResourceId);//通知栏所需颜色
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Non-cancelable prompt whose single button opens the vehicle-binding registration screen with
     * the argument 3. As with any AlertDialog button, pressing it also closes the dialog.
     */
    private void showBindVehicleDialog() {
        new AlertDialog.Builder(this)
                .setMessage("您还未绑定车辆，现在去绑定")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RegisterThirdActivity.RegisterThirdIntent(MainActivity.this, 3);
                    }
                })
                .show();
    }

}
