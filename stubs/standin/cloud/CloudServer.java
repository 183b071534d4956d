/*
 * Each request is read in handle, which merges the query string and either a URL-encoded or a
 * multipart body into one parameter map, takes the session id from a JSESSIONID header or cookie,
 * and logs the call. It then hands everything to answer, which is synchronized so that requests
 * served on the HTTP server's threads do not change the shared JSON state at the same time. answer
 * first serves stored HTML pages and files, then the calls that need no session, and then the user
 * calls; any call it does not handle itself goes to CloudDevices. A JsonElement result is sent as
 * JSON, an {content type, bytes} pair is sent as raw bytes, and null becomes an empty 404. Replies
 * are built with ok, fail and rows, and the view helpers rewrite stored "yyyy-MM-dd HH:mm:ss"
 * times, read in GMT+8, into the date shapes the app parses.
 */
package standin.cloud;

import com.google.gson.GsonBuilder;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the cloud server the app talks to (it can't be had here). It serves the
 * /api*Action.do calls on 127.0.0.1 from one process, keeps its own state (users, sessions, codes
 * sent, devices, data, alarms, projects, parameters, push configs, orders, invoices, files),
 * loaded at start from the data file beside it, and computes every answer from that state.
 * CloudDevices holds the device, data and parameter calls; this class the rest.
 */
public class CloudServer {

    public static final String TAG = "CloudServer";
    public static final String DATA_FILE = "stubs/standin/cloud/cloud-data.json";
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String[] AUTHORITIES = {"DATA_VIEW", "GRAPHIC", "DEVICE_ALARM", "REMOTE_ALARM", "REMOTE_PARAM_SET", "ENERGY", "MAP_LOCATION", "TIMING_PUSH"};

    public final JsonObject mDb;
    public final Map<String, String> mSessions = new HashMap<>();
    public final Map<String, String> mCodes = new HashMap<>();
    public final Map<String, byte[]> mFiles = new HashMap<>();
    public final List<String> mLog = new ArrayList<>();
    public final CloudDevices mDevices = new CloudDevices(this);
    public HttpServer mServer;
    /** The address the app reaches this server at; file URLs handed out start with it. */
    public String mBase = "";

    public CloudServer(File dataFile) throws IOException {
        mDb = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : table("records")) {
            JsonObject record = e.getAsJsonObject();
            if (record.has("lines")) mFiles.put(record.get("fileId").getAsString(), pdf(record.getAsJsonArray("lines")));
        }
        for (Map.Entry<String, JsonElement> e : mDb.getAsJsonObject("deviceTypes").entrySet()) {
            JsonObject type = e.getValue().getAsJsonObject();
            if (type.has("manual")) mFiles.put("manual_" + e.getKey() + ".pdf", pdf(type.getAsJsonArray("manual")));
        }
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        return mBase;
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
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p, false);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            List<Object[]> files = new ArrayList<>();
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p, true);
            }
            String session = ex.getRequestHeaders().getFirst("JSESSIONID");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if ((session == null || session.isEmpty()) && cookie != null && cookie.contains("JSESSIONID=")) {
                session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
            }
            String path = ex.getRequestURI().getPath();
            mLog.add(ex.getRequestMethod() + " " + path + " " + p.get("method"));
            Object answer = answer(path, p.get("method") == null ? "" : p.get("method"), p, files, session);
            if (answer == null) {
                code = 404;
                out = new byte[0];
            } else if (answer instanceof Object[]) {
                type = (String) ((Object[]) answer)[0];
                out = (byte[]) ((Object[]) answer)[1];
            } else {
                out = new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"success\":false,\"result\":\"error\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    synchronized Object answer(String path, String method, Map<String, String> p, List<Object[]> files, String session) throws Exception {
        if (path.endsWith("/deviceDataAction.do") && method.equals("energy")) return mDevices.energyPage(p.get("device.id"));
        if (mDb.getAsJsonObject("pages").has(path)) {
            return new Object[]{"text/html;charset=UTF-8", mDb.getAsJsonObject("pages").get(path).getAsString().getBytes(StandardCharsets.UTF_8)};
        }
        String action = path.replaceAll(".*/api(\\w+)Action\\.do$", "$1");
        if (action.equals("Resource")) {
            String id = p.get("fileId");
            byte[] file = id == null ? null : mFiles.get(id);
            if (file == null) return null;
            return new Object[]{id.endsWith(".pdf") ? "application/pdf" : id.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", file};
        }
        switch (action + "." + method) {
            case "Login.login": return login(p.get("username"), p.get("password"));
            case "Login.logout": mSessions.remove(p.get("JSESSIONID")); return ok("logout");
            case "Login.sendCode": return sendCode(p);
            case "Login.registerNew": return register(p);
            case "User.newPassword": return newPassword(p);
            case "Advertise.getAdvertiseInfo": return ok(mDb.has("advertise") ? mDb.get("advertise") : new JsonObject());
            default:
        }
        JsonObject user = session == null || !mSessions.containsKey(session) ? null : find("users", "username", mSessions.get(session));
        if (action.equals("Login") && method.equals("checkSession")) {
            JsonObject u = account(p.get("username"));
            if (user != null) return ok(session);
            if (u == null || !str(u, "password").equals(p.get("password"))) return fail("invalid");
            return fail(newSession(str(u, "username")));
        }
        if (user == null) return fail("login");
        long uid = user.get("id").getAsLong();
        switch (action + "." + method) {
            case "User.get": return ok(userView(user));
            case "User.updatePasswword":
                if (!str(user, "password").equals(p.get("password"))) return fail("errorpassword");
                user.addProperty("password", p.get("newpassword"));
                return ok("success");
            case "User.setTempUnit": user.addProperty("temperatureUnit", Integer.parseInt(p.get("user.temperatureUnit"))); return ok(userView(user));
            case "User.updateUser": user.addProperty("timezonecity", p.get("timezonecity")); return ok("success");
            case "User.getAllSubusers": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : table("users")) {
                    if (e.getAsJsonObject().get("parentId").getAsLong() == uid) rows.add(userView(e.getAsJsonObject()));
                }
                return rows(rows, rows.size());
            }
            case "User.addUser": return addUser(uid, p);
            case "User.deleteUser": {
                JsonObject sub = find("users", "id", p.get("userId"));
                if (sub == null || sub.get("parentId").getAsLong() != uid) return fail("nouser");
                table("users").remove(sub);
                for (JsonElement e : table("devices")) {
                    if (e.getAsJsonObject().has("sharedWith")) e.getAsJsonObject().getAsJsonObject("sharedWith").remove(p.get("userId"));
                }
                return ok("success");
            }
            case "User.distributionDevice": return distribute(uid, p);
            case "User.getMyWallet": return wallet(uid, p);
            case "Project.getList": {
                long parent = user.get("parentId").getAsLong();
                JsonArray rows = new JsonArray();
                for (JsonElement e : table("projects")) {
                    long owner = e.getAsJsonObject().get("userId").getAsLong();
                    if (owner == uid || owner == parent) rows.add(view(e.getAsJsonObject(), "createTime"));
                }
                return rows(rows, rows.size());
            }
            case "About.getAppVersion": {
                JsonObject r = ok("success");
                for (Map.Entry<String, JsonElement> e : mDb.getAsJsonObject("appVersion").entrySet()) r.add(e.getKey(), e.getValue());
                r.addProperty("andrioddlurl", mBase + r.get("andrioddlurl").getAsString());
                return r;
            }
            case "Information.getInfo": return information(p);
            case "AlarmClassify.getList": return ok(table("alarmClassifies"));
            case "PayOrderHistory.getPayOrderList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : table("orders")) {
                    if (e.getAsJsonObject().get("userId").getAsLong() == uid) rows.add(orderView(e.getAsJsonObject()));
                }
                Collections.reverse(rows);
                return rows(page(rows, p), rows.size());
            }
            case "Invoice.getThreeInvoice": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : table("invoices")) {
                    if (e.getAsJsonObject().get("userId").getAsLong() == uid) rows.add(e);
                }
                return ok(rows);
            }
            case "Invoice.applyInvoice": return applyInvoice(uid, p);
            case "DeviceServiceFee.getMoreYearDiscount": {
                JsonArray r = new JsonArray();
                r.add(mDb.get("yearDiscount"));
                return ok(r);
            }
            case "WechatPayOrder.createMoreOrder":
            case "WechatPayOrder.createSystemServiceOrder": return mDevices.order(user, method.equals("createMoreOrder"), p);
            default:
                return mDevices.answer(action + "." + method, user, p, files);
        }
    }

    JsonObject login(String username, String password) {
        JsonObject user = account(username);
        if (user == null) return fail("usernoexist");
        if (!str(user, "password").equals(password)) return fail("passworderror");
        user.addProperty("loginTimes", (user.has("loginTimes") ? user.get("loginTimes").getAsInt() : 0) + 1);
        user.addProperty("lastLoginTime", format(new java.util.Date()));
        JsonObject r = ok("login");
        r.addProperty("JSESSIONID", newSession(str(user, "username")));
        r.addProperty("token", UUID.randomUUID().toString());
        r.addProperty("androidVersion", mDb.getAsJsonObject("appVersion").get("andriod").getAsInt());
        JsonArray infos = table("informations");
        r.addProperty("informationId", infos.size() == 0 ? 0 : infos.get(infos.size() - 1).getAsJsonObject().get("id").getAsInt());
        r.addProperty("iosVersion", 1.0);
        r.add("user", userView(user));
        return r;
    }

    /** A user by name, or by the phone or email given in its place. */
    JsonObject account(String name) {
        JsonObject user = find("users", "username", name);
        if (user == null) user = find("users", "phone", name);
        return user != null ? user : find("users", "email", name);
    }

    String newSession(String username) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        mSessions.put(id, username);
        return id;
    }

    /** The user as the app reads it: its java.util.Date fields in a form Gson and fastjson both parse. */
    JsonObject userView(JsonObject user) {
        JsonObject v = user.deepCopy();
        for (String key : new String[]{"lastLoginTime", "loginTime"}) {
            if (v.has(key)) v.addProperty(key, iso(str(v, key)));
        }
        return v;
    }

    JsonObject sendCode(Map<String, String> p) throws Exception {
        String username = p.get("username");
        if (username == null || !md5(username + "android").equalsIgnoreCase(p.get("sign"))) return fail("error");
        String code = String.format("%06d", new Random().nextInt(1000000));
        mCodes.put(username, code);
        System.out.println("[cloud] code sent to " + username + ": " + code);
        return ok("success");
    }

    JsonObject register(Map<String, String> p) {
        String username = p.get("username");
        String code = mCodes.containsKey(p.get("phone")) ? mCodes.get(p.get("phone")) : mCodes.get(username);
        if (code == null || !code.equals(p.get("authcode"))) return fail("errorcode");
        if (find("users", "username", username) != null) return fail("username_exist");
        if (find("users", "phone", p.get("phone")) != null) return fail("phone_exist");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", username);
        user.addProperty("password", p.get("password"));
        user.addProperty("phone", p.get("phone"));
        user.addProperty("role", 1);
        user.addProperty("permission", 1);
        user.addProperty("temperatureUnit", 0);
        user.addProperty("parentId", 0);
        table("users").add(user);
        mCodes.remove(username);
        mCodes.remove(p.get("phone"));
        return ok("register");
    }

    JsonObject newPassword(Map<String, String> p) {
        JsonObject user = account(p.get("username"));
        if (user == null) return fail("nouser");
        String code = mCodes.get(p.get("username"));
        if (code == null || !code.equals(p.get("authcode"))) return fail("errorauthcode");
        user.addProperty("password", p.get("newpassword"));
        mCodes.remove(p.get("username"));
        return ok("success");
    }

    JsonObject addUser(long uid, Map<String, String> p) {
        String name = p.get("user.username"), account = p.get("user.phone");
        if (name == null || name.isEmpty() || p.get("user.password") == null) return fail("error");
        if (find("users", "username", name) != null) return fail("user.add.exist");
        boolean email = account != null && account.contains("@");
        if (account != null && find("users", email ? "email" : "phone", account) != null) return fail(email ? "user.email.exist" : "user.phone.exist");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", name);
        user.addProperty("password", p.get("user.password"));
        user.addProperty(email ? "email" : "phone", account);
        user.addProperty("role", 2);
        user.addProperty("permission", 0);
        user.addProperty("temperatureUnit", 0);
        user.addProperty("parentId", uid);
        table("users").add(user);
        return ok("success");
    }

    /** Shares a device the user owns with the listed sub-users: permission 0 = view, 1 = view and set. */
    JsonObject distribute(long uid, Map<String, String> p) {
        JsonObject d = find("devices", "id", p.get("deviceId"));
        if (d == null || d.get("userId").getAsLong() != uid) return fail("noauthority");
        if (!d.has("sharedWith")) d.add("sharedWith", new JsonObject());
        int permission = "1".equals(p.get("permission")) ? 1 : 0;
        for (String id : (p.get("userIds") == null ? "" : p.get("userIds")).split(",")) {
            JsonObject sub = find("users", "id", id.trim());
            if (sub == null || sub.get("parentId").getAsLong() != uid) continue;
            d.getAsJsonObject("sharedWith").addProperty(id.trim(), permission);
            sub.addProperty("permission", permission);
        }
        return ok("success");
    }

    /** Wallet entries: status 1 = income (+), 2 = spent, 3 = refunded; the totals are in cents. */
    JsonObject wallet(long uid, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        long total = 0, out = 0;
        for (JsonElement e : table("wallet")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("userId").getAsLong() != uid) continue;
            if (w.get("status").getAsInt() == 1) total += w.get("price").getAsLong();
            else out += w.get("price").getAsLong();
            rows.add(view(w, "createTime"));
        }
        Collections.reverse(rows);
        JsonObject r = rows(page(rows, p), rows.size());
        r.addProperty("totalMoney", total);
        r.addProperty("withdrawMoney", out);
        r.addProperty("remainingMoney", total - out);
        return r;
    }

    JsonObject information(Map<String, String> p) {
        JsonObject found = null;
        for (JsonElement e : table("informations")) {
            JsonObject info = e.getAsJsonObject();
            if (str(info, "type").equals(p.get("type")) || str(info, "id").equals(p.get("id"))) found = info;
        }
        if (found == null) return fail("inforamtionempty");
        JsonObject r = found.deepCopy();
        r.addProperty("serialNumber", found.get("id").getAsLong());
        return ok(r);
    }

    /** PayOrderVo: createTime and payTime are java.util.Date in the app. */
    JsonObject orderView(JsonObject order) {
        JsonObject v = order.deepCopy();
        for (String key : new String[]{"createTime", "payTime", "refundTime"}) {
            if (v.has(key)) v.addProperty(key, iso(str(v, key)));
        }
        return v;
    }

    /** Asks for an invoice for a paid order of the user that has none yet, and keeps the title for later. */
    JsonObject applyInvoice(long uid, Map<String, String> p) {
        JsonObject order = find("orders", "id", p.get("orderCodeId"));
        if (order == null || order.get("userId").getAsLong() != uid || order.get("state").getAsInt() != 2
                || order.get("applyFlag").getAsInt() == 1 || order.get("involiceFlag").getAsInt() == 1) return fail("fail");
        order.addProperty("applyFlag", 1);
        JsonObject title = null;
        for (JsonElement e : table("invoices")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("userId").getAsLong() == uid && str(i, "companyName").equals(p.get("companyname"))) title = i;
        }
        if (title == null) {
            title = new JsonObject();
            title.addProperty("userId", uid);
            table("invoices").add(title);
        }
        title.addProperty("companyName", p.get("companyname"));
        title.addProperty("taxNumber", p.get("taxnumber"));
        title.addProperty("email", p.get("email"));
        if (p.get("phone") != null) title.addProperty("telephone", p.get("phone"));
        return ok("success");
    }

    // ---- state helpers ----

    JsonArray table(String name) {
        if (!mDb.has(name)) mDb.add(name, new JsonArray());
        return mDb.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }

    /** A copy with the named "yyyy-MM-dd HH:mm:ss" fields turned into the app's bean.Date objects. */
    JsonObject view(JsonObject o, String... dates) {
        JsonObject v = o.deepCopy();
        for (String key : dates) {
            if (v.has(key)) v.add(key, date(str(v, key)));
        }
        return v;
    }

    JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        int page = p.get("page") == null ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
        int size = p.get("rows") == null ? rows.size() : Integer.parseInt(p.get("rows"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A format in the server's zone: like the server the app assumes, it reads and writes its times in GMT+8. */
    static SimpleDateFormat china(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    static long time(String text) {
        try {
            return china(text.length() > 10 ? TIME : "yyyy-MM-dd").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static JsonObject date(String text) {
        JsonObject date = new JsonObject();
        date.addProperty("time", time(text));
        return date;
    }

    static String format(java.util.Date date) {
        return china(TIME).format(date);
    }

    static String iso(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(time(text)));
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

    /** The answer to a data call the user's level on the device does not reach. */
    static JsonObject unauthorised(String feature, int level) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("status", "201");
        r.addProperty("message", feature + " needs service level " + level + " on this device");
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

    /** A one-page PDF holding the given lines (Helvetica; characters it lacks print as '?'). */
    static byte[] pdf(JsonArray lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (JsonElement line : lines) {
            text.append(" (").append(line.getAsString().replaceAll("[^\\x20-\\x7e]", "?").replaceAll("[()\\\\]", "\\\\$0")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** GET params come as the app appends them (OkHttp only escapes what a URL can't hold), form bodies URL-encoded: '+' is a space only in a form body. */
    static void parseForm(String text, Map<String, String> p, boolean form) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(decode(pair.substring(0, eq), form), decode(pair.substring(eq + 1), form));
        }
    }

    static String decode(String text, boolean form) throws IOException {
        try {
            return URLDecoder.decode(form ? text : text.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Text parts go into p; file parts into files as {name, file name, bytes}. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> p, List<Object[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                files.add(new Object[]{name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), value.getBytes(StandardCharsets.ISO_8859_1)});
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
