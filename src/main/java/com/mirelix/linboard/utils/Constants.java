/*
 * Holds app-wide constants and a few mutable static flags that screens share. Most members are
 * fixed values for timeouts, map defaults, server parts, status and message codes, and REST paths
 * built by joining a proxy prefix with service prefixes. BASE_URI is the exception: the static
 * initializer fills it once through initBaseUri, and isProductServer reads it. isPress, isReady
 * and hasOrder are public and writable, and ReceiptActivity.onPause, for example, sets isReady
 * from isPress.
 */
package com.mirelix.linboard.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.mirelix.linboard.base.BaseApplication;

/**
 * The constant values variable
 */
public class Constants {

    public static final long TIMEOUT = 5000;
    /**
     * The pattern uses HH, a 24-hour clock, with a four-digit year first and seconds last.
     */
    public static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm:ss";
    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms, or seven days. The product is computed in int
     * arithmetic and fits, since it is below 2,147,483,647.
     */
    public static final long RE_LOGIN_PERIOD = 7 * 24 * 3600 * 1000;

    /* The database name of the app */
    public static final String DB_NAME = "tracking-bike.db";

    /* base uri */
    public static String BASE_URI;

    static {
        // Runs when the class first loads, so any use of Constants depends on
        // BaseApplication.getContext() returning a context at that moment.
        initBaseUri();
    }

    /*广告界面显示时间*/
    public static int AD_TIME = 2000;

    // Map
    public static final float DEFAULT_ZOOM_LEVEL = 15.5f;
    public static final float ALERT_DISTANCE = 50;
    /**
     * The fallback map center, built with the map library's LatLng, with latitude given before
     * longitude.
     */
    public static final LatLng DEFAULT_MAP_CENTER_LATLNG = new LatLng(39.086620, 117.203887);
    // Properties
    public static final String LOC_SENDER_WAKE_LOCK = "location_sender_wake_lock";
    /**
     * 10 * 1000 = 10,000, the lower bound for the location send interval.
     */
    public static final int LOCATION_SEND_INTERVAL_MIN_VALUE = 10 * 1000;
    public static final float LOCATION_ACCURACY = 10f;
    /**
     * The L suffix makes this a long constant, matching the other long timeouts.
     */
    public static final long LOCATION_REQUEST_TIMEOUT = 10 * 1000L;
    // Server
    public static final String SERVER_ADDRESS = "http://203.0.113.10:8080";
    /**
     * Host, port and scheme are given separately, and they match the parts of SERVER_ADDRESS.
     */
    public static final String SERVER_HOST = "203.0.113.10";
    public static final int SERVER_REST_PORT = 8080;
    public static final String SERVER_REST_SCHEMA = "http";
    public static final int SERVER_XMPP_PORT = 5222;
    public static final String SERVER_XMPP_SERVICE = "xmpp.example";
    public static final String SERVER_XMPP_ACCOUNT = "mailbox@xmpp.example";
    public static final String ACCOUNT_BUCKET = "accounts";
    public static final String RT_BLACKLIST_BUCKET = "roadtrust.blacklist";
    public static final String RT_RESOURCE_BUCKET = "roadtrust.resources";
    // Status
    public static final String USER_STATUS_REGISTERED = "user_registered";
    public static final String USER_STATUS_FETCHED = "user_fetched";
    public static final String USER_STATUS_ACTIVATED = "user_vehicle_activated";
    /**
     * Coordinate-system codes: 0 is WGS84, 1 is GCJ-02 and 3 is any other system. No code 2 is
     * defined.
     */
    public static final int LOCATION_TYPE_WGS84 = 0;
    // The default zoom level when a new locations arrives.
    public static final float LOCATION_ZOOM = 15.5f;
    public static final int LOCATION_TYPE_GCJ02 = 1;
    public static final int LOCATION_TYPE_OTHER = 3;
    // Notification
    public static final int PNS_NOTIFICATION_ADD_CONTACT = 0;
    public static final int PNS_NOTIFICATION_ACCEPT_CONTACT = 1;
    public static final int PNS_NOTIFICATION_PICKUP_YOU_INVITE = 2;
    public static final int PNS_NOTIFICATION_PICKUP_YOU_FEEDBACK = 3;
    public static final int PNS_NOTIFICATION_PICKUP_ME_INVITE = 4;
    public static final int PNS_NOTIFICATION_PICKUP_ME_FEEDBACK = 5;
    // Contact object
    public static final int PNS_CONTACT_FAMILY = 0;
    public static final int PNS_CONTACT_FRIEND = 1;
    // Timer constants
    public static final long ADVERTISEMENT_INTERVAL = 1000;
    public static final long ADVERTISEMENT_SHOW_TIME = 4000;
    // Request codes
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_CONNECT_DEVICE = 2;


