package com.mirelix.linboard.stub.server;

import com.mirelix.linboard.stub.server.Model.Trip;

/**
 * Test access to the backend stand-in's state: arranges data in it and reads what it received.
 */
public class ServerState {

    static LinBoardServer server() {
        return LinBoardServer.running;
    }

    public static String smsCode(String phone) {
        synchronized (server()) {
            return server().smsCodes.get(phone);
        }
    }

    /** The last position reported for the driver as {lat, lng}, or null. */
    public static double[] position(String driverId) {
        synchronized (server()) {
            return server().positions.get(driverId);
        }
    }

    /** A new waiting trip of the seeded passenger, created now; returns its id. */
    public static String addWaitingTrip(String from, String to) {
        synchronized (server()) {
            Trip trip = new Trip();
            trip.trip_id = "t" + (server().m.trips.size() + 9000);
            trip.customer_id = "p2001";
            trip.create_time = server().timeFormat.format(new java.util.Date());
            trip.departure = place(from, 39.1366, 117.2103);
            trip.arrival = place(to, 39.1084, 117.1721);
            server().m.trips.add(trip);
            return trip.trip_id;
        }
    }

    private static Model.Place place(String address, double lat, double lng) {
        Model.Place place = new Model.Place();
        place.address = address;
        place.latitude = lat;
        place.longitude = lng;
        return place;
    }

    public static Trip trip(String tripId) {
        synchronized (server()) {
            for (Trip trip : server().m.trips) {
                if (trip.trip_id.equals(tripId)) {
                    return trip;
                }
            }
            return null;
        }
    }

    public static Model model() {
        return server().m;
    }
}
