/*
 * Reply listing the driver's trips. Each trip has an id, a state code, a departure time as text, a
 * payment, and two PlaceBean ends that hold only an address.
 */
package com.mirelix.linboard.person;

import java.util.List;

/**
 * 我的行程列表，state 4 为未支付。
 */
public class DriverTripBackBean {

    private String errorCode;
    /**
     * Null when the reply never set it, which is distinct from an empty list.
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
        private String departure_time;
        private double payment;
        private PlaceBean departure;
        private PlaceBean arrival;

        public String getTrip_id() {
            return trip_id;
        }

        public int getState() {
            return state;
        }

        public String getDeparture_time() {
            return departure_time;
        }

        public double getPayment() {
            return payment;
        }

        public PlaceBean getDeparture() {
            return departure;
        }

        public PlaceBean getArrival() {
            return arrival;
        }
    }

    /**
     * Holds only the address, unlike LastOrderBackBean.PlaceBean, which also carries latitude and
     * longitude.
     */
    public static class PlaceBean {
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
