/*
 * Dispatches the device calls by name through answer, which gets the caller's user record, the
 * request parameters and any uploaded files, and reads or changes the JSON tables and file map
 * held by the CloudServer it was built with. Most calls first look a device up by id or GUID
 * through device or byGuid, which hide devices the user neither owns nor has been shared. Feature
 * calls then compare authLevel with the level the authorities table asks for; authLevel comes from
 * the device's service type and expiry. Replies are built with CloudServer's ok, fail, rows and
 * unauthorised helpers. view turns a stored device into what the app reads, and shows ℃ values in
 * ℉ for users who chose that unit.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import static standin.cloud.CloudServer.date;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.format;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.rows;
import static standin.cloud.CloudServer.str;
import static standin.cloud.CloudServer.time;
import static standin.cloud.CloudServer.unauthorised;

/**
 * The cloud stand-in's device calls: devices and their sharing, service level and authority, data,
 * charts, tracks, alarms, parameters and their values, cold-storage state, push configs, service
 * fees, WeChat orders (created unpaid: nothing here ever pays one), installs, loggers and their
 * report files. Reads and changes the state CloudServer loaded.
 */
public class CloudDevices {

    public static final String TAG = "CloudDevices";
    /** Install photos above this size are refused ("outsize"). */
    public static final int MAX_IMAGE = 2 * 1024 * 1024;

    public final CloudServer mServer;

    public CloudDevices(CloudServer server) {
        mServer = server;
    }

    Object answer(String call, JsonObject user, Map<String, String> p, List<Object[]> files) throws Exception {
        long uid = user.get("id").getAsLong();
        switch (call) {
            case "Device.getList": return deviceList(uid, p);
            case "Device.get": {
                JsonObject d = device(uid, p.get("id"));
                return d == null ? fail("noexist") : ok(view(d, uid));
            }
            case "Device.add": return add(uid, p);
            case "Device.addRecorder": return addRecorder(uid, p);
            case "Device.update": {
                JsonObject d = device(uid, p.get("device.id"));
                if (d == null) return fail("noexist");
                if (d.get("userId").getAsLong() != uid) return fail("noauthority");
                d.addProperty("name", p.get("device.name"));
                return ok(view(d, uid));
            }
            case "Device.delete": {
                JsonObject d = device(uid, p.get("device.id"));
                if (d == null) return fail("noexist");
                if (d.get("userId").getAsLong() != uid) return fail("noauthority");
                d.addProperty("userId", 0);
                d.addProperty("projectId", 0);
                d.remove("sharedWith");
                return ok("success");
            }
            case "Device.checkRegion": return checkRegion(uid, p);
            case "Device.saveInstall": return saveInstall(p, files);
            case "DeviceData.getList": return dataList(uid, p);
            case "DeviceData.getListForChart": return chart(uid, p);
            case "DeviceData.getList4Track": return track(uid, p);
            case "DeviceData.addRecorderData": return addRecorderData(uid, p, files);
            case "DeviceParam.getList": {
                JsonObject d = byGuid(uid, p.get("deviceGuid"));
                if (d == null) return fail("noexist");
                JsonArray r = new JsonArray();
                for (JsonElement e : params(d)) r.add(param(e.getAsJsonObject(), d));
                return ok(r);
            }
            case "DeviceParam.getColdStorageParam": return coldStorage(uid, p);
            case "DeviceParam.getDeviceTypeParamList": {
                JsonObject type = type(p.get("deviceType"));
                return type == null ? fail("error") : ok(type.getAsJsonArray("params"));
            }
            case "DeviceParam.getDeviceTypeGroupParamList": return groups(p.get("deviceType"));
            case "DeviceCfg.setParam": return setParam(uid, p);
            case "Alarm.getList": return alarmList(uid, p);
            case "Alarm.dealAlarm": {
                JsonObject a = mServer.find("alarms", "id", p.get("alarmId"));
                if (a == null || device(uid, str(a, "deviceId")) == null || !str(a, "deviceId").equals(p.get("deviceId"))) return fail("error");
                a.addProperty("state", 1);
                a.addProperty("alarmClassify", p.get("alarmClassify"));
                return ok("success");
            }
            case "AlarmPushConfig.getPushConfigInfo": return pushConfig(uid, p);
            case "AlarmPushConfig.save": return savePushConfig(uid, p);
            case "DeviceServiceFee.getServiceFeeListNew": return serviceFees(uid, p);
            default:
                return fail("error");
        }
    }

    // ---- devices, sharing and authority ----

    /** 1 for the owner, the share's permission (0 view, 1 view and set) for a sub-user, -1 for anyone else. */
    int permission(JsonObject d, long uid) {
        if (d.get("userId").getAsLong() == uid) return 1;
        JsonObject shared = d.has("sharedWith") ? d.getAsJsonObject("sharedWith") : new JsonObject();
        return shared.has(String.valueOf(uid)) ? shared.get(String.valueOf(uid)).getAsInt() : -1;
    }

    JsonObject device(long uid, String id) {
        JsonObject d = mServer.find("devices", "id", id);
        return d != null && permission(d, uid) >= 0 ? d : null;
    }

