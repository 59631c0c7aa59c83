package com.mirelix.linboard.journey;

/**
 * The passenger's shared position as received: startLocation holds the longitude and endLocation
 * the latitude.
 */
public class UserLocation {
    private String startLocation;
    private String endLocation;

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }
}
