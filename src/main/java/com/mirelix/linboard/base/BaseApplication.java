/*
 * Sets up process-wide state when the app starts: it saves the application context for the static
 * helpers and registers one chat listener. Command messages are dispatched by their action string,
 * and each handler copies the message attributes into a bean before handing it on.
 * isNetworkAvailable, isGpsEnabled and DaoSingleTon.getInstance all rely on the saved context, so
 * they work only after onCreate has run.
 */
package com.mirelix.linboard.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.mirelix.linboard.CmdOrderBean;
import com.mirelix.linboard.MainMessage.PayInfoBackBean;
import com.mirelix.linboard.RemindOrderActivity;
import com.mirelix.linboard.utils.Constants;

import java.util.List;

/**
 * The application: keeps the app context and holds the one app-wide chat listener, which opens
 * RemindOrderActivity for a new order while the driver is on duty and hands payment messages on to
 * the workbench.
 */
public class BaseApplication extends Application {

    /**
     * Set once in onCreate and read by getContext, isNetworkAvailable, isGpsEnabled and
     * DaoSingleTon; it is null before onCreate runs.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, not an activity, so holding it statically does not keep any
        // screen alive.
        context = getApplicationContext();
        // Registered once for the whole process and never removed. Ordinary chat messages and the
        // ack and change callbacks are ignored.
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // Each message is handled on its own; an action other than NEWORDER or PAYINFO
                    // is dropped without notice.
                    String action = ((EMCmdMessageBody) message.getBody()).action();
                    if ("NEWORDER".equals(action)) {
                        remindOrder(message);
                    } else if ("PAYINFO".equals(action)) {
                        sendPayInfo(message);
                    }
                }
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }

    /**
     * A new order is offered only while the driver is on duty, from the newest open screen.
     */
    private void remindOrder(EMMessage message) {
        // Example: if Constants.isReady is false, or no screen is registered in ActivityCollector,
        // the order is dropped, not queued.
        if (!Constants.isReady || ActivityCollector.activities.isEmpty()) {
            return;
        }
        CmdOrderBean bean = new CmdOrderBean();
        // Every attribute is read as a String with null as the default, so a missing key gives a
        // null field rather than an exception.
        bean.setTime(message.getStringAttribute("time", null));
        bean.setDeparturelng(message.getStringAttribute("departurelng", null));
        bean.setDeparturelat(message.getStringAttribute("departurelat", null));
        bean.setDepartureaddr(message.getStringAttribute("departureaddr", null));
        bean.setArrivallng(message.getStringAttribute("arrivallng", null));
        bean.setArrivallat(message.getStringAttribute("arrivallat", null));
        bean.setArrivaladdr(message.getStringAttribute("arrivaladdr", null));
        bean.setTripID(message.getStringAttribute("tripID", null));
        // The last entry is the newest screen, since ActivityCollector appends on add; the prompt
        // is started from that screen's context.
        Activity newest = ActivityCollector.activities.get(ActivityCollector.activities.size() - 1);
        RemindOrderActivity.RemindOrderIntent(newest, bean);
    }

    private void sendPayInfo(EMMessage message) {
        PayInfoBackBean bean = new PayInfoBackBean();
        bean.setAction(message.getStringAttribute("action", null));
        bean.setTripID(message.getStringAttribute("tripID", null));
        bean.setType(message.getStringAttribute("type", null));
        bean.setInformation(message.getStringAttribute("information", null));
        bean.setPaytime(message.getStringAttribute("paytime", null));
        bean.setInformID(message.getStringAttribute("informID", null));
        // setPackage limits delivery to receivers inside this app's own package.
        Intent intent = new Intent("com.mirelix.linboard.PAYINFOMSG");
        intent.setPackage(getPackageName());
        // The bean travels as an extra under the key payInfoMsg, so receivers must read it with
        // that exact key.
        intent.putExtra("payInfoMsg", bean);
        sendBroadcast(intent);
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null when no network is active. A network that exists but is still connecting also
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Checks only the GPS provider, so network-based location being on does not make this true.
     */
    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