    JsonObject byGuid(long uid, String guid) {
        JsonObject d = mServer.find("devices", "guid", guid);
        return d != null && permission(d, uid) >= 0 ? d : null;
    }

    JsonObject fee(int serviceType) {
        for (JsonElement e : mServer.table("serviceFees")) {
            if (e.getAsJsonObject().get("serviceType").getAsInt() == serviceType) return e.getAsJsonObject();
        }
        return null;
    }

    int vipLevel(JsonObject d) {
        JsonObject fee = d.has("serviceType") ? fee(d.get("serviceType").getAsInt()) : null;
        return fee == null ? 0 : fee.get("vipLevel").getAsInt();
    }

    boolean expired(JsonObject d) {
        return time(str(d, "serviceExpiredTime")) < System.currentTimeMillis();
    }

    /** The user's level on the device: the paid service's level while it runs, 0 once expired or on a view-only share. */
    int authLevel(JsonObject d, long uid) {
        return permission(d, uid) < 1 || expired(d) ? 0 : vipLevel(d);
    }

    /** The level each feature needs; the app compares the device's authLevel with it. */
    JsonObject authorities() {
        return mServer.mDb.getAsJsonObject("authorities").deepCopy();
    }

    /** Refuses a feature when the user's level on the device is below what it needs, else null. */
    JsonObject refuse(JsonObject d, long uid, String feature) {
        int need = mServer.mDb.getAsJsonObject("authorities").get(feature).getAsInt();
        return authLevel(d, uid) < need ? unauthorised(feature, need) : null;
    }

    JsonObject type(String name) {
        JsonObject types = mServer.mDb.getAsJsonObject("deviceTypes");
        return name != null && types.has(name) ? types.getAsJsonObject(name) : null;
    }

    String fileUrl(String fileId) {
        return mServer.mBase + "/apiResourceAction.do?method=get&fileId=" + fileId;
    }

    /** The device as the app reads it (DeviceBean), computed from its record, data, alarms, service and the asking user. */
    JsonObject view(JsonObject d, long uid) {
        JsonObject v = d.deepCopy();
        for (String key : new String[]{"sharedWith", "values", "pushConfig", "userId"}) v.remove(key);
        List<JsonObject> rows = data(d.get("id").getAsLong());
        JsonObject last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        JsonArray probes = v.has("probes") ? v.getAsJsonArray("probes") : new JsonArray();
        boolean f = fahrenheit(uid);
        for (JsonElement e : probes) {
            JsonObject probe = e.getAsJsonObject();
            String key = "probe" + probe.get("number").getAsInt();
            probe.addProperty("deviceId", d.get("id").getAsLong());
            probe.addProperty("state", 1);
            if (last != null && last.has(key)) {
                probe.addProperty("currentValue", unit(probe, last.get(key).getAsString(), f));
                probe.addProperty("state", state(probe, last.get(key).getAsDouble()));
            }
            for (String limit : new String[]{"upperLimit", "lowerLimit"}) probe.addProperty(limit, unit(probe, str(probe, limit), f));
            if (f && str(probe, "type").equals("℃")) probe.addProperty("type", "℉");
        }
        v.addProperty("probeCount", probes.size());
        int alarms = 0;
        for (JsonElement e : mServer.table("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("deviceId").getAsLong() == d.get("id").getAsLong() && a.get("state").getAsInt() == 0) alarms++;
        }
        v.addProperty("alarm", alarms);
        boolean located = false;
        for (JsonObject row : rows) located |= row.has("latitude");
        v.addProperty("supportMap", located);
        if (last != null) {
            v.add("firstDataTime", date(str(rows.get(0), "createTime")));
            v.add("lastDataTime", date(str(last, "createTime")));
        }
        for (String key : new String[]{"serviceExpiredTime", "simExpiredTime", "installDate"}) {
            if (v.has(key)) v.add(key, date(str(v, key)));
        }
        JsonObject type = type(str(d, "type"));
        if (type != null) {
            v.addProperty("typeCode", type.get("typeCode").getAsInt());
            if (type.has("manual")) v.addProperty("manual", fileUrl("manual_" + str(d, "type") + ".pdf"));
        }
        int vip = vipLevel(d);
        JsonObject fee = d.has("serviceType") ? fee(d.get("serviceType").getAsInt()) : null;
        v.addProperty("vip", vip > 0);
        v.addProperty("vipLevel", vip);
        v.addProperty("serviceExpired", expired(d));
        v.addProperty("serviceTypeNameCn", fee == null ? "" : str(fee, "nameCn"));
        v.addProperty("serviceTypeNameEn", fee == null ? "" : str(fee, "nameEn"));
        v.addProperty("authLevel", authLevel(d, uid));
        v.add("authorityMap", authorities());
        JsonObject owner = mServer.find("users", "id", str(d, "userId"));
        v.addProperty("creatorId", d.get("userId").getAsLong());
        v.addProperty("creatorName", owner == null ? "" : str(owner, "username"));
        JsonObject project = mServer.find("projects", "id", str(d, "projectId"));
        v.addProperty("projectName", project == null ? "" : str(project, "name"));
        for (int i = 1; i <= 6; i++) {
            if (v.has("installImage" + i)) v.addProperty("installImage" + i, fileUrl(str(v, "installImage" + i)));
        }
        if (v.has("hardid")) {
            StringBuilder ids = new StringBuilder();
            for (JsonElement e : mServer.table("records")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("deviceId").getAsLong() == d.get("id").getAsLong()) {
                    ids.append(ids.length() > 0 ? "," : "").append(str(r, "id")).append("_").append(str(r, "fileId").substring(2));
                }
            }
            v.addProperty("recordIds", ids.toString());
        }
        return v;
    }

