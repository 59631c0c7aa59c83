package com.mirelix.linboard.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirelix.linboard.stub.server.Model.Account;
import com.mirelix.linboard.stub.server.Model.Trip;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Test access to the backend stand-in's state: puts it back to the seed, arranges data in it and
 * reads what it received, as JSON named like the server's records (see Model).
 */
public class ServerState {
    private static final Gson GSON = new Gson();

    /** Starts the server once per JVM, and puts its state back to the seed. */
    public static void reset() throws IOException {
        LinBoardServer.start();
        LinBoardServer.running = new Refusing();
    }

    /**
     * Until the next reset, requests whose path holds pathPart are refused: with HTTP 200 the reply
     * carries error code 1, with any other status that status (which Retrofit reports as a failure).
     */
    public static void refuse(String pathPart, int status) {
        ((Refusing) server()).refused = pathPart;
        ((Refusing) server()).status = status;
    }

    private static class Refusing extends LinBoardServer {
        volatile String refused;
        volatile int status;

        Refusing() throws IOException {
            super("stubs/server/seed.json");
        }

        @Override
        synchronized NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
            if (refused == null || !session.getUri().contains(refused)) {
                return super.handle(session);
            }
            NanoHTTPD.Response.Status answer = NanoHTTPD.Response.Status.lookup(status);
            NanoHTTPD.Response refusal = NanoHTTPD.newFixedLengthResponse(answer, "application/json", answer == NanoHTTPD.Response.Status.OK
                    ? "{\"errorCode\":\"1\"}" : "{\"errorCode\":\"" + status + "\"}");
            // The request's body is left unread, so its connection must not carry the next request.
            refusal.closeConnection(true);
            return refusal;
        }
    }

    private static LinBoardServer server() {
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
            trip.trip_id = "t" + (9000 + server().m.trips.size());
            trip.customer_id = "p2001";
            trip.create_time = server().timeFormat.format(new Date());
            trip.departure = place(from, 39.1366, 117.2103);
            trip.arrival = place(to, 39.1084, 117.1721);
            server().m.trips.add(trip);
            return trip.trip_id;
        }
    }

    /** Sets a trip's create_time, given as "yyyy-MM-dd HH:mm:ss". */
    public static void setCreateTime(String tripId, String time) {
        synchronized (server()) {
            server().m.trips.stream().filter(t -> t.trip_id.equals(tripId)).forEach(t -> t.create_time = time);
        }
    }

    private static Model.Place place(String address, double lat, double lng) {
        Model.Place place = new Model.Place();
        place.address = address;
        place.latitude = lat;
        place.longitude = lng;
        return place;
    }

    public static JsonObject trip(String tripId) {
        synchronized (server()) {
            return find(server().m.trips.stream().filter(t -> t.trip_id.equals(tripId)).collect(Collectors.toList()));
        }
    }

    public static JsonObject account(String mobile) {
        synchronized (server()) {
            List<Account> found = server().m.accounts.stream().filter(a -> mobile.equals(a.mobile)).collect(Collectors.toList());
            return find(found);
        }
    }

    public static JsonArray vehicles(String userId) {
        synchronized (server()) {
            return GSON.toJsonTree(server().m.vehicles.stream().filter(v -> userId.equals(v.user_id))
                    .collect(Collectors.toList())).getAsJsonArray();
        }
    }

    public static JsonArray messages(String userId) {
        synchronized (server()) {
            return GSON.toJsonTree(server().m.messages.stream().filter(msg -> userId.equals(msg.user_id))
                    .collect(Collectors.toList())).getAsJsonArray();
        }
    }

    public static List<JsonObject> feedback() {
        synchronized (server()) {
            return server().feedback;
        }
    }

    private static JsonObject find(List<?> found) {
        return found.isEmpty() ? null : GSON.toJsonTree(found.get(0)).getAsJsonObject();
    }
}
