/*
 * Stand-in for the LinBoard backend (http://lin.service.example:8080, every path of the app's
 * http/RestClient). A small working server on 127.0.0.1:8080 built on nanohttpd: state in memory,
 * seeded from stubs/server/seed.json (or -Dlinboard.seed=<file>); SMS codes are printed as
 * "SMS to <phone>: <code>" instead of sent; uploaded files are kept in a temporary folder and served
 * back under /files/<name>. Run alone with main(); tests call start() once per JVM.
 */
package com.mirelix.linboard.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import com.mirelix.linboard.stub.server.Model.Account;
import com.mirelix.linboard.stub.server.Model.Message;
import com.mirelix.linboard.stub.server.Model.Trip;
import com.mirelix.linboard.stub.server.Model.Vehicle;
import com.mirelix.linboard.stub.server.Model.Withdrawal;

public class LinBoardServer {
    static final int PORT = 8080;
    static final String API = "/linkboard/v1";
    /** Uploaded files are handed out under the app's own host name, so Picasso fetches them here. */
    static final String FILES_URL = "http://lin.service.example:" + PORT + "/files/";

    static volatile LinBoardServer running;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final Model m;
    private final File fileDir;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, double[]> positions = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private int seq = 5000;

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        final LinBoardServer server = new LinBoardServer(System.getProperty("linboard.seed", "stubs/server/seed.json"));
        NanoHTTPD http = new NanoHTTPD("127.0.0.1", PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                return running.handle(session);
            }
        };
        try {
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            System.out.println("LinBoard backend stand-in on 127.0.0.1:" + PORT);
        } catch (BindException e) {
            System.out.println("Port " + PORT + " is taken; using the LinBoard backend stand-in already running there");
        }
        running = server;
    }

    LinBoardServer(String seedFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            m = gson.fromJson(in, Model.class);
        }
        fileDir = Files.createTempDirectory("linboard-files").toFile();
        long now = System.currentTimeMillis();
        for (Trip t : m.trips) {
            if (t.minutesAgo != null) {
                String time = timeFormat.format(new Date(now - t.minutesAgo * 60000L));
                t.create_time = time;
                t.accept_time = t.driver_id != null ? time : null;
                t.departure_time = t.state >= 2 && t.state != 6 ? time : null;
                t.arrival_time = t.state >= 3 && t.state != 6 ? time : null;
                t.minutesAgo = null;
            }
        }
        for (Message msg : m.messages) {
            if (msg.minutesAgo != null) {
                msg.create_time = timeFormat.format(new Date(now - msg.minutesAgo * 60000L));
                msg.minutesAgo = null;
            }
        }
        for (Withdrawal w : m.withdrawals) {
            if (w.minutesAgo != null) {
                w.time = timeFormat.format(new Date(now - w.minutesAgo * 60000L));
                w.minutesAgo = null;
            }
        }
    }

    synchronized Response handle(IHTTPSession session) {
        String path = session.getUri();
        try {
            if (path.startsWith("/files/")) {
                return file(path.substring("/files/".length()));
            }
            if (path.startsWith(API + "/actors/message/authentication/")) {
                return smsCode(path.substring(path.lastIndexOf('/') + 1));
            }
            Map<String, String> files = new HashMap<>();
            JsonObject q;
            String type = session.getHeaders().get("content-type");
            if (type != null && type.startsWith("multipart/")) {
                session.parseBody(files);
                // A part with its own Content-Type (Retrofit's TypedString) lands in a temp file.
                String params = files.containsKey("params")
                        ? new String(Files.readAllBytes(Paths.get(files.get("params"))), StandardCharsets.UTF_8)
                        : param(session, "params");
                q = JsonParser.parseString(params).getAsJsonObject();
                files.remove("params");
                for (String part : new ArrayList<>(files.keySet())) {
                    // NanoHTTPD 2.3.1 appends a count to the name of each file part after the first.
                    files.put(part.replaceAll("\\d+$", ""), keep(files.remove(part), param(session, part)));
                }
            } else {
                String body = readBody(session);
                q = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            }
            switch (path.startsWith(API) ? path.substring(API.length()) : path) {
                case "/actors/app/login": return login(q);
                case "/actors/app/register": return register(q);
                case "/driver/driver/register/two": return registerTwo(q, files);
                case "/actors/app/resetpassword": return resetPassword(q);
                case "/actors/app/update": return update(q, files);
                case "/driver/driver/personal/setting": return setting(q);
                case "/actors/users/driver/fournum": return fourNum(q);
                case "/machines/machine/bind/machine": return bindVehicle(q, files);
                case "/machines/machine/bind/list": return vehicles(q);
                case "/machines/machine/bind/select": return selectVehicle(q);
                case "/machines/machine/unbind/machine": return unbindVehicle(q);
                case "/trips/orderlist": return orderList(q);
                case "/trips/accept": return accept(q);
                case "/trips/departure": return departure(q);
                case "/trips/arrive": return arrive(q, files);
                case "/trips/receivables": return receivables(q);
                case "/trips/getone": return getOne(q);
                case "/trips/pressmoney": return pressMoney(q);
                case "/trips/drivers/alltrips": return allTrips(q);
                case "/driver/driver/wallet/balance": return balance(q);
                case "/driver/driver/withdrawals/history": return withdrawals(q);
                case "/inform/inform/search": return searchMessages(q);
                case "/inform/inform/clean": return cleanMessages(q);
                case "/inform/inform/delete": return deleteMessage(q);
                case "/feedback/feedback/add": return addFeedback(q);
                case "/driversRTP/driverRTP/modify": return driverPosition(q);
                default: return status(Status.NOT_FOUND, "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return status(Status.BAD_REQUEST, e.toString());
        }
    }

    // ---- accounts

    private Response smsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null);
    }

    /** True, and the code used up, when code is the last one issued to that mobile. */
    private boolean useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private Response register(JsonObject q) {
        String mobile = str(q, "mobile");
        if (accountByMobile(mobile) != null) {
            return status(Status.CONFLICT, "mobile already registered");
        }
        if (!useCode(mobile, str(q, "smscode"))) {
            return fail("2");
        }
        Account a = new Account();
        a.accountId = "u" + (++seq);
        a.mobile = mobile;
        a.password = str(q, "password");
        a.userType = num(q, "userType");
        a.imPassword = Long.toHexString(random.nextLong());
        a.uniqueId = UUID.randomUUID().toString();
        a.registerDate = now();
        m.accounts.add(a);
        return ok(gson.toJsonTree(a.accountId));
    }

    private Response registerTwo(JsonObject q, Map<String, String> files) {
        Account a = accountByMobile(str(q, "driverMobile"));
        if (a == null) {
            return fail("1");
        }
        a.nickName = str(q, "nickname");
        a.gender = num(q, "gender");
        a.driver = new Model.Driver();
        a.driver.type = num(q, "type");
        a.driver.ssn = str(q, "ssn");
        a.driver.passport = str(q, "passport");
        a.driver.snnpicPositive = files.get("snnpicPositive");
        a.driver.snnpicReverse = files.get("snnpicReverse");
        return ok(gson.toJsonTree(a.accountId));
    }

    private Response login(JsonObject q) {
        Account a = accountByMobile(str(q, "mobile"));
        if (a == null || a.password == null || !a.password.equals(str(q, "password"))) {
            return status(Status.UNAUTHORIZED, "wrong mobile or password");
        }
        JsonObject data = new JsonObject();
        data.add("account", accountJson(a));
        return ok(data);
    }

    private Response resetPassword(JsonObject q) {
        Account a = accountByMobile(str(q, "mobile"));
        if (a == null) {
            return fail("1");
        }
        if (!useCode(a.mobile, str(q, "smscode"))) {
            return fail("2");
        }
        a.password = str(q, "password");
        return ok(gson.toJsonTree(a.accountId));
    }

    private Response update(JsonObject q, Map<String, String> files) {
        Account a = account(str(q, "accountId"));
        if (a == null) {
            return fail("1");
        }
        a.nickName = str(q, "nickName");
        if (num(q, "gender") != 0) {
            a.gender = num(q, "gender");
        }
        String password = str(q, "password");
        if (password != null && !password.isEmpty()) {
            a.password = password;
        }
        if (files.containsKey("avatar")) {
            a.avatar = files.get("avatar");
        }
        return ok(accountJson(a));
    }

    private Response setting(JsonObject q) {
        Account a = account(str(q, "user_id"));
        if (a == null) {
            return fail("1");
        }
        int count = 0;
        for (Trip t : m.trips) {
            if (a.accountId.equals(t.driver_id)) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("myTripsCount", count);
        data.addProperty("score", a.score);
        data.add("account", accountJson(a));
        return ok(data);
    }

    /** Today's trips accepted by the driver; finished means arrived, awaiting payment or paid. */
    private Response fourNum(JsonObject q) {
        String driver = str(q, "user_id");
        String today = now().substring(0, 10);
        int accepted = 0, finished = 0;
        double turnover = 0;
        for (Trip t : m.trips) {
            if (driver != null && driver.equals(t.driver_id) && t.accept_time != null && t.accept_time.startsWith(today)) {
                accepted++;
                if (t.state >= 3 && t.state <= 5) {
                    finished++;
                    turnover += t.payment;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", accepted);
        data.addProperty("turnover", cents(turnover));
        data.addProperty("turnoverRate", (accepted == 0 ? 0 : Math.round(100.0 * finished / accepted)) + "%");
        return ok(data);
    }

    // ---- vehicles

    private Response bindVehicle(JsonObject q, Map<String, String> files) {
        String user = str(q, "user_id"), sn = str(q, "sn_id");
        if (account(user) == null || sn == null || sn.isEmpty()) {
            return fail("1");
        }
        for (Vehicle v : m.vehicles) {
            if (sn.equals(v.sn)) {
                return fail("2");
            }
        }
        Vehicle v = new Vehicle();
        v.user_id = user;
        v.sn = sn;
        v.plateNumber = str(q, "plate_number");
        v.snCpy = str(q, "sn_cpy");
        v.snPic = files.containsKey("pic") ? files.get("pic") : "";
        v.machine_id = "m" + (++seq);
        v.createTime = now();
        v.isSelect = userVehicles(user).isEmpty() ? 1 : 0;
        m.vehicles.add(v);
        return ok(gson.toJsonTree(1));
    }

    private Response vehicles(JsonObject q) {
        return ok(gson.toJsonTree(userVehicles(str(q, "user_id"))));
    }

    private Response selectVehicle(JsonObject q) {
        Vehicle chosen = vehicle(str(q, "user_id"), str(q, "sn_id"));
        if (chosen == null) {
            return fail("1");
        }
        for (Vehicle v : userVehicles(chosen.user_id)) {
            v.isSelect = v == chosen ? 1 : 0;
        }
        return ok(gson.toJsonTree(1));
    }

    private Response unbindVehicle(JsonObject q) {
        Vehicle v = vehicle(str(q, "user_id"), str(q, "sn_id"));
        if (v == null) {
            return fail("1");
        }
        m.vehicles.remove(v);
        return ok(gson.toJsonTree(1));
    }

    // ---- trips

    private Response orderList(JsonObject q) {
        List<Trip> waiting = new ArrayList<>();
        for (Trip t : m.trips) {
            if (t.state == 0) {
                waiting.add(t);
            }
        }
        waiting.sort(Comparator.comparing((Trip t) -> t.create_time).reversed());
        return ok(tripsJson(page(waiting, num(q, "page"), num(q, "size"))));
    }

    private Response accept(JsonObject q) {
        Trip t = trip(q);
        String driver = str(q, "driver_id");
        JsonObject reply = new JsonObject();
        if (t == null || t.state != 0 || account(driver) == null) {
            reply.addProperty("errorCode", "1");
            reply.add("data", new JsonArray());
            return json(Status.OK, reply);
        }
        t.driver_id = driver;
        t.state = 1;
        t.accept_time = now();
        List<Trip> one = new ArrayList<>();
        one.add(t);
        return ok(tripsJson(one));
    }

    private Response departure(JsonObject q) {
        Trip t = trip(q);
        if (t == null || t.state != 1) {
            return fail("1");
        }
        t.state = 2;
        t.departure_time = now();
        return ok(null);
    }

    /** Ends the ride: the payment comes from the uploaded track, a zip of {"points":[...]}. */
    private Response arrive(JsonObject q, Map<String, String> files) throws IOException {
        Trip t = trip(q);
        if (t == null || (t.state != 1 && t.state != 2)) {
            return status(Status.CONFLICT, "trip is not under way");
        }
        if (!files.containsKey("tripZip")) {
            return status(Status.BAD_REQUEST, "no tripZip");
        }
        JsonArray points;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(localFile(files.get("tripZip"))))) {
            if (zip.getNextEntry() == null) {
                return status(Status.BAD_REQUEST, "empty tripZip");
            }
            points = JsonParser.parseString(new String(readAll(zip), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("points");
        }
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += haversineKm(points.get(i - 1).getAsJsonObject(), points.get(i).getAsJsonObject());
        }
        t.payment = cents(8.00 + 2.00 * km);
        t.state = 3;
        if (t.departure_time == null) {
            t.departure_time = now();
        }
        t.arrival_time = now();
        JsonObject data = new JsonObject();
        data.addProperty("payment", t.payment);
        return ok(data);
    }

    private Response receivables(JsonObject q) {
        Trip t = trip(q);
        if (t == null || t.state != 3) {
            return fail("1");
        }
        t.state = 4;
        return ok(null);
    }

    private Response getOne(JsonObject q) {
        Trip t = trip(q);
        return t == null ? fail("1") : ok(tripJson(t));
    }

    private Response pressMoney(JsonObject q) {
        Trip t = trip(q);
        if (t == null || t.state != 4) {
            return fail("1");
        }
        t.urges++;
        return ok(null);
    }

    private Response allTrips(JsonObject q) {
        return ok(tripsJson(driverTrips(str(q, "driver_id"))));
    }

    // ---- wallet

    private Response balance(JsonObject q) {
        String driver = str(q, "driver_id");
        double balance = 0;
        for (Trip t : driverTrips(driver)) {
            if (t.state == 5) {
                balance += t.payment;
            }
        }
        for (Withdrawal w : m.withdrawals) {
            if (w.driver_id.equals(driver)) {
                balance -= w.amount;
            }
        }
        return ok(gson.toJsonTree(cents(balance)));
    }

    private Response withdrawals(JsonObject q) {
        String driver = str(q, "driver_id");
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : m.withdrawals) {
            if (w.driver_id.equals(driver)) {
                list.add(w);
            }
        }
        list.sort(Comparator.comparing((Withdrawal w) -> w.time).reversed());
        return ok(gson.toJsonTree(list));
    }

    // ---- messages, feedback, position

    private Response searchMessages(JsonObject q) {
        String user = str(q, "user_id");
        List<Message> list = new ArrayList<>();
        for (Message msg : m.messages) {
            if (msg.user_id.equals(user)) {
                list.add(msg);
            }
        }
        list.sort(Comparator.comparing((Message msg) -> msg.create_time).reversed());
        return ok(gson.toJsonTree(page(list, num(q, "page"), num(q, "size"))));
    }

    private Response cleanMessages(JsonObject q) {
        String user = str(q, "user_id");
        m.messages.removeIf(msg -> msg.user_id.equals(user));
        return ok(null);
    }

    private Response deleteMessage(JsonObject q) {
        String id = str(q, "inform_id");
        return m.messages.removeIf(msg -> msg.inform_id.equals(id)) ? ok(null) : fail("1");
    }

    private Response addFeedback(JsonObject q) {
        feedback.add(q);
        return ok(null);
    }

    private Response driverPosition(JsonObject q) {
        positions.put(str(q, "driverId"), new double[]{q.get("lat").getAsDouble(), q.get("lng").getAsDouble()});
        return ok(null);
    }

    // ---- files

    /** Moves an uploaded part into the files folder and answers the URL it is served under. */
    private String keep(String tempPath, String originalName) throws IOException {
        String name = (++seq) + "_" + (originalName == null ? "upload" : originalName.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.copy(Paths.get(tempPath), new File(fileDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return FILES_URL + name;
    }

    private File localFile(String url) {
        return new File(fileDir, url.substring(FILES_URL.length()));
    }

    private Response file(String name) throws IOException {
        File f = new File(fileDir, name);
        if (!f.isFile() || !f.getParentFile().equals(fileDir)) {
            return status(Status.NOT_FOUND, "no such file");
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, NanoHTTPD.getMimeTypeForFile(name),
                new FileInputStream(f), f.length());
    }

    // ---- JSON of the records

    /** The account as the app reads it: everything but the password. */
    private JsonObject accountJson(Account a) {
        JsonObject o = gson.toJsonTree(a).getAsJsonObject();
        o.remove("password");
        return o;
    }

    /** A trip with both shapes the app reads: nested departure/arrival and flat departure_addr etc. */
    private JsonObject tripJson(Trip t) {
        JsonObject o = gson.toJsonTree(t).getAsJsonObject();
        o.addProperty("departure_addr", t.departure.address);
        o.addProperty("departure_lat", t.departure.latitude);
        o.addProperty("departure_lng", t.departure.longitude);
        o.addProperty("arrival_addr", t.arrival.address);
        o.addProperty("arrival_lat", t.arrival.latitude);
        o.addProperty("arrival_lng", t.arrival.longitude);
        Account c = account(t.customer_id);
        JsonObject customer = new JsonObject();
        customer.addProperty("accountId", t.customer_id);
        customer.addProperty("mobile", c == null ? null : c.mobile);
        customer.addProperty("avatar", c == null ? "" : c.avatar);
        o.add("customer", customer);
        return o;
    }

    private JsonArray tripsJson(List<Trip> trips) {
        JsonArray a = new JsonArray();
        for (Trip t : trips) {
            a.add(tripJson(t));
        }
        return a;
    }

    // ---- lookups and helpers

    private Account account(String id) {
        for (Account a : m.accounts) {
            if (a.accountId.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Account accountByMobile(String mobile) {
        for (Account a : m.accounts) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private List<Vehicle> userVehicles(String user) {
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : m.vehicles) {
            if (v.user_id.equals(user)) {
                list.add(v);
            }
        }
        return list;
    }

    private Vehicle vehicle(String user, String sn) {
        for (Vehicle v : userVehicles(user)) {
            if (v.sn.equals(sn)) {
                return v;
            }
        }
        return null;
    }

    private Trip trip(JsonObject q) {
        String id = str(q, "trip_id");
        for (Trip t : m.trips) {
            if (t.trip_id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private List<Trip> driverTrips(String driver) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : m.trips) {
            if (t.driver_id != null && t.driver_id.equals(driver)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Trip t) -> t.create_time).reversed());
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), page * size);
        return list.subList(from, size <= 0 ? list.size() : Math.min(list.size(), from + size));
    }

    private static double haversineKm(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Numbers come as JSON numbers or as text ("0"); missing or empty is 0. */
    private static int num(JsonObject q, String key) {
        String s = str(q, key);
        return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static String param(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
        InputStream in = session.getInputStream();
        for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; off += n) {
        }
        return new String(body, StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        if (data != null) {
            o.add("data", data);
        }
        return json(Status.OK, o);
    }

    private Response fail(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        return json(Status.OK, o);
    }

    private Response status(Status status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", String.valueOf(status.getRequestStatus()));
        o.addProperty("message", message);
        return json(status, o);
    }

    private Response json(Status status, JsonObject o) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=UTF-8", gson.toJson(o));
    }
}
