/*
 * Runs the driver's screen for one accepted order: a map with the driver's location icon, pickup
 * and destination markers, and a walking route from the driver to the current target. The order
 * bean and a state string arrive in the launching intent. onCreate resets the static trip flags,
 * builds the map and marks the pickup. The location client then calls onLocationChanged every five
 * seconds; each call records the fix, plans a route after a start or resume, and sends the
 * driver's coordinates to the passenger as a Hyphenate command message. Passenger command messages
 * pass through a Handler that moves the passenger marker or shows a cancel dialog, and the main
 * button first starts the trip leg, then uploads the zipped track.
 */
package com.mirelix.linboard.journey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.mirelix.linboard.MainMessage.MainActivity;
import com.mirelix.linboard.R;
import com.mirelix.linboard.base.BaseActivity;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.calllist.UtilsBean;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.receipt.ReceiptActivity;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;
import com.mirelix.linboard.utils.ToastUtils;
import com.mirelix.linboard.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Serves as the map's LocationSource, so the map starts and stops location updates through
 * activate and deactivate, and as the RouteSearch listener that draws walking routes.
 */
public class OrderReceivActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    /**
     * 用来获取环信车辆的后台透传消息
     */
    private EMMessageListener messageListener;
    /**
     * Receives onCreate, onResume, onPause, onSaveInstanceState and onDestroy from this activity's
     * matching callbacks.
     */
    private MapView baseMap;
    /**
     * Fetched once in initMap; the null check there keeps a later call from re-wiring the location
     * source.
     */
    private AMap aMap;
    /**
     * 记录司机行程各点的坐标
     */
    private List<LocMessage> locMessages = new ArrayList<>();
    private UiSettings uiSettings;
    /**
     * 接到到点。离开上车点，开始行程
     */
    private Button received_btn;
    /**
     * Handed over by the map in activate and cleared in deactivate; each fix without an error is
     * passed to it so the map draws the driver icon.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created on demand in activate and released in deactivate or onDestroy.
     */
    private AMapLocationClient mapLocationClient;
    private AMapLocationClientOption mapLocationClientOption;
    private CardView userinfo;
    private TextView user_start;
    private TextView user_end;
    private Button callUser;
    /**
     * Latest fix coordinates, overwritten on every location callback. Being static, they keep
     * their last value across instances and are 0.0 until any fix arrives; the my-location button
     * centers the camera on them.
     */
    private static double driver_lat;
    private static double driver_lng;
    /**
     * 0 until the pickup tap, 1 after startTravel. The received button reads it to choose between
     * starting and ending the trip.
     */
    private static int tripStage; //标识是否是接到点
    private static boolean TimeStart = true;
    /**
     * The three markers are each created on first draw and only moved on later draws.
     */
    private Marker passengerMarker;
    private Marker startMarker;
    private Marker endMarker;
    private ImageView myLocation;
    /**
     * Selects the route target in searchRouteResult: 1 uses mEndPoint (pickup), 2 uses
     * mNewEndPoint (destination).
     */
    private static int routeLeg = 1; //第一次默认去接乘客
    private TextView headTitle;
    /**
     * 接单界面所需要的全部数据实体
     */
    private UtilsBean beanData;

    /**
     * 用来保存行程各个点的坐标的文件
     */
    private File zipFile = null;
    /**
     * JSON track file named after the trip id, written when the button is tapped in tripStage 1
     * and then zipped into zipFile.
     */
    private File file = null;
    /**
     * Puts the order bean under "vehicleList" and the state under "state", which onCreate reads
     * back. A state of "2" makes the screen open directly in the trip leg, through onStart and
     * initDatas.
     */
    public static void OrderIntent(Context context, UtilsBean beanData, String Current_state) {
        Intent intent = new Intent(context, OrderReceivActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vehicleList", beanData);
        bundle.putString("state", Current_state);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Compared with "2" in onStart and initDatas to decide whether the order is already past
     * pickup.
     */
    private  String nowState; //作为存储当前订单所处的状态接到客人or开始行程

    /**
     * 获取应用签名的SHA1值
     */
    public static String sHA1(Context context) {
        // Hashes the first signing certificate of this package with SHA1 and formats the digest as
        // uppercase hex pairs joined by colons. It returns null when the package lookup or the
        // digest algorithm fails.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "FF"
                // instead of "FFFFFFFF". A one-digit result such as "A" gets a leading zero,
                // becoming "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Cuts the colon appended after the last pair, so bytes 0x0A and 0xFF end as "0A:FF".
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 路线
     */

    private RouteSearch mRouteSearch;
    /**
     * Kept so that the next route result, or the pickup tap, can take the old path off the map.
     */
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Driver position at the moment a route search starts, taken from the first good fix after a
     * start, resume or pickup.
     */
    private LatLonPoint mStartPoint;
    /**
     * Destination point, stored by drawEndMarker only while routeLeg is 2.
     */
    private LatLonPoint mNewEndPoint;
    /**
     * Built in searchRouteResult. When neither target is available it keeps its earlier value,
     * which is null before the first build.
     */
    RouteSearch.FromAndTo fromAndTo;
    /**
     * Pickup point, stored by drawStartMarker only while routeLeg is 1.
     */
    private LatLonPoint mEndPoint;
    /**
     * searchRouteResult acts only on ROUTE_TYPE_WALK; the bus and drive values start no search
     * there.
     */
    private final int ROUTE_TYPE_BUS = 1;
    /**
     * Progress dialog shown when a route search starts in onLocationChanged and dismissed in
     * onWalkRouteSearched.
     */
    private ProgressDialog dialog;
    private final int ROUTE_TYPE_DRIVE = 2;
    private WalkRouteResult mWalkRouteResult;
    private final int ROUTE_TYPE_WALK = 3;

    /**
     * InfoWindow的接口实现方法
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 信息窗口的点击的接口实现方法
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Called by RouteSearch after calculateWalkRouteAsyn. Only errorCode 1000 with a non-empty
     * path list leads to drawing. Every other code, and a null or empty result, shows the same
     * toast.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        Log.e(TAG, errorCode + "返回码");
        // Dismissed before the result is checked, so the progress dialog closes whether planning
        // succeeds or fails.
        dialog.dismiss();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    // Only the first returned path is drawn; the previous route is taken off first.
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    if (null != walkRouteOverlay) {
                        walkRouteOverlay.removeFromMap();
                    }
                    walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.addToMap();
                    // Step node icons stay hidden, and zoomToSpan fits the camera to the whole
                    // path.
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.zoomToSpan();
                } else {
                    ToastUtils.show("路线规划失败,请及时联系用户", 3);
                }
            } else {
                ToastUtils.show("路线规划失败,请及时联系用户", 3);
            }
        } else {
            ToastUtils.show("路线规划失败,请及时联系用户", 3);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs after onCreate, so nowState is already read from the intent here.
        super.onStart();
        /**
         * 默认是去接乘客
         */

        routeLeg = 1;
        // routeLeg is static and outlives the instance, so it is reset on every start: 1 routes to
        // the pickup point and 2 routes to the destination.
        if (nowState.equals("2")){
            routeLeg =2;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every entry to this screen, before any location or message work starts.
        Constants.isReady = false;
        // Only warns. The screen keeps loading, and location and routing simply wait for the
        // services.
        if (!BaseApplication.isNetworkAvailable() || !BaseApplication.isGpsEnabled()) {
            ToastUtils.show("请开启网络和定位！", 5);
        }
        // Must be read here because onStart, which follows onCreate, compares nowState with "2".
        nowState = getIntent().getStringExtra("state");
        beanData = (UtilsBean) getIntent().getSerializableExtra("vehicleList");
        // tripStage and routeLeg are static and are cleared for each new order: tripStage 0 means
        // the passenger has not been picked up yet, and 1 means the trip is under way; routeLeg 1
        // lets the departure marker below store the pickup point as the route target.
        tripStage=0;
        routeLeg = 1;
        /**
         * 获取环信消息
         */
        getMessageFromHX();

        /**
         * 绘制地图
         */
        baseMap = (MapView) findViewById(R.id.location_map);
        // Forwarded before initMap so the map view exists before getMap and the styling calls run.
        baseMap.onCreate(savedInstanceState);
        initMap();

        /**
         * 在出发地点标注
         */
        markDepartureOnMap();
        // Needs the view fields assigned in initView(Bundle) and the map and markers set up just
        // above, because state "2" goes on to startTravel.
        initDatas();



    }

    /**
     * Fills the address labels and sets the pickup texts and click listeners. For state "2" it
     * goes straight to startTravel, which swaps the start marker for the destination marker,
     * changes the texts and sends the trip-start request.
     */
    private void initDatas() {
        user_start.setText(getString(R.string.start_location, beanData.getDeparture_addr()));
        user_end.setText(getString(R.string.end_location, beanData.getArrival_addr()));
        callUser.setOnClickListener(this);
        headTitle.setText("去接乘客");
        received_btn.setText("接到乘客");
        received_btn.setOnClickListener(this);
        myLocation.setOnClickListener(this);
        if (nowState.equals("2")){
            startTravel();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only looks up views. initDatas and the other methods that set texts or listeners rely on
        // these fields being assigned.
        received_btn = (Button) findViewById(R.id.received);
        userinfo = (CardView) findViewById(R.id.user_message);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setVisibility(View.VISIBLE);
        user_start = (TextView) findViewById(R.id.user_start_location);
        user_end = (TextView) findViewById(R.id.user_end_location);
        callUser = (Button) findViewById(R.id.call_user_img);
        myLocation = (ImageView) findViewById(R.id.my_location);
    }


    /**
     * 进行标记出发点的操作
     */
    private void markDepartureOnMap() {
        // Runs while routeLeg is 1, so drawStartMarker also stores this point as mEndPoint, the
        // first route target.
        LatLng latLng = new LatLng(beanData.getDeparture_lat(), beanData.getDeparture_lng());
        drawStartMarker(latLng);
    }
    /**
     * 进行标记到达点的操作
     */
    private void markArrivalOnMap() {
        // Called from startTravel after routeLeg became 2, so drawEndMarker stores this point as
        // mNewEndPoint.
        LatLng latLng = new LatLng(beanData.getArrival_lat(), beanData.getArrival_lng());
        drawEndMarker(latLng);
    }

    private void initView() {

    }

    /**
     * 通过环信获取消息
     */
    private void getMessageFromHX() {
        // The handler field is built when the activity is constructed, so its Handler is tied to
        // that thread's Looper. Map work triggered by messages therefore runs there, not in this
        // listener.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(final List<EMMessage> messages) {
                //收到消息
                LogUtils.d(TAG, "收到透传消息" + 1);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> cmdMessages) {
                //收到透传消息
                LogUtils.d(TAG, "收到透传消息" + 1);
                // For each command message: CURRENTLOC becomes what 1 carrying a UserLocation, and
                // CANCELORDER becomes what 2 and sets Constants.hasOrder to false. Any other
                // non-empty action still sends a Message with what 0, which MyHandler ignores.
                for (EMMessage message : cmdMessages) {
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    String action = cmdMsgBody.action();
                    /**
                     * 判断是否接收透传消息的来源，从何而来
                     */
                    if (!TextUtils.isEmpty(action)) {
                        Log.e("Tag", action);
                        Message handlerMessage = new Message();
                        switch (action) {
                            case "CURRENTLOC": //用户分享的位置坐标
                                // Missing attributes come back as the "" defaults given here.
                                String lng = message.getStringAttribute("lng", "");
                                String lat = message.getStringAttribute("lat", "");
                                UserLocation userLocation = new UserLocation();
                                userLocation.setLng(lng);
                                userLocation.setLat(lat);
                                handlerMessage.what = 1;
                                handlerMessage.obj = userLocation;
                                LogUtils.d(TAG, "收到透传消息");
                                break;
                            case "CANCELORDER": //此时司机还在接乘客途中，乘客就已经取消行程
                                handlerMessage.what = 2;
                                Constants.hasOrder = false;
                                break;
                        }
                        handler.sendMessage(handlerMessage);
                    }
                }
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        };
    }

    /**
     * Non-cancelable dialog from a custom layout, shown when MyHandler gets what 2. Its determine
     * button reopens the vehicle list and finishes this screen.
     */
    private void showCalcelOrderDialog() {
        View view = getLayoutInflater().inflate(R.layout.cancelldialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Button back_orderList_Bt = (Button) view.findViewById(R.id.determine);
        back_orderList_Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VehicleListActivity.VehicleListIntent(OrderReceivActivity.this);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }


    @Override
    protected void initData() {

    }


    @Override
    protected int getId() {
        return R.layout.activity_orderreceiv;
    }

    private void initMap() {
        if (aMap == null) {
            aMap = baseMap.getMap();
            //初始化地图数据
            aMap.setLocationSource(this);
            // The map's own location button is off; the my_location image view does the
            // recentering in onClick.
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(1);
            //初始化地图的控件
            uiSettings = aMap.getUiSettings();//获取高德地图的各个控件
        }
        /**
         * 加载当前我的位置图标
         */
        MyLocationStyle myLocationStyle;    //系统自定义的定位蓝点
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_location_icon));
        // Alpha 0 makes the accuracy circle's stroke and fill transparent, so only the driver icon
        // shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        /**
         * 地图控件的设置
         */
        uiSettings.setScaleControlsEnabled(false);//取消比例尺显示控件
        uiSettings.setZoomControlsEnabled(false);//取消缩放控件
        /**
         * 绘制路线需要
         */
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // searchRouteResult uses mRouteSearch, so it must be set before the first location fix
        // asks for a route.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

    }


    @Override
    public void onPause() {
        super.onPause();
        // While paused the chat listener is removed, so passenger positions and cancellations are
        // not handled until onResume adds it back.
        baseMap.onPause();
        aMap.removecache();
        /**
         * 停止发送自己想要的xy坐标
         */
        TimeStart = false;
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeStart = false;
        if (mapLocationClient != null) {
            mapLocationClient.onDestroy();
            mapLocationClient.unRegisterLocationListener(this);
        }
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);


        // The location client is destroyed before the map view.
        baseMap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the removals in onPause and onDestroy, so the listener is registered only
        // while the screen is in the foreground.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        baseMap.onResume();
        // Makes the next good fix after each resume plan a new route from the driver's current
        // position and show the progress dialog.
        FirstRoute = true ;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        baseMap.onSaveInstanceState(outState);
    }


    /**
     * 启动定位，得到经纬度
     */

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is created once; a later activate with a live client only swaps in the new
        // listener.
        if (mapLocationClient == null) {
            mapLocationClient = new AMapLocationClient(this);
            mapLocationClientOption = new AMapLocationClientOption();
            /**
             * 定位监听
             */
            mapLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A 5000 ms interval gives one fix, one track point and one message to the passenger
            // about every five seconds.
            mapLocationClientOption.setInterval(5 * 1000);
            //设置定位参数
            mapLocationClient.setLocationOption(mapLocationClientOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mapLocationClient.startLocation();//启动定位
        }
    }


    @Override
    public void deactivate() {
        // After this the client is null, so the next activate builds and starts a fresh one.
        mListener = null;
        if (mapLocationClient != null) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
        }
        mapLocationClient = null;
    }

    /**
     * Static flag: true means the next good fix starts a route search. onResume and the pickup tap
     * set it, and every good fix clears it.
     */
    private static boolean FirstRoute = true;
    private String TAG = getClass().getSimpleName();
    /**
     * 定位并发送自己的xy值
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every fix with nonzero latitude and longitude is appended to locMessages, whatever its
        // error code. That list is the track written to JSON when the trip ends.
        driver_lng = aMapLocation.getLongitude();
        driver_lat = aMapLocation.getLatitude();
        if (driver_lat != 0 && driver_lng != 0) {
            LocMessage locMessage = new LocMessage();
            locMessage.setLng(driver_lng);
            locMessage.setLat(driver_lat);
            locMessage.setTime(aMapLocation.getTime());
            locMessages.add(locMessage);
        }
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            // Example: after a resume, the first fix with error code 0 shows the dialog, stores
            // the driver as mStartPoint and plans a walk route. FirstRoute is then false, so later
            // fixes only update the icon and send the position.
            if (FirstRoute == true) {
                dialog = ProgressDialog.show(this, null, "路线规划中...");
                mStartPoint = new LatLonPoint(driver_lat, driver_lng);
                // Mode 0 is passed unchanged as the walk query mode.
                searchRouteResult(ROUTE_TYPE_WALK, 0);
            }
            FirstRoute = false;
            LogUtils.d("" + aMapLocation.getLatitude() + aMapLocation.getLongitude());
            /**
             * 不断的获取自己的经纬度，然后发送到乘客app
             */
            TimeStart = true;
            /**
             * 通过环信透传消息向乘客发送自己的xy值
             */
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            String action = "CURRENTLOC";//action可以自定义，在广播接收时可以收到
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            //接收消息的接收者为乘客
            cmdMsg.setReceipt(String.valueOf(beanData.getCustomer_id()));
            //设置扩展属性
            cmdMsg.setAttribute("action", "CURRENTLOC");
            cmdMsg.setAttribute("trip_id", SpUtils.getString("trip_id", null, BaseApplication.getContext()));
            cmdMsg.setAttribute("lng", String.valueOf(aMapLocation.getLongitude()));
            cmdMsg.setAttribute("lat", String.valueOf(aMapLocation.getLatitude()));
            cmdMsg.setAttribute("senderID", SpUtils.getString("AccoundID", null, BaseApplication.getContext()));
            Log.e(TAG, SpUtils.getString("AccoundID", null, BaseApplication.getContext()));
            //添加需要进行透传消息的类
            cmdMsg.addBody(cmdBody);
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);
            LogUtils.d(TAG, "发送透传消息"+aMapLocation.getLongitude() + "自己的位置"+aMapLocation.getLatitude());
            // Only onSuccess logs anything; errors and progress are ignored.
            cmdMsg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("VehicleList", "send share location success");
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });

        }
    }

    /**
     * 绘制乘客位置
     *
     * @param latLng
     */
    public void drawPassengerMarker(LatLng latLng) {
        // Creates the passenger marker once, then moves it, so each CURRENTLOC message moves the
        // same marker.
        if (passengerMarker == null) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.person_icon);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            passengerMarker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(icon)
                    .position(latLng)
                    .setFlat(true));
        } else {
            passengerMarker.setPosition(latLng);
        }
    }

    /**
     * 绘制起点
     *
     * @param latLng
     */
    public void drawStartMarker(LatLng latLng) {
        // Creates or moves the pickup marker. Only in leg 1 does it also store the point as the
        // route target, so redrawing it in leg 2 leaves the route unchanged.
        if (startMarker == null) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.start_location);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            startMarker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(icon)
                    .position(latLng)
                    .setFlat(true));
        } else {
            startMarker.setPosition(latLng);
        }
        if (routeLeg == 1) {
            mEndPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * 绘制终点
     *
     * @param latLng
     */
    public void drawEndMarker(LatLng latLng) {
        // Creates or moves the destination marker. Only in leg 2 does it store the point as
        // mNewEndPoint.
        if (endMarker == null) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.end_location);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            endMarker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(icon)
                    .position(latLng)
                    .setFlat(true));
        } else {
            endMarker.setPosition(latLng);
        }
        if (routeLeg == 2) {
            mNewEndPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Neither key override calls super, so Activity's default key handling, including Back, is
        // bypassed and the driver cannot leave this screen with the Back key.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Non-cancelable "order cancelled" dialog whose confirm button returns to the vehicle list and
     * finishes this screen.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("订单取消")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            //退出
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VehicleListActivity.VehicleListIntent(OrderReceivActivity.this);
                                finish();
                            }
                        }).show();
    }

    /**
     * 透传消息处理
     */
    static class MyHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a finished activity in memory.
         */
        private WeakReference<OrderReceivActivity> thisActivity;

        public MyHandler(OrderReceivActivity activity) {
            thisActivity = new WeakReference<OrderReceivActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderReceivActivity activity = thisActivity.get();
            switch (msg.what) {
                case 1:
                    // what 1 carries the passenger's position for the marker; what 2 carries
                    // nothing and opens the cancel dialog.
                    UserLocation userLocation = (UserLocation) msg.obj;
                    // If an attribute was missing, its "" default reaches Double.parseDouble, which
                    // throws NumberFormatException.
                    LatLng latLng = new LatLng(Double.parseDouble(userLocation.getLat()), Double.parseDouble(userLocation.getLng()));

                    activity.drawPassengerMarker(latLng);
                    break;
                case 2:
                    /**
                     * 乘客取消
                     */
                    activity.showCalcelOrderDialog();
                    break;
            }
        }
    }

    /**
     * 处理消息
     */
    private MyHandler handler = new MyHandler(this);


    @Override
    public void onClick(View v) {
        // The call, received and my_location views share this listener and are told apart by id.
        switch (v.getId()) {
            /**
             * 拨打乘客的电话
             */
            case R.id.call_user_img:
                BaseActivity.callToUser(OrderReceivActivity.this);
                break;
            case R.id.received:
                // The same button does two jobs. The first tap marks the pickup (tripStage 0 becomes
                // 1 in startTravel), and the next tap ends the trip and uploads the track.
                if (tripStage == 0) {
                    // The pickup route is removed first so that only the destination route is
                    // drawn after the next fix.
                    if(null != walkRouteOverlay){
                        walkRouteOverlay.removeFromMap();
                    }
                    if (passengerMarker != null && messageListener!=null) {
                        //乘客位置图标消亡
                        passengerMarker.remove();
                    }
                    startTravel();
                    // Forces a fresh route on the next good fix. Because startTravel set routeLeg
                    // to 2, that route goes from the driver to mNewEndPoint.
                    FirstRoute=true;
                    break;
                } else if (tripStage == 1) {//此时已经到达目的地了
                    /**
                     * 作为核心处理，将所有的行程数据写为json文件并压缩，
                     * 然后将压缩包和行程相关数据发送给后台
                     */
                    /**
                     * 移除Message,不在处理透传的消息
                     */
                    handler.removeMessages(1);
                    // Drops passenger position and cancel messages still queued, so none is
                    // handled while the trip is closed out.
                    handler.removeMessages(2);
                    /**
                     * 如果文件不存在，创建一个新的文件，将获取到的数据都写入该文件当中
                     */
                    file = new File(Environment.getExternalStorageDirectory(), beanData.getTrip_id() + ".json");
                    FileOutputStream trackOut = null;
                    try {
                        trackOut = new FileOutputStream(file);
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Without the track file the trip cannot be ended: say so and stay on it.
                        ToastUtils.show(R.string.track_save_failed, 3);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Builds the JSON by hand. For example, two points give {"points":[{
                    // "longitude":121.5,"latitude": 31.2,"time": 1000},{ ...}]}: the separator is
                    // "" before the first point and "," after it, and it changes only once a point
                    // was written.
                    String title = "{\"points\":[";
                    try {
                        trackOut.write(title.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String separator = "";
                    for (LocMessage lcm : locMessages) {
                        try {
                            trackOut.write(separator.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String point = "{ " + "\"longitude\":" + lcm.getLng() + ","
                                + "\"latitude\": " + lcm.getLat() + "," +
                                "\"time\": " + lcm.getTime() + "}";
                        try {
                            trackOut.write(point.getBytes());
                            separator = ",";
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String end = "]}";
                    try {
                        trackOut.write(end.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        trackOut.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (trackOut != null) {
                        try {
                            trackOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when tripStage is not 0, because the tripStage == 0 branch breaks out
                // of the switch first.
                zipFile = new File(Environment.getExternalStorageDirectory(), beanData.getTrip_id() + ".zip");
                try {
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    ZipUtils.zipFile(file, zipFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The zip is sent as a TypedFile with the MIME type "zip".
                TypedFile route = zipFile.equals("") ? null : new TypedFile("zip", zipFile);
                RouteHeadParams routeHeadParams = new RouteHeadParams();

                //设置该行程的trip_id
                routeHeadParams.trip_id = beanData.getTrip_id();
                String json = RestClient.getGson().toJson(routeHeadParams);
                TypedString typedJson = new TypedString(json);

                // On success the receipt screen opens with the trip, customer, addresses and the
                // payment returned by the server, and this screen finishes. On failure a
                // non-cancelable dialog sends the driver to the main screen.
                RestClient.getRestService().postRoute(typedJson, route, new retrofit.Callback<PostRouteCallBack>() {
                    @Override
                    public void success(PostRouteCallBack postRouteCallBack, Response response) {
                        ReceiptActivity.ReceiptIntent(OrderReceivActivity.this, beanData.getTrip_id(),
                                beanData.getCustomer_id(), beanData.getDeparture_addr(), beanData.getArrival_addr(), postRouteCallBack.getData().getPayment());
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                OrderReceivActivity.this);
                        builder.setTitle("订单异常");
                        builder.setMessage("订单异常，乘客已取消行程");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        MainActivity.getMainIntent(OrderReceivActivity.this);
                                        finish();
                                        builder.create();
                                    }

                                });
                        builder.create();
                        builder.show();
                    }
                });
                break;
            case R.id.my_location:
                // Recenters on the last recorded fix at zoom 10, with tilt and bearing 0.
                LatLng myPosition = new LatLng(driver_lat, driver_lng);
                aMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(myPosition, 10, 0, 0)));

                break;
        }

    }

    private void startTravel() {
        // routeLeg must become 2 before markArrivalOnMap, so that drawEndMarker records the
        // destination as the new route target.
        routeLeg = 2;
        TimeStart = false;
        // The pickup marker is taken off the map before the destination marker is drawn.
        startMarker.remove();

        markArrivalOnMap();
        // Hides the passenger info card for the trip leg.
        userinfo.setVisibility(View.GONE);
        headTitle.setText("行程开始");
        received_btn.setText("到达目的地");
        /**
         * 通过Http请求行程开始的接口
         */
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.trip_id = beanData.getTrip_id();
        // Tells the server the passenger was picked up, using only the trip id; the success
        // callback does nothing.
        RestClient.getRestService().getUser(orderRequest, new retrofit.Callback<OrderBackBean>() {
            @Override
            public void success(OrderBackBean orderBackBean, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d("接到乘客失败");
            }
        });
        // tripStage is set even if the trip-start request fails. Failure is only logged.
        tripStage = 1;

    }

    /**
     * Chooses the target by routeLeg. Leg 1 with mEndPoint routes driver to pickup, and leg 2 with
     * mNewEndPoint routes driver to destination. With no target it zooms to 16 and keeps the
     * earlier fromAndTo.
     */
    private void searchRouteResult(int routeType, int mode) {
        if (mStartPoint == null) {
            ToastUtils.showShort("定位中，稍后再试...");
        }
        if (routeLeg == 1 && mEndPoint != null) {
            fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
        } else if (routeLeg == 2 && mNewEndPoint != null) {
            fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mNewEndPoint);
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
        // Only the walking type starts a query, and its result returns through
        // onWalkRouteSearched.
        if (routeType == ROUTE_TYPE_WALK) {// 步行路线规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路线规划步行模式查询
        }
    }
}
