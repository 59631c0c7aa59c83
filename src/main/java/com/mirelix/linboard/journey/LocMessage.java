/*
 * Plain holder for one track point: longitude and latitude as doubles and a long timestamp.
 */
package com.mirelix.linboard.journey;

/**
 * One recorded point of the driver's track.
 */
public class LocMessage {
    private double lng;
    private double lat;
    /**
     * No unit is fixed here; whoever fills it sets the unit, and this class only stores the
     * number.
     */
    private long time;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
