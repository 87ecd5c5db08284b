// Stand-in for the app's backend (its REST server and its socket.io server), which can't be had
// here. It keeps its state in memory, starts from stubs/backend/data/seed.json, serves the seed's
// pictures, and answers from its state and each request in the shapes the app's code reads. The
// driver app is another program: its actions are the plain Java calls at the end (accept, arrive,
// start, stop and finish a trip, send a position, change a driver's status, assign a new driver,
// post a promotion, change a user's picture), each sent to the passenger as a socket "receive"
// event and, for trips and promotions, kept as a notification and pushed through the push
// stand-in (com.onesignal.OneSignal). The tour operator's accepting a booking is such a call too.
package stubserver;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Backend {
    public static final int HTTP_PORT = 38080;
    public static final int SOCKET_PORT = 38081;
    static final String HOST = "http://127.0.0.1:" + HTTP_PORT;
    static final File DATA = new File(System.getProperty("backend.data", "stubs/backend/data"));

    private static Backend instance = null;

    /** Starts both servers once for this JVM, with the seed data. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Backend backend = new Backend();
            backend.reset();
            backend.listen();
            instance = backend;
        }
        return instance;
    }

    /** Thrown by a route to answer an error {"result": message}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> hotspots = new LinkedHashMap<>();
    private final Map<String, JSONObject> tours = new LinkedHashMap<>();
    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> trips = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> notifications = new HashMap<>();
    private final Map<String, List<String>> likes = new HashMap<>();
    private final Map<String, double[]> lastPosition = new HashMap<>();
    private final Map<SocketIOClient, String> sockets = new java.util.concurrent.ConcurrentHashMap<>();
    private JSONArray promotions;
    private final Crypto crypto;
    private int sequence = 0;

    private Backend() throws Exception {
        crypto = new Crypto(new String(Files.readAllBytes(new File(DATA, "private_key.pem").toPath()),
                StandardCharsets.US_ASCII));
    }

    /** Forgets everything that happened and starts again from the seed data. */
    public synchronized void reset() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DATA, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(users, tokens, hotspots, tours, drivers, orders, trips,
                notifications, likes, lastPosition)) {
            m.clear();
        }
        load(seed.getJSONArray("hotspots"), hotspots);
        load(seed.getJSONArray("tours"), tours);
        load(seed.getJSONArray("drivers"), drivers);
        load(seed.getJSONArray("users"), users);
        load(seed.getJSONArray("trips"), trips);
        promotions = seed.getJSONArray("promotions");
    }

    private static void load(JSONArray array, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            into.put(o.getString("_id"), o);
        }
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.start();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(SOCKET_PORT);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer socket = new SocketIOServer(config);
        socket.addConnectListener(client -> client.sendEvent("authorization", new AckCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object answer) {
                Object token = answer instanceof Map ? ((Map<?, ?>) answer).get("token") : null;
                String user = token == null ? null : tokenUser(token.toString());
                if (user != null) sockets.put(client, user);
            }
        }));
        socket.addDisconnectListener(sockets::remove);
        socket.start();
    }

    private synchronized String tokenUser(String token) {
        return tokens.get(token);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                out = Files.readAllBytes(new File(new File(DATA, "images"), new File(path).getName()).toPath());
                type = "image/png";
            } else {
                String device = ex.getRequestHeaders().getFirst("X-GT-Connect-ID");
                if (device == null || device.isEmpty()) throw new Fail(400, "The device id is missing");
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                Object result;
                synchronized (this) {
                    result = route(ex.getRequestMethod(), path.replaceFirst("^/api/v1", ""),
                            query(ex.getRequestURI()), body.isEmpty() ? new JSONObject() : new JSONObject(body),
                            ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("X-GT-Sign-Key"));
                }
                out = new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = e instanceof JSONException ? 400 : 500;
            out = error(String.valueOf(e.getMessage()));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] error(String message) {
        try {
            return new JSONObject().put("result", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    private static Map<String, String> query(URI uri) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private Object route(String method, String path, Map<String, String> q, JSONObject body, String auth,
                         String signKey) throws Exception {
        String[] p = path.replaceFirst("^/", "").split("/");
        String key = method + " " + path;
        switch (key) {
            case "POST /register": return register(crypto.open(signKey, body.optString("data")), body);
            case "POST /login": return login(crypto.open(signKey, body.optString("data")));
            case "POST /login/facebook": return loginFacebook(crypto.open(signKey, body.optString("data")));
        }
        String user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (user == null) throw new Fail(401, "Please sign in first");
        JSONObject me = users.get(user);

        if (key.equals("POST /logout")) {
            tokens.remove(auth.replaceFirst("^Bearer ", ""));
            return "Signed out";
        }
        if (key.equals("GET /user/me")) return publicUser(me);
        if (key.equals("PUT /user/me")) return updateProfile(me, body);
        if (key.equals("POST /devices")) {
            me.put("push_token", body.optString("push_token", null));
            return new JSONObject().put("push_token", me.opt("push_token"));
        }
        if (key.equals("GET /locations")) return locations(user, q);
        if (p[0].equals("locations") && p.length == 2) return location(user, find(hotspotsAndTours(), p[1], "Location"));
        if (key.equals("GET /user/locations/likes")) return likes(user);
        if (p.length == 4 && p[0].equals("user") && p[1].equals("locations")) return like(user, p[3], p[2].equals("like"));
        if (key.equals("GET /tours")) return page(new ArrayList<>(tours.values()), q, t -> tour(t));
        if (key.equals("POST /tours/orders")) return book(user, body);
        if (key.equals("GET /tours/orders/of-customer")) return ofCustomer(orders, user, q, this::booking);
        if (p[0].equals("tours") && p.length == 2) return tour(find(tours, p[1], "Tour"));
        if (p[0].equals("tours") && p.length >= 3 && p[1].equals("orders")) {
            JSONObject order = find(orders, p[2], "Order");
            if (!order.getString("user").equals(user)) throw new Fail(404, "Order not found");
            if (p.length == 4 && p[3].equals("canceled") && method.equals("POST")) {
                order.put("status", "canceled");
            } else if (p.length == 3 && method.equals("PUT")) {
                if (body.has("ordered_at") && body.optString("ordered_at").isEmpty()) throw new Fail(400, "Please give the tour date");
                if (body.has("tour")) order.put("tour", find(tours, body.getString("tour"), "Tour").getString("_id"));
                for (String f : new String[]{"ordered_at", "pickup_lat", "pickup_lng", "pickup_place", "passenger",
                        "contact_name", "contact_phone", "contact_email"}) {
                    if (body.has(f)) order.put(f, body.get(f));
                }
            } else {
                throw new Fail(404, "No such call");
            }
            return booking(order);
        }
        if (key.equals("POST /trips/find")) return findDrivers(user, body);
        if (key.equals("POST /trips")) return createTrip(user, body);
        if (key.equals("GET /trips/of-customer")) return ofCustomer(trips, user, q, this::trip);
        if (p[0].equals("trips") && p.length >= 2) {
            JSONObject trip = find(trips, p[1], "Trip");
            if (!trip.getString("user").equals(user)) throw new Fail(404, "Trip not found");
            if (p.length == 3 && p[2].equals("canceled")) {
                trip.put("status", "canceled");
                notify(user, "cancel-trip", users.get(user), trip, true);
            }
            return trip(trip);
        }
        if (key.equals("GET /notifications")) {
            JSONArray out = new JSONArray();
            List<JSONObject> mine = notificationsOf(user);
            for (int i = mine.size() - 1; i >= 0; i--) out.put(mine.get(i));
            return out;
        }
        if (key.equals("GET /notifications/unseen")) {
            int unseen = 0;
            for (JSONObject n : notificationsOf(user)) if (!n.optBoolean("seen")) unseen++;
            return unseen;
        }
        if (key.equals("POST /notifications/seen")) {
            int seen = 0;
            for (JSONObject n : notificationsOf(user)) if (!n.optBoolean("seen")) { n.put("seen", true); seen++; }
            return seen;
        }
        throw new Fail(404, "No such call");
    }

    private static JSONObject find(Map<String, JSONObject> map, String id, String what) {
        JSONObject o = map.get(id);
        if (o == null) throw new Fail(404, what + " not found");
        return o;
    }

    private String newId(String prefix) {
        return prefix + (++sequence) + UUID.randomUUID().toString().substring(0, 8);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static JSONObject image(String name) throws JSONException {
        String url = HOST + "/images/" + name;
        return new JSONObject().put("small_url_link", url).put("thumbnail_url_link", url).put("preview_url_link", url);
    }

    // ---------------------------------------------------------------- accounts

    private static void checkSignature(JSONObject data) {
        long expires;
        try {
            expires = Long.parseLong(data.optString("signature"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "The request is not signed");
        }
        if (expires < System.currentTimeMillis()) throw new Fail(400, "The request has expired");
    }

    private JSONObject register(JSONObject data, JSONObject body) throws JSONException {
        checkSignature(data);
        String email = data.optString("email").trim().toLowerCase();
        if (email.isEmpty() || data.optString("password").isEmpty()) throw new Fail(400, "Email and password are required");
        for (JSONObject u : users.values()) {
            if (email.equalsIgnoreCase(u.optString("email"))) throw new Fail(400, "This email is already taken");
        }
        String name = data.optString("full_name", body.optString("full_name"));
        JSONObject user = new JSONObject().put("_id", newId("u")).put("email", email)
                .put("password", data.getString("password"))
                .put("profile", new JSONObject().put("full_name", name).put("email", email));
        users.put(user.getString("_id"), user);
        return publicUser(user);
    }

    private JSONObject login(JSONObject data) throws JSONException {
        checkSignature(data);
        for (JSONObject u : users.values()) {
            if (u.optString("email").equalsIgnoreCase(data.optString("email").trim())
                    && u.optString("password").equals(data.optString("password"))) {
                return signIn(u);
            }
        }
        throw new Fail(400, "Email or password is incorrect");
    }

    private JSONObject loginFacebook(JSONObject data) throws JSONException {
        checkSignature(data);
        String fb = data.optString("access_token");
        if (fb.isEmpty()) throw new Fail(400, "The Facebook access token is missing");
        for (JSONObject u : users.values()) {
            if (fb.equals(u.optString("facebook_token"))) return signIn(u);
        }
        JSONObject user = new JSONObject().put("_id", newId("u")).put("facebook_token", fb)
                .put("profile", new JSONObject().put("full_name", "Facebook user"));
        users.put(user.getString("_id"), user);
        return signIn(user);
    }

    private JSONObject signIn(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.getString("_id"));
        return publicUser(user).put("access_token", token);
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject().put("_id", user.getString("_id")).put("email", user.opt("email"))
                .put("profile", new JSONObject(user.getJSONObject("profile").toString()));
        if (user.has("picture")) out.getJSONObject("profile").put("photo", image(user.getString("picture")));
        return out;
    }

    private static JSONObject updateProfile(JSONObject user, JSONObject body) throws JSONException {
        JSONObject profile = user.getJSONObject("profile");
        for (String f : new String[]{"full_name", "email", "phone_number", "nationality", "dob", "gender"}) {
            if (body.has(f)) profile.put(f, body.getString(f));
        }
        if (body.has("email")) user.put("email", body.getString("email"));
        return publicUser(user);
    }

    // ---------------------------------------------------------------- places and tours

    private Map<String, JSONObject> hotspotsAndTours() {
        Map<String, JSONObject> all = new LinkedHashMap<>(hotspots);
        all.putAll(tours);
        return all;
    }

    interface Shape { JSONObject of(JSONObject o) throws JSONException; }

    private static JSONArray page(List<JSONObject> list, Map<String, String> q, Shape shape) throws JSONException {
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        JSONArray out = new JSONArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) out.put(shape.of(list.get(i)));
        return out;
    }

    private JSONArray locations(String user, Map<String, String> q) throws JSONException {
        boolean tour = "tour".equals(q.get("type"));
        List<String> categories = q.containsKey("category") && !q.get("category").isEmpty()
                ? Arrays.asList(q.get("category").split(",")) : null;
        String search = q.containsKey("search") ? q.get("search").toLowerCase() : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : (tour ? tours : hotspots).values()) {
            String name = o.optString(tour ? "name" : "display_name");
            if (categories != null && !categories.contains(o.optString("category"))) continue;
            if (search != null && !name.toLowerCase().contains(search)) continue;
            found.add(o);
        }
        return page(found, q, o -> location(user, o));
    }

    private JSONObject location(String user, JSONObject o) throws JSONException {
        boolean tour = tours.containsKey(o.getString("_id"));
        double[] from = lastPosition.get(user);
        JSONObject out = new JSONObject().put("_id", o.getString("_id"))
                .put("display_name", o.optString(tour ? "name" : "display_name"))
                .put("type", tour ? "tour" : "hotspot").put("category", o.optString("category", "tour"))
                .put("email", o.getString("email")).put("address", o.optString("address", "Phnom Penh, Cambodia"))
                .put("short_description", o.getString("short_description")).put("description", o.getString("description"))
                .put("rate", o.optInt("rate", 4)).put("latitude", o.getDouble("latitude")).put("longitude", o.getDouble("longitude"))
                .put("distance", from == null ? 0 : km(from[0], from[1], o.getDouble("latitude"), o.getDouble("longitude")))
                .put("like", likesOf(user).contains(o.getString("_id")) ? "1" : "0")
                .put("cover", image(o.getString("image")));
        if (tour) {
            out.put("price", o.getDouble("price")).put("time", o.getString("time")).put("duration", o.getInt("duration"));
        }
        return out;
    }

    private List<String> likesOf(String user) {
        return likes.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private JSONArray likes(String user) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : likesOf(user)) {
            out.put(new JSONObject().put("_id", user + "-" + id).put("location_detail", location(user, hotspotsAndTours().get(id))));
        }
        return out;
    }

    private JSONObject like(String user, String id, boolean like) throws JSONException {
        find(hotspotsAndTours(), id, "Location");
        likesOf(user).remove(id);
        if (like) likesOf(user).add(id);
        return new JSONObject().put("_id", id).put("like", like ? "1" : "0");
    }

    private static JSONObject tour(JSONObject t) throws JSONException {
        return new JSONObject().put("_id", t.getString("_id")).put("name", t.getString("name"))
                .put("price", t.getDouble("price")).put("time", t.getString("time")).put("duration", t.getInt("duration"))
                .put("short_description", t.getString("short_description")).put("description", t.getString("description"))
                .put("cover", image(t.getString("image"))).put("logo", image(t.getString("image")));
    }

    private JSONObject book(String user, JSONObject body) throws JSONException {
        JSONObject tour = find(tours, body.optString("tour"), "Tour");
        if (body.optString("ordered_at").isEmpty()) throw new Fail(400, "Please give the tour date");
        JSONObject order = new JSONObject(body.toString()).put("_id", newId("o")).put("user", user)
                .put("tour", tour.getString("_id")).put("status", "requesting").put("created_at", now());
        orders.put(order.getString("_id"), order);
        return booking(order);
    }

    private JSONObject booking(JSONObject order) throws JSONException {
        JSONObject o = new JSONObject().put("_id", order.getString("_id")).put("passenger", order.optInt("passenger", 1))
                .put("ordered_at", order.getString("ordered_at")).put("contact_name", order.optString("contact_name"))
                .put("contact_phone", order.optString("contact_phone")).put("contact_email", order.optString("contact_email"))
                .put("tour", tour(tours.get(order.getString("tour"))));
        return new JSONObject().put("_id", order.getString("_id")).put("status", order.getString("status"))
                .put("pickup_place", order.optString("pickup_place")).put("order", o);
    }

    private JSONArray ofCustomer(Map<String, JSONObject> from, String user, Map<String, String> q, Shape shape)
            throws JSONException {
        List<String> states = Arrays.asList(q.getOrDefault("status", "").split(","));
        JSONArray out = new JSONArray();
        for (JSONObject o : from.values()) {
            if (o.getString("user").equals(user) && states.contains(o.getString("status"))) out.put(shape.of(o));
        }
        return out;
    }

    // ---------------------------------------------------------------- trips

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 1000) / 1000.0;
    }

    private static JSONObject driver(JSONObject d) throws JSONException {
        return new JSONObject().put("_id", d.getString("_id")).put("email", d.getString("email"))
                .put("latitude", d.getDouble("latitude")).put("longitude", d.getDouble("longitude"))
                .put("status", d.getString("status"))
                .put("profile", new JSONObject().put("full_name", d.getString("full_name")).put("photo", image("driver.png")));
    }

    private JSONArray findDrivers(String user, JSONObject body) throws JSONException {
        double lat = body.getDouble("latitude"), lng = body.getDouble("longitude");
        double radius = body.optDouble("radius", 20);
        lastPosition.put(user, new double[]{lat, lng});
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject d : drivers.values()) {
            double distance = km(lat, lng, d.getDouble("latitude"), d.getDouble("longitude"));
            if (distance <= radius && !d.getString("status").equals("offline")) near.add(driver(d).put("distance", distance));
        }
        near.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return new JSONArray(near);
    }

    private JSONObject createTrip(String user, JSONObject body) throws JSONException {
        JSONObject driver = find(drivers, body.optString("driver"), "Driver");
        for (String f : new String[]{"pickup_lat", "pickup_lng", "dropoff_lat", "dropoff_lng"}) {
            if (!body.has(f)) throw new Fail(400, "Please give both the pickup and the drop-off place");
        }
        JSONObject trip = new JSONObject(body.toString()).put("_id", newId("trip")).put("user", user)
                .put("driver", driver.getString("_id")).put("status", "requesting").put("created_at", now());
        trips.put(trip.getString("_id"), trip);
        return trip(trip);
    }

    private JSONObject trip(JSONObject t) throws JSONException {
        JSONObject out = new JSONObject(t.toString());
        out.remove("user");
        return out.put("driver", driver(drivers.get(t.getString("driver"))));
    }

    private List<JSONObject> notificationsOf(String user) throws JSONException {
        List<JSONObject> list = notifications.get(user);
        if (list == null) {
            list = new ArrayList<>();
            notifications.put(user, list);
            for (int i = 0; i < promotions.length(); i++) list.add(promotion(promotions.getJSONObject(i)));
        }
        return list;
    }

    private static JSONObject promotion(JSONObject p) throws JSONException {
        return new JSONObject().put("_id", UUID.randomUUID().toString()).put("action", "notification")
                .put("title", p.getString("title")).put("subtitle", p.getString("subtitle"))
                .put("description", p.getString("description")).put("media_type", p.getString("media_type"))
                .put("reference_detail", new JSONObject().put("image", image(p.getString("image")))
                        .put("video_url", p.optString("video_url")))
                .put("created_at", p.optString("created_at", now())).put("seen", false);
    }

    /** Keeps a trip change as the user's notification, pushes it, and sends the socket event. */
    private void notify(String user, String action, JSONObject by, JSONObject trip, boolean store) throws JSONException {
        JSONObject byUser = by.has("full_name") ? driver(by) : publicUser(by);
        if (store) {
            notificationsOf(user).add(new JSONObject().put("_id", UUID.randomUUID().toString()).put("action", action)
                    .put("_created_by", byUser).put("created_at", now()).put("seen", false));
            push(user, action);
        }
        JSONObject payloads = trip == null ? new JSONObject() : new JSONObject().put("trip_id", trip.getString("_id"))
                .put("status", trip.getString("status"));
        emit(user, action, payloads, byUser, null);
    }

    private void push(String user, String type) throws JSONException {
        JSONObject u = users.get(user);
        if (u != null && u.has("push_token")) {
            OneSignal.push(u.getString("push_token"), type, new JSONObject().put("type", type));
        }
    }

    private void emit(String user, String action, JSONObject payloads, JSONObject by, JSONObject driverUser)
            throws JSONException {
        JSONObject data = new JSONObject().put("message", action).put("payloads", payloads)
                .put("created_by_user", by == null ? new JSONObject() : by);
        if (driverUser != null) data.put("driver_user", driverUser);
        String event = new JSONObject().put("action", action).put("data", data).toString();
        for (Map.Entry<SocketIOClient, String> s : sockets.entrySet()) {
            if (user == null || user.equals(s.getValue())) s.getKey().sendEvent("receive", event);
        }
    }

    // ---------------------------------------------------------------- the driver app's actions

    private synchronized void tripAction(String tripId, String status, String action) throws JSONException {
        JSONObject trip = find(trips, tripId, "Trip");
        trip.put("status", status);
        notify(trip.getString("user"), action, drivers.get(trip.getString("driver")), trip, true);
    }

    public void acceptTrip(String tripId) throws JSONException { tripAction(tripId, "accepted", "accept-trip"); }
    public void arriveTrip(String tripId) throws JSONException { tripAction(tripId, "arrived", "arrive-trip"); }
    public void startTrip(String tripId) throws JSONException { tripAction(tripId, "started", "start-trip"); }
    public void stopTrip(String tripId) throws JSONException { tripAction(tripId, "stopped", "stop-trip"); }
    public void finishTrip(String tripId) throws JSONException { tripAction(tripId, "completed", "finish-trip"); }

    /** A driver's new position: every passenger sees it, the passenger of its trip under way too. */
    public synchronized void sendPosition(String driverId, double lat, double lng) throws JSONException {
        JSONObject d = find(drivers, driverId, "Driver");
        d.put("latitude", lat).put("longitude", lng);
        JSONObject payloads = new JSONObject().put("latitude", lat).put("longitude", lng);
        emit(null, "user-location", payloads, driver(d), null);
        for (JSONObject t : trips.values()) {
            if (t.getString("driver").equals(driverId)
                    && Arrays.asList("accepted", "arrived", "started").contains(t.getString("status"))) {
                emit(t.getString("user"), "trip-location", payloads, driver(d), null);
            }
        }
    }

    public synchronized void setDriverStatus(String driverId, String status) throws JSONException {
        JSONObject d = find(drivers, driverId, "Driver").put("status", status);
        emit(null, "user-status", new JSONObject().put("reference_id", driverId).put("status", status), driver(d), null);
    }

    public synchronized void assignNewDriver(String tripId, String driverId) throws JSONException {
        JSONObject trip = find(trips, tripId, "Trip");
        JSONObject d = find(drivers, driverId, "Driver");
        trip.put("driver", driverId);
        emit(trip.getString("user"), "assign-new-driver-trip", new JSONObject().put("trip_id", tripId), driver(d), driver(d));
    }

    /** A promotion for every user, with an image or a video. */
    public synchronized void postPromotion(String title, String subtitle, String description, String mediaType,
                                           String videoUrl) throws JSONException {
        JSONObject p = new JSONObject().put("title", title).put("subtitle", subtitle).put("description", description)
                .put("media_type", mediaType).put("image", "promo.png").put("video_url", videoUrl);
        promotions.put(p);
        for (String user : users.keySet()) {
            if (notifications.containsKey(user)) notifications.get(user).add(promotion(p));
            push(user, "notification");
        }
    }

    /** The tour operator accepts a tour booking. */
    public synchronized void acceptOrder(String orderId) throws JSONException { find(orders, orderId, "Order").put("status", "accepted"); }

    /** The user's picture changed (from another of their devices). */
    public synchronized void changeUserPicture(String userId, String image) throws JSONException {
        JSONObject u = find(users, userId, "User").put("picture", image);
        emit(userId, "user-profile-pic-upload", image(image), publicUser(u), null);
    }

    public synchronized JSONObject trip(String tripId) throws JSONException { return new JSONObject(find(trips, tripId, "Trip").toString()); }
    public synchronized List<String> tripIds() { return new ArrayList<>(trips.keySet()); }
    public synchronized JSONObject user(String email) {
        for (JSONObject u : users.values()) if (email.equalsIgnoreCase(u.optString("email"))) return u;
        return null;
    }
    public synchronized JSONObject order(String orderId) throws JSONException { return new JSONObject(find(orders, orderId, "Order").toString()); }
    public synchronized List<String> orderIds() { return new ArrayList<>(orders.keySet()); }
    public int connectedSockets() { return sockets.size(); }

    /** Opens the app's login, sign-up and Facebook bodies: RSA for the key, OpenSSL-salted AES. */
    public static class Crypto {
        private final java.security.PrivateKey key;

        public Crypto(String pem) throws Exception {
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-+[A-Z ]+-+", "").trim());
            key = java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(der));
        }

        public JSONObject open(String signKey, String data) {
            try {
                javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(javax.crypto.Cipher.DECRYPT_MODE, key);
                byte[] passphrase = rsa.doFinal(Base64.getMimeDecoder().decode(signKey));
                byte[] in = Base64.getMimeDecoder().decode(data);
                if (!new String(in, 0, 8, StandardCharsets.US_ASCII).equals("Salted__")) throw new IllegalArgumentException();
                byte[] salt = Arrays.copyOfRange(in, 8, 16);
                java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
                byte[] keyIv = new byte[48], block = new byte[0];
                for (int n = 0; n < 48; n += block.length) {
                    md5.update(block);
                    md5.update(passphrase);
                    md5.update(salt);
                    block = md5.digest();
                    System.arraycopy(block, 0, keyIv, n, Math.min(block.length, 48 - n));
                }
                javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyIv, 0, 32, "AES"),
                        new javax.crypto.spec.IvParameterSpec(keyIv, 32, 16));
                return new JSONObject(new String(aes.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new Fail(400, "The request could not be read");
            }
        }
    }
}
