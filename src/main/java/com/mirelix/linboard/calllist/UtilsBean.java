/*
 * Serializable carrier for a taken order, handed to OrderReceivActivity.OrderIntent. It holds the
 * trip and customer ids plus the departure and arrival points, each as longitude, latitude and
 * address. VehicleListAdapter fills it from the first row of the getOrder reply, setting every
 * field except driver_id and money. Unset doubles stay 0.0 and unset strings stay null.
 */
package com.mirelix.linboard.calllist;

import java.io.Serializable;

public class UtilsBean  implements Serializable{
    private String trip_id;
    private String driver_id;
    private String customer_id;
    /**
     * Amount for the trip. It is a double, and VehicleListAdapter never sets it, so it stays 0.0
     * on that path.
     */
    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    //出发点
    private double departure_lng;
    /**
     * Latitude of the start point; it pairs with departure_lng above and departure_addr below.
     */
    private double departure_lat;
    private String  departure_addr;

    public double getDeparture_lng() {
        return departure_lng;
    }

    public void setDeparture_lng(double departure_lng) {
        this.departure_lng = departure_lng;
    }

    public double getDeparture_lat() {
        return departure_lat;
    }

    public void setDeparture_lat(double departure_lat) {
        this.departure_lat = departure_lat;
    }

    public String getDeparture_addr() {
        return departure_addr;
    }

    public void setDeparture_addr(String departure_addr) {
        this.departure_addr = departure_addr;
    }

    //目的地
    private  double arrival_lng;
    /**
     * Latitude of the destination; it pairs with arrival_lng above and arrival_addr below.
     */
    private  double arrival_lat;
    private String arrival_addr;

    public double getArrival_lng() {
        return arrival_lng;
    }

    public void setArrival_lng(double arrival_lng) {
        this.arrival_lng = arrival_lng;
    }

    public double getArrival_lat() {
        return arrival_lat;
    }

    public void setArrival_lat(double arrival_lat) {
        this.arrival_lat = arrival_lat;
    }

    public String getArrival_addr() {
        return arrival_addr;
    }

    public void setArrival_addr(String arrival_addr) {
        this.arrival_addr = arrival_addr;
    }
}
