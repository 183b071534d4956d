package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the cloud server the app talks to (it can't be had here). It serves the
 * /api*Action.do calls on 127.0.0.1 from one process, keeps its own state (users, sessions, codes
 * sent, devices, data, alarms, projects, parameters, orders, files), loaded at start from the data
 * file beside it, and computes every answer from that state.
 */
public class CloudServer {

    public static final String DATA_FILE = "stubs/standin/cloud/cloud-data.json";
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public final JsonObject mDb;
    public final Map<String, String> mSessions = new HashMap<>();
    public final Map<String, String> mCodes = new HashMap<>();
    public final Map<String, byte[]> mFiles = new HashMap<>();
    public final List<String> mLog = new ArrayList<>();
    public HttpServer mServer;

    public CloudServer(File dataFile) throws IOException {
        mDb = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            parseForm(query, p, false);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p, true);
            }
            String session = ex.getRequestHeaders().getFirst("JSESSIONID");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (session == null && cookie != null && cookie.contains("JSESSIONID=")) {
                session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
            }
            String path = ex.getRequestURI().getPath();
            mLog.add(ex.getRequestMethod() + " " + path + " " + p.get("method"));
            Object answer = answer(path, p.get("method") == null ? "" : p.get("method"), p, files, session);
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                out = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"success\":false,\"result\":\"error\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    synchronized Object answer(String path, String method, Map<String, String> p, Map<String, byte[]> files, String session) throws Exception {
        String action = path.replaceAll(".*/api(\\w+)Action\\.do$", "$1");
        if (action.equals("Resource")) {
            byte[] file = mFiles.get(p.get("fileId"));
            return file != null ? file : new byte[0];
        }
        switch (action + "." + method) {
            case "Login.login": return login(p.get("username"), p.get("password"));
            case "Login.logout": mSessions.remove(p.get("JSESSIONID")); mSessions.values().remove(p.get("username")); return ok("logout");
            case "Login.sendCode": return sendCode(p);
            case "Login.registerNew": return register(p);
            case "User.newPassword": return newPassword(p);
            case "Advertise.getAdvertiseInfo": return ok(mDb.has("advertise") ? mDb.get("advertise") : new JsonObject());
            default:
        }
        JsonObject user = session == null || !mSessions.containsKey(session) ? null : find("users", "username", mSessions.get(session));
        if (action.equals("Login") && method.equals("checkSession")) {
            JsonObject u = find("users", "username", p.get("username"));
            if (user != null) return ok(session);
            if (u == null || !u.get("password").getAsString().equals(p.get("password"))) return fail("invalid");
            return fail(newSession(p.get("username")));
        }
        if (user == null) return fail("login");
        long uid = user.get("id").getAsLong();
        switch (action + "." + method) {
            case "User.get": return ok(user);
            case "User.updatePasswword":
                if (!user.get("password").getAsString().equals(p.get("password"))) return fail("passworderror");
                user.addProperty("password", p.get("newpassword"));
                return ok("success");
            case "User.setTempUnit": user.addProperty("temperatureUnit", Integer.parseInt(p.get("user.temperatureUnit"))); return ok("success");
            case "User.updateUser": user.addProperty("timezonecity", p.get("timezonecity")); return ok("success");
            case "Device.getList": return deviceList(uid, p);
            case "Device.get": {
                JsonObject d = device(uid, p.get("id"));
                return d == null ? fail("noexist") : ok(deviceView(d));
            }
            case "Device.update": {
                JsonObject d = device(uid, p.get("device.id"));
                if (d == null) return fail("noexist");
                d.addProperty("name", p.get("device.name"));
                return ok(deviceView(d));
            }
            case "Device.delete": {
                JsonObject d = device(uid, p.get("device.id"));
                if (d == null) return fail("noexist");
                mDb.getAsJsonArray("devices").remove(d);
                return ok("success");
            }
            case "DeviceData.getList": return dataList(uid, p);
            case "Alarm.getList": return alarmList(uid, p);
            case "AlarmClassify.getList": return ok(mDb.get("alarmClassifies"));
            case "Alarm.dealAlarm": {
                JsonObject a = find("alarms", "id", p.get("alarmId"));
                if (a == null || device(uid, a.get("deviceId").getAsString()) == null) return fail("error");
                a.addProperty("state", 1);
                a.addProperty("alarmClassify", p.get("alarmClassify"));
                return ok("success");
            }
            case "Project.getList": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : mDb.getAsJsonArray("projects")) {
                    if (e.getAsJsonObject().get("userId").getAsLong() == uid) rows.add(e);
                }
                return rows(rows, rows.size());
            }
            case "About.getAppVersion": return ok(mDb.get("appVersion"));
            case "Information.getInfo": {
                for (JsonElement e : mDb.getAsJsonArray("informations")) {
                    JsonObject info = e.getAsJsonObject();
                    if (info.get("type").getAsString().equals(p.get("type")) || info.get("id").getAsString().equals(p.get("id"))) {
                        JsonObject r = info.deepCopy();
                        r.addProperty("serialNumber", info.get("id").getAsLong());
                        return ok(r);
                    }
                }
                return fail("inforamtionempty");
            }
            default:
                return fail("error");
        }
    }

    JsonObject login(String username, String password) {
        JsonObject user = find("users", "username", username);
        if (user == null) return fail("usernoexist");
        if (!user.get("password").getAsString().equals(password)) return fail("passworderror");
        user.addProperty("loginTimes", (user.has("loginTimes") ? user.get("loginTimes").getAsInt() : 0) + 1);
        user.addProperty("lastLoginTime", new Gson().toJson(new java.util.Date()).replace("\"", ""));
        JsonObject r = ok("login");
        r.addProperty("JSESSIONID", newSession(username));
        r.addProperty("token", UUID.randomUUID().toString());
        r.addProperty("androidVersion", mDb.getAsJsonObject("appVersion").get("andriod").getAsInt());
        JsonArray infos = mDb.getAsJsonArray("informations");
        r.addProperty("informationId", infos.size() == 0 ? 0 : infos.get(infos.size() - 1).getAsJsonObject().get("id").getAsInt());
        r.addProperty("iosVersion", 1.0);
        r.add("user", user);
        return r;
    }

    String newSession(String username) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        mSessions.put(id, username);
        return id;
    }

    JsonObject sendCode(Map<String, String> p) throws Exception {
        String username = p.get("username");
        if (!md5(username + "android").equalsIgnoreCase(p.get("sign"))) return fail("error");
        String code = String.format("%06d", new Random().nextInt(1000000));
        mCodes.put(username, code);
        System.out.println("[cloud] code sent to " + username + ": " + code);
        return ok("success");
    }

    JsonObject register(Map<String, String> p) {
        String username = p.get("username");
        if (!p.get("authcode").equals(mCodes.get(username)) && !p.get("authcode").equals(mCodes.get(p.get("phone")))) {
            return fail("errorcode");
        }
        if (find("users", "username", username) != null) return fail("username_exist");
        if (find("users", "phone", p.get("phone")) != null) return fail("phone_exist");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", username);
        user.addProperty("password", p.get("password"));
        user.addProperty("phone", p.get("phone"));
        user.addProperty("role", 1);
        user.addProperty("temperatureUnit", 0);
        user.addProperty("parentId", 0);
        mDb.getAsJsonArray("users").add(user);
        mCodes.remove(username);
        return ok("register");
    }

    JsonObject newPassword(Map<String, String> p) {
        JsonObject user = find("users", "username", p.get("username"));
        if (user == null) return fail("nouser");
        String code = mCodes.get(p.get("username"));
        if (code == null || !code.equals(p.get("authcode"))) return fail("errorauthcode");
        user.addProperty("password", p.get("newpassword"));
        mCodes.remove(p.get("username"));
        return ok("success");
    }

    JsonObject deviceList(long uid, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : mDb.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            boolean logger = d.has("hardid");
            if (d.get("userId").getAsLong() != uid && !shared(d, uid)) continue;
            if (p.get("projectId") != null && !p.get("projectId").isEmpty() && !p.get("projectId").equals(d.get("projectId").getAsString())) continue;
            if ("1".equals(p.get("typeList")) != logger) continue;
            rows.add(deviceView(d));
        }
        JsonObject r = rows(rows, rows.size());
        JsonObject authority = new JsonObject();
        for (String key : new String[]{"DATA_VIEW", "GRAPHIC", "DEVICE_ALARM", "REMOTE_ALARM", "REMOTE_PARAM_SET", "ENERGY", "MAP_LOCATION", "TIMING_PUSH"}) {
            authority.addProperty(key, 1);
        }
        r.add("authorityMap", authority);
        return r;
    }

    boolean shared(JsonObject device, long uid) {
        return device.has("sharedWith") && device.getAsJsonObject("sharedWith").has(String.valueOf(uid));
    }

    JsonObject device(long uid, String id) {
        JsonObject d = find("devices", "id", id);
        return d != null && (d.get("userId").getAsLong() == uid || shared(d, uid)) ? d : null;
    }

    /** The device as the app reads it: current probe values, alarm state and the last data time. */
    JsonObject deviceView(JsonObject d) {
        JsonObject v = d.deepCopy();
        JsonObject last = null;
        for (JsonObject row : data(d.get("id").getAsLong())) last = row;
        JsonArray probes = v.has("probes") ? v.getAsJsonArray("probes") : new JsonArray();
        int alarm = 0;
        for (JsonElement e : probes) {
            JsonObject probe = e.getAsJsonObject();
            String key = "probe" + probe.get("number").getAsInt();
            if (last != null && last.has(key)) {
                double value = last.get(key).getAsDouble();
                int state = value > probe.get("upperLimit").getAsDouble() ? 1 : value < probe.get("lowerLimit").getAsDouble() ? 2 : 0;
                probe.addProperty("currentValue", String.valueOf(value));
                probe.addProperty("state", state);
                alarm |= state == 0 ? 0 : 1 << (probe.get("number").getAsInt() - 1);
            }
        }
        v.addProperty("probeCount", probes.size());
        v.addProperty("alarm", alarm);
        if (last != null) v.add("lastDataTime", date(last.get("createTime").getAsString()));
        if (v.has("serviceExpiredTime")) v.add("serviceExpiredTime", date(v.get("serviceExpiredTime").getAsString() + " 00:00:00"));
        v.remove("sharedWith");
        return v;
    }

    List<JsonObject> data(long deviceId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mDb.getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("deviceId").getAsLong() == deviceId) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** Data rows of a device between startDate and endDate (inclusive, either may be absent), newest first, paged. */
    JsonObject dataList(long uid, Map<String, String> p) throws Exception {
        JsonObject d = device(uid, p.get("deviceId"));
        if (d == null) return fail("noexist");
        List<JsonObject> rows = inRange(data(d.get("id").getAsLong()), p.get("startDate"), p.get("endDate"));
        java.util.Collections.reverse(rows);
        JsonArray page = page(rows, p);
        for (JsonElement e : page) {
            JsonObject row = e.getAsJsonObject();
            row.add("createTime", date(row.get("createTime").getAsString()));
        }
        JsonObject r = rows(page, rows.size());
        r.add("probes", d.get("probes"));
        return r;
    }

    JsonObject alarmList(long uid, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mDb.getAsJsonArray("alarms")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = device(uid, a.get("deviceId").getAsString());
            if (d == null || (p.get("deviceId") != null && !p.get("deviceId").isEmpty() && !p.get("deviceId").equals(a.get("deviceId").getAsString()))) continue;
            JsonObject v = a.deepCopy();
            v.addProperty("deviceName", d.get("name").getAsString());
            rows.add(v);
        }
        java.util.Collections.reverse(rows);
        JsonArray page = page(rows, p);
        for (JsonElement e : page) {
            e.getAsJsonObject().add("createTime", date(e.getAsJsonObject().get("createTime").getAsString()));
        }
        return rows(page, rows.size());
    }

    List<JsonObject> inRange(List<JsonObject> rows, String start, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String t = row.get("createTime").getAsString();
            if (start != null && !start.isEmpty() && t.compareTo(start) < 0) continue;
            if (end != null && !end.isEmpty() && t.compareTo(end) > 0) continue;
            out.add(row.deepCopy());
        }
        return out;
    }

    JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        int size = p.get("rows") == null ? rows.size() : Integer.parseInt(p.get("rows"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    JsonObject date(String text) {
        JsonObject date = new JsonObject();
        try {
            date.addProperty("time", new SimpleDateFormat(TIME).parse(text).getTime());
        } catch (java.text.ParseException e) {
            date.addProperty("time", 0);
        }
        return date;
    }

    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : mDb.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    long nextId(String table) {
        long max = 0;
        for (JsonElement e : mDb.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }

    static JsonObject ok(Object result) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        if (result instanceof JsonElement) r.add("result", (JsonElement) result);
        else r.addProperty("result", String.valueOf(result));
        return r;
    }

    static JsonObject fail(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("result", code);
        return r;
    }

    static JsonObject rows(JsonArray rows, int total) {
        JsonObject r = ok("success");
        r.add("rows", rows);
        r.addProperty("total", total);
        return r;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** GET params come unencoded (the app appends them as they are); form bodies are URL-encoded. */
    static void parseForm(String text, Map<String, String> p, boolean encoded) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String k = pair.substring(0, eq), v = pair.substring(eq + 1);
            p.put(encoded ? URLDecoder.decode(k, "UTF-8") : k, encoded ? URLDecoder.decode(v, "UTF-8") : v);
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                files.put(name + ":" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
