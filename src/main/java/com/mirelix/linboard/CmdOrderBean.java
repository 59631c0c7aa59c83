/*
 * Serializable holder for one order prompt: its time, its departure and arrival addresses,
 * coordinates kept as strings, and a trip ID. Because it is Serializable, RemindOrderActivity can
 * receive it as the "Cmd_Order" Intent extra and fill its screen from the getters. Every field
 * starts null until a setter runs, and no value is checked or converted here.
 */
package com.mirelix.linboard;

import java.io.Serializable;

/**
 * Fields are read back under the same names they were set with; longitude and latitude stay as
 * text, so any numeric use must parse them first.
 */
public class CmdOrderBean implements Serializable{
    private String time;
    private String departurelng;
    private String departurelat;
    private String departureaddr;
    private String arrivallng;
    private String arrivaladdr;
    private String arrivallat;
    /**
     * RemindOrderActivity sends this value as trip_id when the driver grabs the order.
     */
    private String tripID;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDeparturelng() {
        return departurelng;
    }

    public void setDeparturelng(String departurelng) {
        this.departurelng = departurelng;
    }

    public String getDeparturelat() {
        return departurelat;
    }

    public void setDeparturelat(String departurelat) {
        this.departurelat = departurelat;
    }

    public String getDepartureaddr() {
        return departureaddr;
    }

    public void setDepartureaddr(String departureaddr) {
        this.departureaddr = departureaddr;
    }

    public String getArrivallng() {
        return arrivallng;
    }

    public void setArrivallng(String arrivallng) {
        this.arrivallng = arrivallng;
    }

    public String getArrivaladdr() {
        return arrivaladdr;
    }

    public void setArrivaladdr(String arrivaladdr) {
        this.arrivaladdr = arrivaladdr;
    }

    public String getArrivallat() {
        return arrivallat;
    }

    public void setArrivallat(String arrivallat) {
        this.arrivallat = arrivallat;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }
}
