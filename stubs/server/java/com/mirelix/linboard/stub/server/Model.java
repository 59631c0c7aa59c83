/*
 * Stand-in for the LinBoard backend's data store: the records the backend stand-in (LinBoardServer)
 * keeps in memory, loaded by Gson from stubs/server/seed.json. Field names are the JSON names the
 * app reads. A seed record may give "minutesAgo" instead of its times; the server turns it into
 * times relative to its start.
 */
package com.mirelix.linboard.stub.server;

import java.util.ArrayList;
import java.util.List;

class Model {
    List<Account> accounts = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<Trip> trips = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Withdrawal> withdrawals = new ArrayList<>();

    /** A driver or passenger account; driver is filled by the second registration step. */
    static class Account {
        String accountId, mobile, password, imPassword, uniqueId, nickName, registerDate;
        String avatar = "";
        int gender, userType;
        double score;
        Driver driver;
    }

    /** The driver part of an account: id type 1 id card (ssn), 2 passport, and the two id pictures. */
    static class Driver {
        int type;
        String ssn, passport, snnpicPositive, snnpicReverse;
    }

    /** A vehicle bound to a driver (user_id), named as DriverVehicle/VehicleBackBean reads it. */
    static class Vehicle {
        String user_id, sn, plateNumber, snCpy, machine_id, createTime;
        String snPic = "";
        int isSelect;
    }

    static class Place {
        String address;
        double latitude, longitude;
    }

    /** States: 0 waiting, 1 accepted, 2 passenger on board, 3 arrived, 4 collection asked, 5 paid, 6 cancelled. */
    static class Trip {
        String trip_id, driver_id, customer_id, create_time, accept_time, departure_time, arrival_time;
        int state, urges;
        double payment;
        Place departure, arrival;
        Integer minutesAgo;
    }

    /** An inform message; type 1 reminder, 2 system, 3 payment, 4 activity. */
    static class Message {
        String inform_id, user_id, info, create_time;
        int type;
        Integer minutesAgo;
    }

    static class Withdrawal {
        String driver_id, time;
        double amount;
        Integer minutesAgo;
    }
}
