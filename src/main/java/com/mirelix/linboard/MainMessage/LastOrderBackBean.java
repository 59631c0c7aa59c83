/*
 * Reply for one trip's detail: an errorCode and a DataBean holding the trip id, the state, the
 * payment, two PlaceBean ends and the passenger as a CustomerBean. The nested classes only expose
 * getters, and any value never set keeps Java's default: null for objects and 0 for numbers.
 */
package com.mirelix.linboard.MainMessage;

/**
 * 单个行程的详情（getone），含出发点、目的地和乘客。
 */
public class LastOrderBackBean {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String trip_id;
        private int state;
        private double payment;
        /**
         * Departure and arrival share the PlaceBean type, so a change to its fields affects both
         * ends.
         */
        private PlaceBean departure;
        private PlaceBean arrival;
        private CustomerBean customer;

        public String getTrip_id() {
            return trip_id;
        }

        public int getState() {
            return state;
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

        public CustomerBean getCustomer() {
            return customer;
        }
    }

    public static class PlaceBean {
        private String address;
        /**
         * Latitude and longitude are separate doubles; a map point has to be built from this pair.
         */
        private double latitude;
        private double longitude;

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Carries only the passenger's accountId and avatar, with no phone number.
     */
    public static class CustomerBean {
        private String accountId;
        private String avatar;

        public String getAccountId() {
            return accountId;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
