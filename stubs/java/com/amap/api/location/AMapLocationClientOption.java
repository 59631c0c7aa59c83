/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption. Not the real SDK; only the
 * interval is used, since every fix comes from the GPS provider whatever the mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private static final long DEFAULT_INTERVAL = 2000;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = DEFAULT_INTERVAL;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    /**
     * Milliseconds between fixes.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }
}
