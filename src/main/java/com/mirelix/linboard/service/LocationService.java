/*
 * Started service that owns an AMap location client and posts the driver's id and coordinates to
 * the server through RestClient for every successful fix. onStartCommand creates and starts the
 * client on the first start only. onLocationChanged turns each fix into an
 * UpdateDriverLocationRequest, and onDestroy stops and releases the client.
 */
package com.mirelix.linboard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.driverInfo.CommonRestBean;
import com.mirelix.linboard.driverInfo.UpdateDriverLocationRequest;
import com.mirelix.linboard.http.RestClient;
import com.mirelix.linboard.utils.Constants;
import com.mirelix.linboard.utils.LogUtils;
import com.mirelix.linboard.utils.SpUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs while the driver is on duty and reports each location fix to the server.
 */
public class LocationService extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated startService calls also reach here; the null check keeps one client and one
        // listener instead of stacking them.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The fix interval comes from Constants.LOCATION_SEND_INTERVAL_MIN_VALUE, in
            // milliseconds as AMapLocationClientOption.setInterval expects.
            option.setInterval(Constants.LOCATION_SEND_INTERVAL_MIN_VALUE);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        }
        // START_STICKY asks the system to restart the service after it is killed, with a null
        // intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code other than 0 marks a failed fix; it is skipped so its coordinates are
        // never sent.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        UpdateDriverLocationRequest request = new UpdateDriverLocationRequest();
        // Read from shared preferences under "AccoundID" on every fix; it is null when no value is
        // stored.
        request.driverId = SpUtils.getString("AccoundID", null, BaseApplication.getContext());
        request.lat = aMapLocation.getLatitude();
        request.lng = aMapLocation.getLongitude();
        // Asynchronous: each fix fires its own request and nothing waits for the result, so
        // uploads can overlap on a slow network.
        RestClient.getRestService().updateDriverLocation(request, new Callback<CommonRestBean>() {
            @Override
            public void success(CommonRestBean commonRestBean, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed upload is only logged; the point is not retried, and the next fix sends
                // a fresh position.
                LogUtils.e("LocationService", "上传位置失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a service destroyed before any start created the client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null, so bindService callers get no interface.
        return null;
    }
}