    public static final int TYPE_VEHICLE = 0;
    public static final int TYPE_USER = 1;

    /**
     * This has the same value as ConstantValues.BUNDLE_APP_STATE, so both name the same bundle
     * key.
     */
    public static final String BUNDLE_APP_STATE = "APP_STATE";
    public static final String BUNDLE_ACCOUNT = "ACCOUNT";
    // Pending contact request
    public static final int PENDING_CONTACT_REQUEST_OK = 0;
    public static final int PENDING_CONTACT_REQUEST_BY_ME = 1;
    public static final int PENDING_CONTACT_REQUEST_BY_OTHER = 2;
    // Messages from device and server
    public static final int USER_LOCSPEED = 100;
    public static final int USER_TXTMESSAGE = 101;
    public static final int USER_AUDIOMESSAGE = 102;
    public static final int VEHICLE_RTDATA = 200;
    public static final int VEHICLE_RTLOCSPEED = 201;
    public static final int VEHICLE_GPSLOC = 202;
    public static final int VEHICLE_WORKSUMMARY = 203;
    public static final int VEHICLE_TIMENOTIFICATION = 204;
    public static final int VEHICLE_TIMELOCNOTIFICATION = 205;
    public static final int VEHICLE_OVERSPEEDNOTIFICATION = 206;
    public static final int VEHICLE_LOWVOLTAGENOTIFICATION = 207;
    public static final int VEHICLE_RTLOCSPEED_SHUTTLE_BUS = 208;
    public static final int VEHICLE_RTLOCSPEED_CAR_TRIP = 209;
    public static final int VEHICLE_RTDATA_SHUTTLE_BUS = 210;
    public static final int VEHICLE_RTDATA_CAR_TRIP = 211;
    // Default vehicle mode
    public static final String VEHICLE_MODE_DEFAULT = "NK150";
    // Route file sync status
    public static final String ROUTE_FILE_SYNC_STATUS_UPLOADED = "uploaded";
    public static final String ROUTE_FILE_SYNC_STATUS_UPLOAD_NOT = "not upload";
    public static final String ROUTE_FILE_SYNC_STATUS_DOWNLOADED = "downloaded";
    public static final String ROUTE_FILE_SYNC_STATUS_DOWNLOAD_NOT = "not download";
    // Image
    public static final int AVATAR_IMAGE_SIZE = 100;
    private static Long startTime;
    /**
     * ReceiptActivity.onPause reads this as 0 or 1 to decide isReady, and other values leave
     * isReady unchanged.
     */
    public static int isPress = 0;
    //是否点击了准备接单
    public static boolean isReady = false;
    //是否拥有订单
    public static boolean hasOrder = true;
    //API
    private static final String IF9A_USR = "/if9a/user";
    /**
     * The register, login, salt, head-image, car and bus paths start with this prefix. For example
     * IF9A_USR_REGISTER becomes "/authproxy/if9a/user/up".
     */
    private static final String AUTH_PROXY = "/authproxy";
    public static final String IF9A_TU = "/if9a/tu";
    private static final String IF9A_BUS = "/if9a/bus";
    private static final String IF9A_CAR = "/if9a/car";
    public static final String IF9A_USR_REGISTER = AUTH_PROXY + IF9A_USR + "/up";
    public static final String IF9A_USR_LOGIN = AUTH_PROXY + IF9A_USR + "/in";
    public static final String IF9A_USR_GET_SALT =  AUTH_PROXY + IF9A_USR + "/get/salt";
    public static final String IF9A_USR_UPLOAD_HEAD_IMAGE =  AUTH_PROXY + IF9A_USR + "/head/up";
    public static final String IF9A_USR_DOWNLOAD_HEAD_IMAGE =  AUTH_PROXY + IF9A_USR + "/head/down";
    /**
     * The tu paths are not placed under AUTH_PROXY, unlike the user, car and bus paths.
     */
    public static final String IF9A_TU_SIGNUP = IF9A_TU + "/users";
    public static final String IF9A_TU_RELATIONSHIPS = IF9A_TU + "/relationships";
    public static final String IF9A_CAR_SEARCH_DEVICE = AUTH_PROXY + IF9A_CAR + "/search/device";
    public static final String IF9A_CAR_ACTIVATE_DEVICE = AUTH_PROXY + IF9A_CAR + "/activate/device";
    public static final String IF9A_CAR_SEARCH_USER = AUTH_PROXY + IF9A_CAR + "/search/user";
    public static final String IF9A_CAR_ADD_CONTACT = AUTH_PROXY + IF9A_CAR + "/add/contact";
    public static final String IF9A_CAR_ACCEPT_CONTACT = AUTH_PROXY + IF9A_CAR + "/accept/contact";
    public static final String IF9A_CAR_PICKUP_YOU_INVITE = AUTH_PROXY + IF9A_CAR + "/pickup/you/invite";
    public static final String IF9A_CAR_PICKUP_YOU_FEEDBACK = AUTH_PROXY + IF9A_CAR + "/pickup/you/feedback";
    public static final String IF9A_CAR_TRIP_LOC_SPEED_TRACK = AUTH_PROXY + IF9A_CAR + "/trip/track/locspeed";
    public static final String IF9A_CAR_TERMINATE_TRIP = AUTH_PROXY + IF9A_CAR + "/terminate/trip";
    public static final String IF9A_BUS_BIND_LINE_STATION = AUTH_PROXY + IF9A_BUS + "/subscribe/station";
    public static final String IF9A_BUS_UNBIND_LINE_STATION = AUTH_PROXY + IF9A_BUS + "/cancel/subscribe/station";
    public static final String IF9A_BUS_SEARCH_LINES = AUTH_PROXY + IF9A_BUS + "/search/lines";
    /**
     * These are content-type header values for binary and JSON request bodies.
     */
    public static final String APPLICATION_OCTET_STREAM_VALUE = "application/octet-stream";
    public static final String APPLICATION_JSON = "application/json";
    public static final String ROADTRUST_RESOURCE = "/roadtrust/v1/resources/upload";
    public static final String ACTION_STATISTICS_REPORT = "statistics_report";
    public static final String ACTION_DEVICE_MAP = "device_map";
    public static final String ACTION_PUSH_MESSAGE = "push_message";
    /**
     * Does nothing once BASE_URI is set. Otherwise BASE_URI is assigned only if looking up this
     * app's own package info succeeds. On NameNotFoundException it stays null and the error is
     * only logged.
     */
    public static void initBaseUri() {
        if (BASE_URI != null) {
            return;
        }
        try {
            BaseApplication.getContext().getPackageManager().
                    getApplicationInfo(BaseApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            BASE_URI = "http://lin.service.example:8080";
            Log.i("readMetaDataFromApplication()", "URI=" + BASE_URI);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("readMetaDataFromApplication()", e.toString());
        }
    }

    /**
     * A substring test of BASE_URI against a fixed production host name, so it needs initBaseUri
     * to have assigned BASE_URI first. With the value that initBaseUri assigns, the test is false.
     */
    public static boolean isProductServer() {
        return BASE_URI.contains("www.service.example");
    }
}
