package com.mirelix.linboard.journey;

/**
 * The passenger's shared position as received: its longitude and latitude, as strings.
 */
public class UserLocation {
    private String lng;
    private String lat;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