    /** True when the user reads temperatures in ℉ (temperatureUnit 1); the data keeps ℃. */
    boolean fahrenheit(long uid) {
        JsonObject user = mServer.find("users", "id", String.valueOf(uid));
        return user != null && user.has("temperatureUnit") && user.get("temperatureUnit").getAsInt() == 1;
    }

    /** A ℃ probe's value in ℉ (℃ × 9/5 + 32) when f is set; anything else as it is. */
    static String unit(JsonObject probe, String value, boolean f) {
        return f && str(probe, "type").equals("℃") ? fahrenheit(value) : value;
    }

    static String fahrenheit(String celsius) {
        return String.format("%.1f", Double.parseDouble(celsius) * 9 / 5 + 32);
    }

    /** Probe state as the app shows it: 1 within the limits, 3 beyond one. */
    static int state(JsonObject probe, double value) {
        return value > probe.get("upperLimit").getAsDouble() || value < probe.get("lowerLimit").getAsDouble() ? 3 : 1;
    }

    JsonObject deviceList(long uid, Map<String, String> p) {
        String project = p.get("projectId");
        boolean all = project == null || project.isEmpty() || project.equals("null") || project.equals("0");
        int typeList = p.get("typeList") == null ? 0 : Integer.parseInt(p.get("typeList"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : mServer.table("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (permission(d, uid) < 0 || d.get("typeList").getAsInt() != typeList) continue;
            if (!all && !project.equals(str(d, "projectId"))) continue;
            rows.add(view(d, uid));
        }
        JsonObject r = rows(rows, rows.size());
        r.add("authorityMap", authorities());
        return r;
    }

    /** Binds a device to the user: an unowned IoT device from stock by its GUID, or a BLE controller ("l" + MAC) first seen; another user's is "used". */
    JsonObject add(long uid, Map<String, String> p) {
        String guid = p.get("device.guid") == null ? "" : p.get("device.guid").trim();
        boolean controller = guid.matches("l[0-9A-F]{12}");
        if (!guid.matches("[0-9A-Fa-f]{20}") && !controller) return fail("hardidinvalid");
        JsonObject d = mServer.find("devices", "guid", guid);
        if (d == null && controller) {
            d = new JsonObject();
            d.addProperty("id", mServer.nextId("devices"));
            d.addProperty("guid", guid);
            d.addProperty("typeList", 2);
            d.addProperty("type", "");
            d.addProperty("userId", 0);
            d.addProperty("online", false);
            d.addProperty("wifi", false);
            d.addProperty("subuid", 0);
            mServer.table("devices").add(d);
        }
        if (d == null) return fail("noexist");
        // added again by its own user (a controller's panel registers it on every visit): the device as stored
        if (d.get("userId").getAsLong() == uid) return ok(view(d, uid));
        if (d.get("userId").getAsLong() != 0) return fail("used");
        d.addProperty("userId", uid);
        d.addProperty("projectId", 0);
        if (p.get("device.name") != null && !p.get("device.name").isEmpty()) d.addProperty("name", p.get("device.name"));
        if (p.get("device.newTimezone") != null) d.addProperty("timezone", p.get("device.newTimezone"));
        return ok(view(d, uid));
    }

    JsonObject addRecorder(long uid, Map<String, String> p) {
        String hardid = p.get("device.hardid");
        if (hardid == null || !hardid.matches("r[0-9A-Za-z]+")) return fail("hardidinvalid");
        JsonObject d = mServer.find("devices", "hardid", hardid);
        if (d != null && d.get("userId").getAsLong() != uid && d.get("userId").getAsLong() != 0) return fail("saveexcption");
        if (d == null) {
            d = new JsonObject();
            d.addProperty("id", mServer.nextId("devices"));
            d.addProperty("hardid", hardid);
            d.addProperty("guid", hardid);
            d.addProperty("typeList", 1);
            d.addProperty("type", "Logger");
            d.addProperty("projectId", 0);
            d.addProperty("online", false);
            d.addProperty("wifi", false);
            d.addProperty("subuid", 0);
            mServer.table("devices").add(d);
        }
        d.addProperty("userId", uid);
        d.addProperty("name", p.get("device.name"));
        return ok(view(d, uid));
    }

    /** Keeps an uploaded logger report (XLS/PDF) as file "1_<serial>_<yyyy-MM-dd-HH-mm-ss>.<ext>" and lists it in the logger's recordIds. */
    JsonObject addRecorderData(long uid, Map<String, String> p, List<Object[]> files) {
        JsonObject d = mServer.find("devices", "hardid", p.get("device.hardid"));
        if (d == null || d.get("userId").getAsLong() != uid) return fail("nodevice");
        Object[] file = null;
        for (Object[] f : files) if (f[0].equals("records") && ((byte[]) f[2]).length > 0) file = f;
        if (file == null) return fail("norecords ");
        String name = (String) file[1];
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".xls";
        SimpleDateFormat f = CloudServer.china("yyyy-MM-dd-HH-mm-ss");
        long now = System.currentTimeMillis();
        String fileId;
        do {
            fileId = "1_" + str(d, "hardid").substring(1) + "_" + f.format(new java.util.Date(now)) + ext;
            now += 1000;
        } while (mServer.mFiles.containsKey(fileId));
        mServer.mFiles.put(fileId, (byte[]) file[2]);
        JsonObject record = new JsonObject();
        record.addProperty("id", mServer.nextId("records"));
        record.addProperty("deviceId", d.get("id").getAsLong());
        record.addProperty("fileId", fileId);
        record.addProperty("name", name);
        mServer.table("records").add(record);
        return ok("success");
    }

    /** Lets an installer on site reach a device: the given position must lie within installRadius metres of the device's. */
    JsonObject checkRegion(long uid, Map<String, String> p) {
        double lng, lat;
        try {
            lng = Double.parseDouble(p.get("longitude"));
            lat = Double.parseDouble(p.get("latitude"));
        } catch (RuntimeException e) {
            return fail("paramefault");
        }
        JsonObject d = mServer.find("devices", "guid", p.get("guid"));
        if (d == null) return fail("noexist");
        if (str(d, "latitude").isEmpty() || str(d, "longitude").isEmpty() || d.get("latitude").getAsDouble() == 0) return fail("lngltderror");
        double dLat = Math.toRadians(d.get("latitude").getAsDouble() - lat), dLng = Math.toRadians(d.get("longitude").getAsDouble() - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d.get("latitude").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
        if (metres > mServer.mDb.get("installRadius").getAsDouble()) {
            JsonObject r = fail("errorposition");
            r.addProperty("position", metres >= 1000 ? String.format("%.1fkm", metres / 1000) : String.format("%.0fm", metres));
            return r;
        }
        return ok(view(d, uid));
    }

    /** Saves the install record and, with removeAll, replaces the install photos with the uploaded ones. */
    JsonObject saveInstall(Map<String, String> p, List<Object[]> files) {
        if (p.get("device.guid") == null) return fail("paramefault");
        JsonObject d = mServer.find("devices", "guid", p.get("device.guid"));
        if (d == null) return fail("noexist");
        List<byte[]> images = new ArrayList<>();
        for (Object[] f : files) if (f[0].equals("installImages")) images.add((byte[]) f[2]);
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).length > MAX_IMAGE) {
                JsonObject r = fail("outsize");
                r.addProperty("outsizeindex", String.valueOf(i + 1));
                return r;
            }
        }
        if ("true".equals(p.get("removeAll"))) {
            for (int i = 1; i <= 6; i++) d.remove("installImage" + i);
            for (int i = 0; i < images.size() && i < 6; i++) {
                String fileId = "install_" + str(d, "id") + "_" + (i + 1) + "_" + System.nanoTime() + ".jpg";
                mServer.mFiles.put(fileId, images.get(i));
                d.addProperty("installImage" + (i + 1), fileId);
            }
        }
        if (p.get("device.name") != null && !p.get("device.name").isEmpty()) d.addProperty("name", p.get("device.name"));
        for (String key : new String[]{"installAddress", "customerName", "customerTel", "custUrgenTel", "serviceTel"}) {
            if (p.get("device." + key) != null) d.addProperty(key, p.get("device." + key));
        }
        d.addProperty("installDate", format(new java.util.Date()));
        return ok("success");
    }

