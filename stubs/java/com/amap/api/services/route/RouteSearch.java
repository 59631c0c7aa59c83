/*
 * Stand-in for the AMap search SDK's RouteSearch (a route server): not the real SDK. A walk query
 * is answered on the main looper with code 1000 and a WalkRouteResult holding one WalkPath, the
 * straight line from start to target. A query without both points is answered with no result and
 * CODE_NO_POINTS, which the app treats as a failure.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

public class RouteSearch {

    private static final int CODE_OK = 1000;
    private static final int CODE_NO_POINTS = 1901;

    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Walking has a single mode, so the mode argument changes nothing.
     */
    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                FromAndTo fromAndTo = query == null ? null : query.fromAndTo;
                if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
                    listener.onWalkRouteSearched(null, CODE_NO_POINTS);
                    return;
                }
                WalkPath path = new WalkPath(fromAndTo.from, fromAndTo.to);
                listener.onWalkRouteSearched(new WalkRouteResult(fromAndTo.from, fromAndTo.to,
                        Collections.singletonList(path)), CODE_OK);
            }
        });
    }
}
