/*
 * Stand-in for the app's backend and its socket.io dispatch server, which can't be had here.
 * A small working replacement on loopback: it loads drivers, trips, banks and taxi lists from
 * standin-seed.json, answers a form POST to any path ending api/Driver/<name> by <name>, checks
 * passwords and oauth tokens (code 11 for a token a newer login replaced), stores what is updated,
 * computes totals and fares from the stored trips, and keeps each driver's last "driverList list"
 * payload from the socket. Otps and new passwords are printed, as a mail/SMS gateway stand-in.
 * Run alone: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer [-Dexec.args=PORT]
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    private static final String[] DRIVER_FIELDS = {"driver_id", "first_name", "last_name", "email_address", "contact_number",
            "otp_status", "profile_image", "taxi_id", "location", "make_id", "taximodel_id", "taxicolor_id", "passenger",
            "cab_plate_number", "license_no", "oauth_token", "start_date", "expiry_date", "driving_license_image",
            "inspection_report_image", "inspection_start_date", "inspection_expiry_date", "insurance_policy_image", "taxi_image"};
    private static final String IMAGES = "http://rides.example/package/upload/";

    private final JSONObject seed;
    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final List<JSONObject> trips = new ArrayList<>();
    private final Map<String, JSONObject> banking = new HashMap<>();
    private final List<JSONObject> chats = new ArrayList<>();
    private final List<JSONObject> issues = new ArrayList<>();
    private final List<JSONObject> crashes = new ArrayList<>();
    private final Map<String, JSONObject> positions = new HashMap<>();
    private final Map<String, String> broken = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private SocketIOServer socket;

    public StandInServer() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray list = seed.getJSONArray("drivers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            String id = d.getString("driver_id");
            d.put("profile_image", IMAGES + "driver/" + id + ".jpg");
            d.put("start_date", LocalDate.now().minusYears(1).toString());
            d.put("expiry_date", LocalDate.now().plusYears(4).toString());
            d.put("inspection_start_date", LocalDate.now().minusMonths(2).toString());
            d.put("inspection_expiry_date", LocalDate.now().plusMonths(10).toString());
            d.put("driving_license_image", IMAGES + "licence/" + id + ".jpg");
            d.put("inspection_report_image", IMAGES + "inspection/" + id + ".jpg");
            d.put("insurance_policy_image", IMAGES + "insurance/" + id + ".jpg");
            d.put("taxi_image", IMAGES + "taxi/" + d.getString("taxi_id") + ".png");
            d.put("oauth_token", "");
            d.put("online", "1");
            drivers.put(id, d);
        }
        list = seed.getJSONArray("trips");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            t.put("start_date", LocalDate.now().minusDays(t.getInt("days_ago")).toString());
            JSONObject driver = drivers.get(t.getString("driver_id"));
            if (!t.getString("status").equals("3") || driver.getInt("status") == 5) {
                price(t);
            }
            trips.add(t);
        }
        list = seed.getJSONArray("chats");
        for (int i = 0; i < list.length(); i++) {
            chats.add(list.getJSONObject(i).put("filetype", "text").put("chat_media", ""));
        }
    }

    /** Starts the HTTP side on port and the socket side on port + 1 (0: free ports, tried until the next one is free too). */
    public StandInServer start(int port) throws Exception {
        for (int attempt = 0; ; attempt++) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", this::handle);
            http.start();
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(port() + 1);
            // long-polling only: no transport upgrade mid-session that could hold an emit back
            config.setTransports(Transport.POLLING);
            socket = new SocketIOServer(config);
            socket.addEventListener("driverList list", Map.class, (client, data, ack) -> {
                JSONObject payload = new JSONObject(data);
                synchronized (this) {
                    positions.put(payload.optString("driver_id"), payload);
                }
                System.out.println("[socket] driverList list " + payload);
            });
            try {
                socket.start();
                return this;
            } catch (Exception e) {
                http.stop(0);
                if (port != 0 || attempt == 10) throw e;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        socket.stop();
        http.stop(0);
    }

    public synchronized JSONObject driver(String id) {
        return drivers.get(id);
    }

    public synchronized JSONObject trip(int rideBookingId) {
        for (JSONObject t : trips) {
            if (t.optInt("ride_booking_id") == rideBookingId) return t;
        }
        return null;
    }

    public synchronized JSONObject bankingOf(String driverId) {
        return banking.get(driverId);
    }

    public synchronized List<JSONObject> chats() {
        return new ArrayList<>(chats);
    }

    public synchronized List<JSONObject> issues() {
        return new ArrayList<>(issues);
    }

    public synchronized List<JSONObject> crashes() {
        return new ArrayList<>(crashes);
    }

    public synchronized void setVersion(String version) throws JSONException {
        seed.put("version", version);
    }

    /** Makes the next answer to the call a fixed body, as a broken backend would send. */
    public synchronized void breakNext(String name, String body) {
        broken.put(name, body);
    }

    public synchronized JSONObject lastPosition(String driverId) {
        return positions.get(driverId);
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("api/Driver/");
        String answer;
        int code = 200;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("[http] " + path + " " + form.keySet());
            synchronized (this) {
                String name = at < 0 ? "" : path.substring(at + "api/Driver/".length());
                answer = broken.containsKey(name) ? broken.remove(name) : at < 0 ? null : call(name, form);
            }
            if (answer == null) {
                code = 404;
                answer = new JSONObject().put("success", 0).put("text", "Unknown call").toString();
            }
        } catch (Exception e) {
            code = 500;
            answer = "{\"success\":0,\"text\":\"" + e + "\"}";
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            out.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JSONObject ok(String text) throws JSONException {
        return new JSONObject().put("success", 1).put("text", text);
    }

    private static JSONObject fail(int code, String text) throws JSONException {
        return new JSONObject().put("success", code).put("text", text);
    }

    /** The driver whose current token this is, by driver_id when it is sent; null when the token is stale or unknown. */
    private JSONObject authorised(Map<String, String> form) {
        String token = form.getOrDefault("oauth_token", "");
        String id = form.get("driver_id");
        for (JSONObject d : drivers.values()) {
            if ((id == null || id.equals(d.optString("driver_id"))) && !token.isEmpty() && token.equals(d.optString("oauth_token"))) {
                return d;
            }
        }
        return null;
    }

    private String call(String name, Map<String, String> form) throws Exception {
        switch (name) {
            case "Login": return login(form).toString();
            case "Driver_Runting_status": return runningStatus(form).toString();
            case "signup": return signup(form).toString();
            case "forgotPassword": return forgotPassword(form).toString();
            case "rider/cresh":
                crashes.add(new JSONObject(form));
                System.out.println("[crash] " + form);
                return ok("Crash reported").toString();
            case "appupdateversion_android_driver":
                return ok("Version").put("version", seed.getString("version")).toString();
            case "help": return ok("Help").put("help", seed.getJSONArray("help")).toString();
            case "taxi/taxi_color": return taxiLists().toString();
            case "taxi_make": return makes(form).toString();
            case "taxi_model": return models(form).toString();
            case "driverCancelBookingList": return cancelled(form).toString();
            case "logout": return logout(form).toString();
            default:
        }
        JSONObject driver = authorised(form);
        if (driver == null) {
            return fail(11, "You have logged in with another device.").toString();
        }
        switch (name) {
            case "driverstatusupdate":
                driver.put("online", form.get("status"));
                return ok("1".equals(form.get("status")) ? "You are Online" : "You are Offline").toString();
            case "verifyOtp": return verifyOtp(driver, form).toString();
            case "resendOtp":
                sendOtp(driver);
                return ok("A new otp has been sent").toString();
            case "driverDashboard": return dashboard(driver).toString();
            case "driverBookingView":
            case "driverAfterBooking": return booking(driver, form).toString();
            case "driverTripPayment": return tripPayment(driver).toString();
            case "bankDetails": return bankDetails(driver).toString();
            case "bankName": return ok("Banks").put("bank", seed.getJSONArray("banks")).toString();
            case "banking": return saveBanking(driver, form).toString();
            case "Update_Cab_Info": return updateCab(driver, form).toString();
            case "Change_Password": return changePassword(driver, form).toString();
            case "editProfile": return editProfile(driver, form).toString();
            case "chatList": return chatList(driver).toString();
            case "chat": return chat(driver, form).toString();
            case "reportIssue":
                issues.add(new JSONObject().put("driver_id", driver.getString("driver_id")).put("issue", form.get("issue")));
                return ok("Your issue has been reported").toString();
            case "driverTripStatus": return tripStatus(driver, form).toString();
            case "driverReview": return review(driver, form).toString();
            default: return null;
        }
    }

    private JSONObject driverInfo(JSONObject d) throws JSONException {
        JSONObject info = new JSONObject();
        for (String field : DRIVER_FIELDS) {
            info.put(field, d.optString(field));
        }
        return info.put("status", d.getInt("status"));
    }

    /** The active trip as the trip screens read it from Constant.request. */
    private JSONObject request(JSONObject d) throws JSONException {
        JSONObject t = trip(Integer.parseInt(d.getString("job_id")));
        return new JSONObject().put("job_id", d.getString("job_id")).put("first_name", t.getString("rider"))
                .put("pickup_location", t.getString("pickup_location")).put("destination", t.getString("destination"))
                .put("trip_status", d.getInt("status"));
    }

    private JSONObject withDriver(JSONObject answer, String key, JSONObject d) throws JSONException {
        answer.put(key, new JSONArray().put(driverInfo(d)));
        if (d.getInt("status") != 0) {
            answer.put("request", request(d));
        }
        return answer;
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject d = byEmail(form.getOrDefault("email_address", ""));
        if (d != null && d.getString("password").equals(form.get("password"))) {
            d.put("oauth_token", UUID.randomUUID().toString()).put("push_token", form.get("token"));
            return withDriver(ok("Login successfully"), "login_data", d).put("api_key", seed.getJSONArray("api_key"));
        }
        return fail(0, "Invalid email or password").put("api_key", seed.getJSONArray("api_key"));
    }

    /** Logs the sent driver out whatever the token (the app logs out on code 11); only the current token is ended. */
    private JSONObject logout(Map<String, String> form) throws JSONException {
        JSONObject d = drivers.get(form.getOrDefault("driver_id", ""));
        if (d == null) {
            return fail(0, "No such driver");
        }
        if (d == authorised(form)) {
            d.put("oauth_token", "").put("online", "0");
        }
        return ok("Logout successfully");
    }

    private JSONObject runningStatus(Map<String, String> form) throws JSONException {
        JSONObject d = drivers.get(form.getOrDefault("driver_id", ""));
        if (d == null || d.optString("oauth_token").isEmpty()) {
            return fail(2, "Please login again").put("api_key", seed.getJSONArray("api_key"));
        }
        return withDriver(ok("Driver status"), "Driverinfo", d).put("api_key", seed.getJSONArray("api_key"));
    }

    private JSONObject byEmail(String email) {
        for (JSONObject d : drivers.values()) {
            if (d.optString("email_address").equalsIgnoreCase(email)) return d;
        }
        return null;
    }

    private void sendOtp(JSONObject d) throws JSONException {
        d.put("otp", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        System.out.println("[sms] to " + d.getString("contact_number") + ": your otp is " + d.getString("otp"));
    }

    private JSONObject signup(Map<String, String> form) throws JSONException {
        if (byEmail(form.getOrDefault("email_address", "")) != null) {
            return fail(0, "This email is already registered");
        }
        String id = String.valueOf(drivers.size() + 1);
        while (drivers.containsKey(id)) id = String.valueOf(Integer.parseInt(id) + 1);
        JSONObject d = new JSONObject();
        for (String field : DRIVER_FIELDS) d.put(field, "");
        for (String field : new String[]{"first_name", "last_name", "email_address", "contact_number", "password"}) {
            d.put(field, form.getOrDefault(field, ""));
        }
        for (String field : new String[]{"taxi_id", "make_id", "taximodel_id", "taxicolor_id"}) d.put(field, "0");
        d.put("driver_id", id).put("otp_status", "0").put("status", 0).put("online", "1")
                .put("profile_image", IMAGES + "driver/default.jpg").put("oauth_token", UUID.randomUUID().toString());
        drivers.put(id, d);
        sendOtp(d);
        return withDriver(fail(3, "Registered. Please verify your mobile number"), "Driver_info", d);
    }

    private JSONObject forgotPassword(Map<String, String> form) throws JSONException {
        JSONObject d = byEmail(form.getOrDefault("email_address", ""));
        if (d == null) {
            return fail(0, "This email is not registered");
        }
        d.put("password", "pw" + String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        System.out.println("[mail] to " + d.getString("email_address") + ": your new password is " + d.getString("password"));
        return ok("A new password has been sent to your email");
    }

    private JSONObject verifyOtp(JSONObject d, Map<String, String> form) throws JSONException {
        if (!d.optString("otp").equals(form.get("otp"))) {
            return fail(0, "Wrong otp");
        }
        d.put("otp_status", "1").remove("otp");
        return ok("Mobile number verified");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private JSONObject taxi(String taxiId) throws JSONException {
        JSONArray taxis = seed.getJSONArray("taxis");
        for (int i = 0; i < taxis.length(); i++) {
            if (String.valueOf(taxis.getJSONObject(i).getInt("taxi_id")).equals(taxiId)) return taxis.getJSONObject(i);
        }
        return taxis.getJSONObject(0);
    }

    /**
     * The fare from the taxi type's rates: base + distance + time + waiting, then GST; the
     * commission is a share of it. A taxi type with a fixed distance charges its fixed price up to
     * that distance and the distance rate beyond it (show_status "1"). A cash trip adds the cash
     * charge.
     */
    private void price(JSONObject t) throws JSONException {
        JSONObject taxi = taxi(drivers.get(t.getString("driver_id")).getString("taxi_id"));
        double base = taxi.getDouble("base_price");
        double perKm = taxi.getDouble("rate_km") * t.getDouble("distance");
        t.put("show_status", "0");
        if (taxi.has("fixed_distance")) {
            double extraKm = Math.max(0, t.getDouble("distance") - taxi.getDouble("fixed_distance"));
            base = taxi.getDouble("fixed_price");
            perKm = taxi.getDouble("rate_km") * extraKm;
            t.put("show_status", "1").put("fixed_distance", money(taxi.getDouble("fixed_distance")))
                    .put("fixed_distance_price", money(base)).put("fixed_distance_charge", money(taxi.getDouble("rate_km")))
                    .put("extra_distance_in_fixed", money(extraKm) + " km").put("extra_distance_price_in_fixed", money(perKm));
        }
        double perMin = taxi.getDouble("rate_min") * t.getDouble("duration");
        double beforeGst = base + perKm + perMin + t.getDouble("waiting_amount");
        if (t.getString("payment_type").equals("0")) {
            t.put("cash_charge_rate", money(seed.getDouble("cash_charge_rate")));
            beforeGst += seed.getDouble("cash_charge_rate");
        }
        double gst = beforeGst * seed.getDouble("gst_percent") / 100;
        double price = beforeGst + gst;
        double commission = price * seed.getDouble("commission_percent") / 100;
        t.put("base_price", money(base)).put("per_miles", money(perKm)).put("per_minuts", money(perMin))
                .put("gst", seed.getString("gst_percent")).put("gst_price", money(gst)).put("trip_price", money(price))
                .put("commission_price", money(commission)).put("billing_amount", money(price))
                .put("driver_commission", "0.00");
    }

    private JSONObject row(JSONObject t) throws JSONException {
        return new JSONObject().put("ride_booking_id", t.getInt("ride_booking_id")).put("full_name", t.getString("rider"))
                .put("first_name", t.getString("rider")).put("trip_start_time", t.getString("time"))
                .put("start_date", t.getString("start_date")).put("trip_start_date", t.getString("start_date") + " " + t.getString("time"))
                .put("trip_price", t.optString("trip_price", "0.00")).put("payment_type", t.getString("payment_type"))
                .put("profile_image", "rider" + t.getInt("ride_booking_id") + ".jpg").put("status", t.getString("status"))
                .put("pickup_location", t.getString("pickup_location")).put("destination", t.getString("destination"))
                .put("cancel_charge", money(t.optDouble("cancel_charge", 0)));
    }

    private List<JSONObject> tripsOf(JSONObject d, String status) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : trips) {
            if (t.getString("driver_id").equals(d.getString("driver_id")) && (status == null || t.getString("status").equals(status))) {
                found.add(t);
            }
        }
        found.sort((a, b) -> (b.optString("start_date") + b.optString("time")).compareTo(a.optString("start_date") + a.optString("time")));
        return found;
    }

    private JSONObject dashboard(JSONObject d) throws JSONException {
        double price = 0, distance = 0, commission = 0, cashCommission = 0, rating = 0;
        int rated = 0;
        JSONArray latest = new JSONArray();
        List<JSONObject> done = tripsOf(d, "1");
        for (JSONObject t : done) {
            price += t.getDouble("trip_price");
            distance += t.getDouble("distance");
            commission += t.getDouble("commission_price");
            if (t.getString("payment_type").equals("0")) cashCommission += t.getDouble("commission_price");
            if (t.has("rating")) {
                rating += t.getDouble("rating");
                rated++;
            }
            if (latest.length() < 5) latest.put(row(t));
        }
        return ok("Dashboard").put("total_job", String.valueOf(done.size())).put("totalprice", money(price))
                .put("totaldistance", money(distance)).put("rating", rated == 0 ? "0" : String.format(Locale.ROOT, "%.1f", rating / rated))
                .put("total_commission", money(commission)).put("pay_commission", money(cashCommission)).put("booking_list", latest);
    }

    private JSONObject booking(JSONObject d, Map<String, String> form) throws Exception {
        JSONObject t = trip(Integer.parseInt(form.getOrDefault("ride_booking_id", "0")));
        if (t == null || !t.getString("driver_id").equals(d.getString("driver_id"))) {
            return fail(0, "No record found");
        }
        JSONObject record = row(t);
        for (String key : new String[]{"distance", "duration", "base_price", "per_miles", "per_minuts", "gst", "gst_price",
                "commission_price", "driver_commission", "billing_amount", "show_status", "fixed_distance", "fixed_distance_price",
                "fixed_distance_charge", "extra_distance_in_fixed", "extra_distance_price_in_fixed"}) {
            record.put(key, t.optString(key, "0"));
        }
        if (t.has("cash_charge_rate")) record.put("cash_charge_rate", t.getString("cash_charge_rate"));
        return ok("Booking").put("record", record.put("payment_type", Integer.parseInt(t.getString("payment_type")))
                .put("waiting_amount", money(t.getDouble("waiting_amount"))).put("statusPerent", 0)
                .put("rating", t.optString("rating", "0")).put("coupon_discount", "0.00")
                .put("discount_status", "0"));
    }

    private JSONObject tripPayment(JSONObject d) throws JSONException {
        LocalDate today = LocalDate.now(), weekStart = today.minusDays(6);
        JSONArray todays = new JSONArray(), week = new JSONArray();
        for (JSONObject t : tripsOf(d, null)) {
            if (t.getString("status").equals("3")) continue;
            LocalDate date = LocalDate.parse(t.getString("start_date"));
            if (date.equals(today)) todays.put(row(t));
            if (!date.isBefore(weekStart) && !date.isAfter(today)) week.put(row(t));
        }
        return ok("Trips").put("today", todays).put("week", week).put("s_date", weekStart.toString()).put("e_date", today.toString());
    }

    private JSONObject cancelled(Map<String, String> form) throws JSONException {
        JSONObject d = drivers.get(form.getOrDefault("driver_id", ""));
        if (d == null) return fail(0, "No driver");
        JSONArray record = new JSONArray();
        for (JSONObject t : tripsOf(d, form.getOrDefault("status", "0"))) {
            String date = t.getString("start_date");
            if (date.compareTo(form.getOrDefault("s_date", "")) >= 0 && date.compareTo(form.getOrDefault("e_date", "")) <= 0) {
                record.put(row(t).put("taxi_name", taxi(d.getString("taxi_id")).getString("taxi_name")));
            }
        }
        return ok("Cancelled trips").put("record", record);
    }

    private JSONObject bankDetails(JSONObject d) throws JSONException {
        JSONObject b = banking.get(d.getString("driver_id"));
        return ok("Bank details").put("bankDetails", b == null ? new JSONArray() : new JSONArray().put(b));
    }

    private JSONObject saveBanking(JSONObject d, Map<String, String> form) throws JSONException {
        JSONObject b = new JSONObject().put("first_name", form.get("first_name")).put("last_name", form.get("last_name"))
                .put("phone_number", form.get("contact_number")).put("address", form.get("home_address"))
                .put("post_code", form.get("zip_code")).put("bank_id", form.get("bank_id"))
                .put("account_number", form.get("account_number")).put("sort_code", form.get("short_code"))
                .put("iban_number", form.get("iban_code")).put("month", form.get("month"))
                .put("cradit_card_number", form.get("cradit_card_number")).put("cvv", form.get("cvv")).put("year", form.get("year"));
        banking.put(d.getString("driver_id"), b);
        return ok("Bank details updated");
    }

    private JSONObject taxiLists() throws JSONException {
        JSONArray taxis = new JSONArray();
        JSONArray all = seed.getJSONArray("taxis");
        for (int i = 0; i < all.length(); i++) {
            taxis.put(new JSONObject().put("taxi_id", all.getJSONObject(i).getInt("taxi_id")).put("taxi_name", all.getJSONObject(i).getString("taxi_name")));
        }
        return ok("Taxis").put("taxi_list", taxis).put("taxi_color_list", seed.getJSONArray("colours"));
    }

    private JSONObject makes(Map<String, String> form) throws JSONException {
        JSONArray makes = new JSONArray(), all = seed.getJSONArray("makes");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("taxi_id")).equals(form.get("taxi_id"))) makes.put(all.getJSONObject(i));
        }
        return ok("Makes").put("make_list", makes);
    }

    private JSONObject models(Map<String, String> form) throws JSONException {
        JSONArray models = new JSONArray(), all = seed.getJSONArray("models"), passenger = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("make_id")).equals(form.get("make_id"))) models.put(all.getJSONObject(i));
        }
        JSONArray seats = taxi(form.get("taxi_id")).getJSONArray("passenger");
        for (int i = 0; i < seats.length(); i++) passenger.put(new JSONObject().put("passenger", seats.getString(i)));
        return ok("Models").put("taxi_model_list", models).put("passenger", passenger);
    }

    private JSONObject updateCab(JSONObject d, Map<String, String> form) throws JSONException {
        for (String field : new String[]{"taxi_id", "make_id", "taximodel_id", "taxicolor_id", "passenger", "cab_plate_number", "license_no"}) {
            d.put(field, form.getOrDefault(field, ""));
        }
        return ok("Cab information updated");
    }

    private JSONObject changePassword(JSONObject d, Map<String, String> form) throws JSONException {
        if (!d.getString("password").equals(form.get("old_password"))) {
            return fail(4, "Old password is wrong");
        }
        d.put("password", form.get("new_password"));
        return ok("Password changed successfully");
    }

    private JSONObject editProfile(JSONObject d, Map<String, String> form) throws JSONException {
        JSONObject other = byEmail(form.getOrDefault("email_address", ""));
        if (other != null && other != d) {
            return fail(0, "This email is already registered");
        }
        for (String field : new String[]{"first_name", "last_name", "email_address", "contact_number"}) {
            d.put(field, form.getOrDefault(field, ""));
        }
        return ok("Profile updated");
    }

    private JSONObject chatList(JSONObject d) throws JSONException {
        JSONArray chat = new JSONArray();
        for (JSONObject c : chats) {
            if (c.getString("driver_id").equals(d.getString("driver_id"))) chat.put(c);
        }
        return ok("Chat").put("chat", chat);
    }

    private JSONObject chat(JSONObject d, Map<String, String> form) throws JSONException {
        String message = form.getOrDefault("message", "").trim();
        if (message.isEmpty()) {
            return fail(0, "Empty message");
        }
        JSONObject c = new JSONObject().put("driver_id", d.getString("driver_id")).put("sender", "driver").put("message", message)
                .put("chat_time", LocalTime.now().withNano(0).toString()).put("filetype", "text").put("chat_media", "");
        chats.add(c);
        return ok("Sent").put("chat", new JSONArray().put(c));
    }

    /** Moves the driver's trip one step on: 1 to 2, 2 to 4, 4 to 5 (the fare is computed there). */
    private JSONObject tripStatus(JSONObject d, Map<String, String> form) throws JSONException {
        int from = d.getInt("status");
        int to = Integer.parseInt(form.getOrDefault("status", "0"));
        boolean next = (from == 1 && to == 2) || (from == 2 && to == 4) || (from == 4 && to == 5);
        if (!next || !d.optString("job_id").equals(form.get("ride_booking_id"))) {
            return fail(0, "The trip is not at that step");
        }
        d.put("status", to);
        if (to == 5) {
            price(trip(Integer.parseInt(d.getString("job_id"))));
        }
        return ok("Trip updated").put("request", request(d));
    }

    private JSONObject review(JSONObject d, Map<String, String> form) throws JSONException {
        JSONObject t = trip(Integer.parseInt(form.getOrDefault("ride_booking_id", "0")));
        if (t == null || !t.getString("driver_id").equals(d.getString("driver_id")) || d.getInt("status") != 5) {
            return fail(0, "No trip to rate");
        }
        t.put("rating", Double.parseDouble(form.get("rating"))).put("feedback", form.get("feedback")).put("status", "1");
        d.put("status", 0).remove("job_id");
        return ok("Thank you for rating");
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port() + ", socket on port " + (server.port() + 1));
    }
}
