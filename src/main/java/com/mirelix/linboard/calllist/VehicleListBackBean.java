/*
 * Reply holding the list of waiting trips. Each DataBean keeps its departure and arrival address
 * and coordinates as flat fields, and holds the passenger in a CustomerBean.
 */
package com.mirelix.linboard.calllist;

import java.util.List;

/**
 * 等待中的行程列表（orderlist），接单（accept）也返回这个对象。
 */
public class VehicleListBackBean {

    private String errorCode;
    /**
     * Null when the reply never set it, which is distinct from an empty list, so callers check
     * both before iterating.
     */
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String trip_id;
        private int state;
        /**
         * A String as received; nothing here parses it into a time.
         */
        private String create_time;
        private String departure_addr;
        /**
         * Coordinates are separate doubles per end, unlike LastOrderBackBean, which nests them in
         * a PlaceBean.
         */
        private double departure_lat;
        private double departure_lng;
        private String arrival_addr;
        private double arrival_lat;
        private double arrival_lng;
        private CustomerBean customer;

        public String getTrip_id() {
            return trip_id;
        }

        public int getState() {
            return state;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDeparture_addr() {
            return departure_addr;
        }

        public double getDeparture_lat() {
            return departure_lat;
        }

        public double getDeparture_lng() {
            return departure_lng;
        }

        public String getArrival_addr() {
            return arrival_addr;
        }

        public double getArrival_lat() {
            return arrival_lat;
        }

        public double getArrival_lng() {
            return arrival_lng;
        }

        public CustomerBean getCustomer() {
            return customer;
        }
    }

    public static class CustomerBean {
        private String accountId;
        /**
         * The passenger's mobile, which LastOrderBackBean.CustomerBean does not carry.
         */
        private String mobile;

        public String getAccountId() {
            return accountId;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