    // ---- data ----

    List<JsonObject> data(long deviceId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table("data")) {
            if (e.getAsJsonObject().get("deviceId").getAsLong() == deviceId) rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> str(a, "createTime").compareTo(str(b, "createTime")));
        return rows;
    }

    /** Data rows between startDate and endDate ("yyyy-MM-dd HH:mm:ss", inclusive, either may be absent), oldest first. */
    List<JsonObject> inRange(JsonObject d, Map<String, String> p) {
        String start = p.get("startDate"), end = p.get("endDate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : data(d.get("id").getAsLong())) {
            String t = str(row, "createTime");
            if (start != null && !start.isEmpty() && t.compareTo(start) < 0) continue;
            if (end != null && !end.isEmpty() && t.compareTo(end) > 0) continue;
            out.add(row);
        }
        return out;
    }

    /** A data row as DeviceDataBean: values as text, each probe's state and unit. */
    JsonObject row(JsonObject d, JsonObject row, boolean f) {
        JsonObject v = row.deepCopy();
        v.add("createTime", date(str(row, "createTime")));
        v.addProperty("deviceGuid", str(d, "guid"));
        for (JsonElement e : d.has("probes") ? d.getAsJsonArray("probes") : new JsonArray()) {
            JsonObject probe = e.getAsJsonObject();
            String key = "probe" + probe.get("number").getAsInt();
            v.addProperty(key + "Type", f && str(probe, "type").equals("℃") ? "℉" : str(probe, "type"));
            if (!row.has(key)) continue;
            v.addProperty(key, unit(probe, row.get(key).getAsString(), f));
            v.addProperty(key + "State", state(probe, row.get(key).getAsDouble()));
        }
        v.remove("energy");
        return v;
    }

    JsonObject dataList(long uid, Map<String, String> p) {
        JsonObject d = device(uid, p.get("deviceId"));
        if (d == null) return fail("noexist");
        JsonObject refused = refuse(d, uid, "DATA_VIEW");
        if (refused != null) return refused;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : inRange(d, p)) rows.add(row(d, row, fahrenheit(uid)));
        Collections.reverse(rows);
        JsonObject r = rows(mServer.page(rows, p), rows.size());
        r.add("probes", view(d, uid).get("probes"));
        return r;
    }

    /** Chart series: timeArray oldest first, dataArray one list per probe ("-" where a reading is missing). */
    JsonObject chart(long uid, Map<String, String> p) {
        JsonObject d = device(uid, p.get("deviceId"));
        if (d == null) return fail("noexist");
        JsonObject refused = refuse(d, uid, "GRAPHIC");
        if (refused != null) return refused;
        List<JsonObject> rows = inRange(d, p);
        JsonArray times = new JsonArray(), series = new JsonArray();
        for (JsonObject row : rows) times.add(str(row, "createTime"));
        for (JsonElement e : d.getAsJsonArray("probes")) {
            String key = "probe" + e.getAsJsonObject().get("number").getAsInt();
            JsonArray values = new JsonArray();
            for (JsonObject row : rows) values.add(row.has(key) ? unit(e.getAsJsonObject(), row.get(key).getAsString(), fahrenheit(uid)) : "-");
            series.add(values);
        }
        JsonObject r = ok("success");
        r.addProperty("total", rows.size());
        r.add("timeArray", times);
        r.add("dataArray", series);
        return r;
    }

    /** Located data rows, oldest first; total -1 when the device reports no position. */
    JsonObject track(long uid, Map<String, String> p) {
        JsonObject d = device(uid, p.get("deviceId"));
        if (d == null) return fail("noexist");
        JsonObject refused = refuse(d, uid, "MAP_LOCATION");
        if (refused != null) return refused;
        if (!view(d, uid).get("supportMap").getAsBoolean()) return rows(new JsonArray(), -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : inRange(d, p)) if (row.has("latitude")) rows.add(row(d, row, fahrenheit(uid)));
        return rows(mServer.page(rows, p), rows.size());
    }

    JsonObject alarmList(long uid, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : mServer.table("alarms")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = device(uid, str(a, "deviceId"));
            if (d == null || (p.get("deviceId") != null && !p.get("deviceId").isEmpty() && !p.get("deviceId").equals(str(a, "deviceId")))) continue;
            JsonObject v = mServer.view(a, "createTime");
            v.addProperty("deviceName", str(d, "name"));
            rows.add(v);
        }
        Collections.reverse(rows);
        return rows(mServer.page(rows, p), rows.size());
    }

    /** Daily energy use (kWh meter readings in the data rows) as a small page for EnergyActivity's WebView. */
    Object[] energyPage(String id) {
        JsonObject d = mServer.find("devices", "id", id);
        StringBuilder html = new StringBuilder("<html><body><h3>").append(d == null ? "No such device" : str(d, "name")).append("</h3><table>");
        TreeMap<String, double[]> days = new TreeMap<>();
        for (JsonObject row : d == null ? new ArrayList<JsonObject>() : data(d.get("id").getAsLong())) {
            if (!row.has("energy")) continue;
            double value = row.get("energy").getAsDouble();
            double[] range = days.computeIfAbsent(str(row, "createTime").substring(0, 10), k -> new double[]{value, value});
            range[0] = Math.min(range[0], value);
            range[1] = Math.max(range[1], value);
        }
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            html.append(String.format("<tr><td>%s</td><td>%.1f kWh</td></tr>", e.getKey(), e.getValue()[1] - e.getValue()[0]));
        }
        html.append("</table></body></html>");
        return new Object[]{"text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8)};
    }

    // ---- parameters ----

    JsonArray params(JsonObject d) {
        JsonObject type = type(str(d, "type"));
        return type == null ? new JsonArray() : type.getAsJsonArray("params");
    }

    /** A type parameter (ApiDeviceParamVo) carrying the device's stored value, or the type's default. */
    JsonObject param(JsonObject param, JsonObject d) {
        JsonObject v = param.deepCopy();
        JsonObject values = d.has("values") ? d.getAsJsonObject("values") : new JsonObject();
        if (values.has(str(param, "key"))) v.add("value", values.get(str(param, "key")));
        return v;
    }

    JsonObject paramByLabel(JsonObject d, String label) {
        for (JsonElement e : params(d)) {
            if (str(e.getAsJsonObject(), "label").equals(label)) return param(e.getAsJsonObject(), d);
        }
        return null;
    }

    /** Stores "<p>.value" under "<p>.key" for the device once the value suits the parameter's type, options and bounds. */
    JsonObject setParam(long uid, Map<String, String> p) {
        JsonObject d = byGuid(uid, p.get("deviceGuid"));
        if (d == null) return fail("error");
        if (authLevel(d, uid) < mServer.mDb.getAsJsonObject("authorities").get("REMOTE_PARAM_SET").getAsInt()) return fail("noauthority");
        if (!d.get("online").getAsBoolean()) return fail("offline");
        String prefix = null;
        for (String k : p.keySet()) if (k.startsWith("param") && k.endsWith(".key")) prefix = k.substring(0, k.length() - 4);
        if (prefix == null) return fail("error");
        JsonObject param = null;
        for (JsonElement e : params(d)) if (str(e.getAsJsonObject(), "key").equals(p.get(prefix + ".key"))) param = e.getAsJsonObject();
        String type = param == null ? "" : str(param, "type"), text = p.get(prefix + ".value");
        if (param == null || !param.get("set").getAsBoolean() || !prefix.substring(5).equalsIgnoreCase(type) || text == null) return fail("error");
        JsonElement value;
        try {
            switch (type) {
                case "ENUM": case "INT": case "LONG": case "CHAR": {
                    double number = Double.parseDouble(text);
                    if (type.equals("ENUM")) {
                        boolean known = false;
                        for (JsonElement o : param.getAsJsonArray("options")) known |= o.getAsString().startsWith((int) number + ":");
                        if (!known) return fail("dataerror");
                    }
                    if (param.has("min") && number < param.get("min").getAsDouble() || param.has("max") && number > param.get("max").getAsDouble()) return fail("dataerror");
                    value = new com.google.gson.JsonPrimitive(number);
                    break;
                }
                case "BOOLEAN":
                    if (!text.equals("true") && !text.equals("false")) return fail("dataerror");
                    value = new com.google.gson.JsonPrimitive(Boolean.parseBoolean(text));
                    break;
                case "DATE": case "TIME": case "DATETIME": {
                    String pattern = type.equals("DATE") ? "yyyy-MM-dd" : type.equals("TIME") ? "HH:mm:ss" : CloudServer.TIME;
                    JsonObject date = new JsonObject();
                    date.addProperty("time", CloudServer.china(pattern).parse(text).getTime());
                    value = date;
                    break;
                }
                default:
                    value = new com.google.gson.JsonPrimitive(text);
            }
        } catch (NumberFormatException | java.text.ParseException e) {
            return fail("dataerror");
        }
        if (!d.has("values")) d.add("values", new JsonObject());
        d.getAsJsonObject("values").add(str(param, "key"), value);
        return ok("success");
    }

    /**
     * The cold-storage panel of an IoT controller: current temperature from the latest reading,
     * start/stop temperatures and the switch from its parameters, cooling as the thermostat ran over
     * the readings, this month's energy from the meter readings.
     */
    JsonObject coldStorage(long uid, Map<String, String> p) {
        JsonObject d = byGuid(uid, p.get("deviceGuid"));
        if (d == null) return fail("noexist");
        List<JsonObject> rows = data(d.get("id").getAsLong());
        JsonObject last = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        JsonObject vo = new JsonObject();
        boolean f = fahrenheit(uid);
        vo.addProperty("temperatureUnit", f ? "℉" : "℃");
        vo.addProperty("currentTemperature", last != null && last.has("probe1") ? unit(d.getAsJsonArray("probes").get(0).getAsJsonObject(), last.get("probe1").getAsString(), f) : "---");
        JsonObject on = paramByLabel(d, "Start temperature"), off = paramByLabel(d, "Stop temperature");
        vo.addProperty("onTemperature", on == null ? "---" : f ? fahrenheit(on.get("value").getAsString()) : String.format("%.1f", on.get("value").getAsDouble()));
        vo.addProperty("offTemperature", off == null ? "---" : f ? fahrenheit(off.get("value").getAsString()) : String.format("%.1f", off.get("value").getAsDouble()));
        JsonObject power = paramByLabel(d, "Switch");
        vo.addProperty("supportSwitch", power != null);
        if (power != null) vo.add("apiDeviceParamVo", power);
        boolean cooling = false;
        for (JsonObject row : rows) {
            if (on == null || off == null || !row.has("probe1")) continue;
            if (row.get("probe1").getAsDouble() >= on.get("value").getAsDouble()) cooling = true;
            if (row.get("probe1").getAsDouble() <= off.get("value").getAsDouble()) cooling = false;
        }
        boolean running = power == null || power.get("value").getAsInt() == 1;
        vo.addProperty("cooling", d.get("online").getAsBoolean() && running && cooling);
        vo.addProperty("defrost", false);
        String month = CloudServer.china("yyyy-MM").format(new java.util.Date());
        Double first = null, lastEnergy = null;
        boolean metered = false;
        for (JsonObject row : rows) {
            if (!row.has("energy")) continue;
            metered = true;
            if (!str(row, "createTime").startsWith(month)) continue;
            if (first == null) first = row.get("energy").getAsDouble();
            lastEnergy = row.get("energy").getAsDouble();
        }
        vo.addProperty("supportEnergy", metered);
        vo.addProperty("energyValue", String.format("%.1f", first == null ? 0 : lastEnergy - first));
        vo.addProperty("supportOpenDoor", false);
        vo.addProperty("supportSaveEnergy", false);
        JsonObject r = ok("success");
        r.add("coldStorageParamVo", vo);
        r.add("deviceVo", view(d, uid));
        return r;
    }

    /** The type's parameters in its groups (GroupParamModel). */
    JsonObject groups(String typeName) {
        JsonObject type = type(typeName);
        if (type == null || !type.has("groups")) return fail("error");
        JsonArray r = new JsonArray();
        for (JsonElement g : type.getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement key : g.getAsJsonObject().getAsJsonArray("keys")) {
                for (JsonElement e : type.getAsJsonArray("params")) if (str(e.getAsJsonObject(), "key").equals(key.getAsString())) list.add(e);
            }
            group.addProperty("name", str(g.getAsJsonObject(), "name"));
            group.add("deviceParamList", list);
            r.add(group);
        }
        return ok(r);
    }

    // ---- push config ----

    static final String[] PUSH_DATES = {"powerDownPushTime", "pushTime", "pushedHour1", "pushedHour2", "pushedHour3", "sensorFaultPushTime", "smsPushLatestTime"};

    JsonObject pushConfig(long uid, Map<String, String> p) {
        JsonObject d = byGuid(uid, p.get("device.guid"));
        if (d == null) return fail("noexist");
        JsonObject config = d.has("pushConfig") ? d.getAsJsonObject("pushConfig") : mServer.mDb.getAsJsonObject("pushDefaults");
        JsonObject vo = mServer.view(config, PUSH_DATES);
        vo.addProperty("id", d.get("id").getAsLong());
        vo.addProperty("guid", str(d, "guid"));
        vo.addProperty("subuid", d.get("subuid").getAsInt());
        vo.addProperty("connType", d.get("connType").getAsInt());
        JsonArray names = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("probes")) {
            names.add(str(e.getAsJsonObject(), "name") + " above limit");
            names.add(str(e.getAsJsonObject(), "name") + " below limit");
        }
        JsonObject type = type(str(d, "type"));
        JsonObject r = ok("success");
        r.add("apiAlarmPushConfigVo", vo);
        r.addProperty("legacy", false);
        r.add("alarmAllParamNames", names);
        r.add("alarmSelectParamValues", selected(config, "alarmPush", names.size()));
        JsonArray ext = type != null && type.has("alarmNames") ? type.getAsJsonArray("alarmNames") : new JsonArray();
        r.add("alarmExtAllParamNames", ext);
        r.add("alarmExtSelectParamValues", selected(config, "alarmExtPush", ext.size()));
        r.add("alarmExt2AllParamNames", new JsonArray());
        r.add("alarmExt2SelectParamValues", new JsonArray());
        return r;
    }

    /** The items a push bit mask selects; empty when no mask is saved (the app then selects all). */
    static JsonArray selected(JsonObject config, String key, int count) {
        JsonArray r = new JsonArray();
        if (!config.has(key)) return r;
        for (int i = 0; i < count; i++) r.add((config.get(key).getAsLong() >> i & 1) == 1);
        return r;
    }

    /** Keeps every "alarmPushConfig.<field>" sent (dates come in GMT+8) and the "i;j;" selections as bit masks. */
    JsonObject savePushConfig(long uid, Map<String, String> p) throws Exception {
        JsonObject d = byGuid(uid, p.get("alarmPushConfig.guid"));
        if (d == null) return fail("noexist");
        if (authLevel(d, uid) < mServer.mDb.getAsJsonObject("authorities").get("REMOTE_ALARM").getAsInt()) return fail("noauthority");
        JsonObject config = d.has("pushConfig") ? d.getAsJsonObject("pushConfig") : mServer.mDb.getAsJsonObject("pushDefaults").deepCopy();
        SimpleDateFormat china = CloudServer.china(CloudServer.TIME);
        List<String> dates = java.util.Arrays.asList(PUSH_DATES);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().startsWith("alarmPushConfig.")) continue;
            String key = e.getKey().substring(16), text = e.getValue();
            if (key.matches("id|guid|subuid|connType")) continue;
            boolean string = key.matches("(email|sms)(User|Address|Phone)\\d+");
            if (text == null || text.equals("null") || text.isEmpty() && !string) config.remove(key);
            else if (dates.contains(key)) config.addProperty(key, format(china.parse(text)));
            else if (text.equals("true") || text.equals("false")) config.addProperty(key, Boolean.parseBoolean(text));
            else if (!string && text.matches("-?\\d+")) config.addProperty(key, Long.parseLong(text));
            else config.addProperty(key, text);
        }
        for (String[] bits : new String[][]{{"alarmPushBit", "alarmPush"}, {"alarmExtPushBit", "alarmExtPush"}, {"alarmExt2PushBit", "alarmExt2Push"}}) {
            String text = p.get(bits[0]);
            if (text == null || text.isEmpty()) {
                config.remove(bits[1]);
                continue;
            }
            long mask = 0;
            for (String i : text.split(";")) if (!i.trim().isEmpty()) mask |= 1L << Integer.parseInt(i.trim());
            config.addProperty(bits[1], mask);
        }
        d.add("pushConfig", config);
        return ok("success");
    }

    // ---- service fees and orders ----

    /** The fee list for the device; discountFee is what is left of its running paid service, deducted on an upgrade. */
    JsonObject serviceFees(long uid, Map<String, String> p) {
        JsonObject d = byGuid(uid, p.get("deviceGuid"));
        if (d == null) return fail("noexist");
        JsonObject current = d.has("serviceType") ? fee(d.get("serviceType").getAsInt()) : null;
        long left = time(str(d, "serviceExpiredTime")) - System.currentTimeMillis();
        int credit = current == null || left <= 0 ? 0 : (int) (current.get("originFee").getAsLong() * (left / 86400000L) / 365);
        JsonArray r = new JsonArray();
        for (JsonElement e : mServer.table("serviceFees")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"serviceContent", "originalPriceJson", "recentPriceJson"}) {
                if (v.has(key) && !v.get(key).isJsonPrimitive()) v.addProperty(key, new Gson().toJson(v.get(key)));
            }
            v.addProperty("discountFee", credit);
            v.remove("vipLevel");
            r.add(v);
        }
        return ok(r);
    }

    /** Creates an unpaid order and answers the WeChat pay request for it (signed as WeChat's APP pay asks). */
    JsonObject order(JsonObject user, boolean more, Map<String, String> p) throws Exception {
        long uid = user.get("id").getAsLong();
        String guid = p.get("deviceGuid") == null ? "" : p.get("deviceGuid");
        JsonObject d = mServer.find("devices", "guid", guid);
        boolean controller = !more && guid.matches("l[0-9A-F]{12}");
        if (!controller && (d == null || permission(d, uid) < 0)) return fail("error");
        int sim = amount(p, "simMoney"), sms = amount(p, "smsMoney"), service = amount(p, "serviceMoney");
        String serviceType = more ? p.get("serviceType") : p.get("serviceCode");
        if (more && serviceType != null && fee(Integer.parseInt(serviceType)) == null
                || !more && (serviceType == null || !mServer.mDb.getAsJsonObject("systemServices").has(serviceType))) return fail("serviceType error");
        if (sim + sms + service <= 0) return fail("error");
        JsonObject order = new JsonObject();
        long id = mServer.nextId("orders");
        String code = CloudServer.china("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", id);
        order.addProperty("id", id);
        order.addProperty("code", code);
        order.addProperty("userId", uid);
        order.addProperty("username", str(user, "username"));
        order.addProperty("guid", guid);
        order.addProperty("simIccid", d == null ? "" : str(d, "simIccid"));
        order.addProperty("simCardFee", sim);
        order.addProperty("smsFee", sms);
        order.addProperty("serviceFee", service);
        order.addProperty("serviceType", more && serviceType != null ? Integer.parseInt(serviceType) : 0);
        if (!more) order.addProperty("serviceCode", serviceType);
        order.addProperty("depositYear", p.get("depositYear"));
        order.addProperty("totalFee", sim + sms + service);
        order.addProperty("paidFee", 0);
        order.addProperty("state", 1);
        order.addProperty("payType", 1);
        order.addProperty("type", more ? 1 : 2);
        order.addProperty("applyFlag", "1".equals(p.get("applyflag")) ? 1 : 0);
        order.addProperty("involiceFlag", 0);
        order.addProperty("createTime", format(new java.util.Date()));
        JsonObject wechat = mServer.mDb.getAsJsonObject("wechat");
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", str(wechat, "appid"));
        pay.put("partnerid", str(wechat, "partnerid"));
        // In WeChat's APP pay, prepayid comes from its unified order API. Here it is made from an
        // MD5 of the order code, and no request reaches WeChat.
        pay.put("prepayid", "wx" + CloudServer.md5(code).substring(0, 30));
        pay.put("noncestr", CloudServer.md5(code + new Random().nextLong()));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        order.addProperty("prepayid", pay.get("prepayid"));
        mServer.table("orders").add(order);
        JsonObject r = ok("success");
        for (Map.Entry<String, String> e : pay.entrySet()) r.addProperty(e.getKey(), e.getValue());
        r.addProperty("sign", CloudServer.md5(sign + "key=" + str(wechat, "key")).toUpperCase());
        r.addProperty("orderCode", code);
        r.addProperty("orderCodeId", String.valueOf(id));
        return r;
    }

    static int amount(Map<String, String> p, String key) {
        return p.get(key) == null || p.get(key).isEmpty() ? 0 : (int) Double.parseDouble(p.get(key));
    }
}
