/*
 * Stand-in for the two servers the app talks to, which cannot be had here:
 *  - the monitoring web server (HTTP: the app's paths under /XHMonitoringServer/, the festival
 *    photo and device-types.xml), in both reply formats, format=old (resultCode 0) and
 *    format=tas5 (resultMsg "Success");
 *  - the real-time RPC server (Thrift SysInterfaceRpcServer, framed transport, binary protocol),
 *    which accepts read (160) and write (180) commands, keeps the device tables as a device would
 *    and keeps the RPC operation log.
 * Every reply is computed from stubs/standin-data.json and the request; nothing is canned.
 * Tests start it in-process on free loopback ports; main() runs it alone (see the README).
 */
package com.example.standin;

import com.example.genjava.CMDData;
import com.example.genjava.CMDResp;
import com.example.genjava.SysInterfaceRpcServer;
import com.example.genjava.SysLogData;
import com.example.genjava.SysRTRespond;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.layered.TFramedTransport;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandIn {
    private static final String APP = "/XHMonitoringServer/";
    /** Load-history fields: JSON key and tas5 column title. */
    private static final String[][] LOAD_FIELDS = {
        {"Ia", "Ia"}, {"Ib", "Ib"}, {"Ic", "Ic"}, {"Ua", "Ua"}, {"Ub", "Ub"}, {"Uc", "Uc"},
        {"switchStatus", "开关状态"}, {"batteryVoltage", "电池电压"}, {"temperature", "温度"},
        {"signalQuality", "信号强度"}};

    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Request> requests = new ArrayList<>();
    private final List<String> rpcLog = new ArrayList<>();
    /** The RPC server's database: table -> row -> column -> value. */
    private final Map<String, Map<String, Map<String, String>>> tables = new HashMap<>();
    private HttpServer http;
    private ExecutorService httpThreads;
    private TServerSocket rpcSocket;
    private TServer rpc;

    /** One HTTP request as received; header names are lower-case, query is the raw query string. */
    public static class Request {
        public final String method, path, query, body;
        public final Map<String, String> headers;

        Request(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    public StandIn(File dataFile) {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            Map<String, String> row = row(deviceTable(text(device, "factoryNum")), text(device, "deviceId"), true);
            for (Map.Entry<String, JsonElement> value : device.getAsJsonObject("stored").entrySet()) {
                row.put(value.getKey(), value.getValue().getAsString());
            }
        }
    }

    public void start(int httpPort, int rpcPort) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            httpThreads = Executors.newCachedThreadPool();
            http.setExecutor(httpThreads);
            http.createContext("/", this::handle);
            http.start();
            rpcSocket = new TServerSocket(new InetSocketAddress("127.0.0.1", rpcPort));
            rpc = new TThreadPoolServer(new TThreadPoolServer.Args(rpcSocket)
                    .processor(new SysInterfaceRpcServer.Processor<>(new Rpc()))
                    .transportFactory(new TFramedTransport.Factory())
                    .protocolFactory(new TBinaryProtocol.Factory()));
            Thread serve = new Thread(rpc::serve, "standin-rpc");
            serve.setDaemon(true);
            serve.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in did not start", e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int rpcPort() {
        return rpcSocket.getServerSocket().getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> rpcLog() {
        synchronized (rpcLog) {
            return new ArrayList<>(rpcLog);
        }
    }

    public void stop() {
        if (rpc != null) {
            rpc.stop();
            rpcSocket.close();
        }
        if (http != null) {
            http.stop(0);
            httpThreads.shutdownNow();
        }
    }

    public static void main(String[] args) {
        StandIn standIn = new StandIn(new File(args.length > 2 ? args[2] : "stubs/standin-data.json"));
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 19090);
        System.out.println("stand-in: HTTP " + standIn.baseUrl() + " RPC 127.0.0.1:" + standIn.rpcPort());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), String.join(", ", h.getValue()));
            }
            String query = exchange.getRequestURI().getRawQuery();
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query == null ? "" : query, body.hasNext() ? body.next() : "", headers);
            synchronized (requests) {
                requests.add(r);
            }
            String photo = text(data.getAsJsonObject("festival"), "photo");
            if (r.path.equals("/" + photo) || r.path.equals(APP + photo)) {
                send(exchange, HttpURLConnection.HTTP_OK, "image/png", festivalPhoto());
            } else if (r.path.equals(APP + "device-types.xml")) {
                send(exchange, HttpURLConnection.HTTP_OK, "application/xml; charset=utf-8", deviceTypesXml().getBytes(StandardCharsets.UTF_8));
            } else {
                String route = r.method + " " + (r.path.startsWith(APP) ? r.path.substring(APP.length()) : r.path);
                String json = json(exchange, route, parseQuery(r.query), r.body);
                byte[] reply = (json != null ? json : "no such path: " + route).getBytes(StandardCharsets.UTF_8);
                send(exchange, json != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, json != null ? "application/json; charset=utf-8" : "text/plain", reply);
            }
        } catch (RuntimeException e) {
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply to an app request (route = method + path below /XHMonitoringServer/), or null for an unknown path. */
    private String json(HttpExchange exchange, String route, Map<String, String> q, String body) {
        boolean tas5 = "tas5".equals(q.get("format"));
        JsonObject device = find("devices", "deviceId", q.get("deviceId"));
        JsonObject user = find("users", "account", q.get("account"));
        JsonObject posted = parseBody(body);
        switch (route) {
            case "GET line/tree":
                return reply(tree(true), tas5);
            case "GET project/tree":
                return reply(tree(false), false);
            case "GET v1/user/authority":
                return reply(authority(user, q.get("mac")), true);
            case "GET festival":
                JsonObject festival = object("photo", text(data.getAsJsonObject("festival"), "photo"));
                festival.addProperty("text", text(data.getAsJsonObject("festival"), "text"));
                return reply(festival, tas5);
            case "GET device/threshold":
                return reply(thresholds(device, tas5, false), tas5);
            case "GET device/thresholdGroups":
                return reply(thresholds(device, tas5, true), tas5);
            case "GET device/load":
                return reply(load(device, tas5), tas5);
            case "POST operation/log":
                return reply(posted != null && !text(posted, "content").isEmpty() ? JsonNull.INSTANCE : null, true);
            case "POST feedback":
                return reply(posted == null ? null : object("result", !text(posted, "content").trim().isEmpty()), tas5);
            case "GET v1/user/system/login":
                if (user == null || !md5(text(user, "password")).equalsIgnoreCase(q.get("password"))) {
                    return reply(null, false);
                }
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
                return reply(object("realName", text(user, "realName")), false);
            default:
                return null;
        }
    }

    /** The two reply formats: old {resultCode:0, data}, tas5 adds resultMsg "Success". Null data is a failure, JsonNull means no data. */
    private String reply(JsonElement replyData, boolean tas5) {
        JsonObject o = object("resultCode", replyData == null ? 1 : 0);
        if (replyData == null || tas5) {
            o.addProperty("resultMsg", replyData == null ? "Fail" : "Success");
        }
        if (replyData != null && !replyData.isJsonNull()) {
            o.add("data", replyData);
        }
        return gson.toJson(o);
    }

    /** Projects with their stations, and with each station's lines when withLines. */
    private JsonArray tree(boolean withLines) {
        JsonArray projects = data.getAsJsonArray("projects").deepCopy();
        if (!withLines) {
            for (JsonElement project : projects) {
                for (JsonElement station : project.getAsJsonObject().getAsJsonArray("stations")) {
                    station.getAsJsonObject().remove("lines");
                }
            }
        }
        return projects;
    }

    private JsonObject authority(JsonObject user, String mac) {
        if (user == null || mac == null) {
            return null;
        }
        boolean otherMac = !mac.equalsIgnoreCase(text(user, "mac"));
        JsonObject o = object("realName", text(user, "realName"));
        o.addProperty("macAddressDiffForTele", otherMac);
        o.addProperty("macAddressDiffForThreShold", otherMac);
        o.add("openApplyEntrance", user.get("openApplyEntrance"));
        o.add("tasTeleRegistered", user.get("mac"));
        o.add("tasPWTeleCtrl", user.get("tasPWTeleCtrl"));
        o.add("capability", user.get("capability").deepCopy());
        return o;
    }

    /** A solid-colour PNG of the festival photo's size and colour. */
    private byte[] festivalPhoto() throws IOException {
        JsonObject festival = data.getAsJsonObject("festival");
        int width = festival.get("width").getAsInt();
        int height = festival.get("height").getAsInt();
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Integer.decode(text(festival, "color")));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The device's thresholds (null in the data = the device lacks it). Old: {deviceThreshold:[{name,value}]};
     * tas5: {deviceThreshold:{"group!name":value}}, or by groups [{type,thresholds:[{name,value}]}] with "——" for lacking.
     */
    private JsonElement thresholds(JsonObject device, boolean tas5, boolean byGroups) {
        if (device == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        JsonObject byKey = new JsonObject();
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonElement> group : device.getAsJsonObject("thresholds").entrySet()) {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> t : group.getValue().getAsJsonObject().entrySet()) {
                boolean has = !t.getValue().isJsonNull();
                JsonObject row = object("name", t.getKey());
                row.addProperty("value", has ? t.getValue().getAsString() : "——");
                rows.add(row);
                if (has) {
                    list.add(row);
                    byKey.add(group.getKey() + "!" + t.getKey(), t.getValue());
                }
            }
            JsonObject type = object("type", group.getKey());
            type.add("thresholds", rows);
            groups.add(type);
        }
        return tas5 && byGroups ? groups : object("deviceThreshold", tas5 ? byKey : list);
    }

    /** The load history, newest last. Row times are "minutesAgo" in the data; "*" marks a value not measured. */
    private JsonObject load(JsonObject device, boolean tas5) {
        if (device == null) {
            return null;
        }
        List<JsonObject> history = new ArrayList<>();
        for (JsonElement e : device.getAsJsonArray("load")) {
            history.add(e.getAsJsonObject());
        }
        history.sort((a, b) -> Long.compare(b.get("minutesAgo").getAsLong(), a.get("minutesAgo").getAsLong()));
        JsonArray titles = new JsonArray();
        titles.add("时间");
        List<String> measured = new ArrayList<>();
        for (String[] field : LOAD_FIELDS) {
            for (JsonObject row : history) {
                if (row.has(field[0]) && !measured.contains(field[0])) {
                    measured.add(field[0]);
                    titles.add(field[1]);
                }
            }
        }
        JsonArray rows = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject row : history) {
            long time = System.currentTimeMillis() - row.get("minutesAgo").getAsLong() * 60000L;
            JsonArray cells = new JsonArray();
            cells.add(format.format(new Date(time)));
            JsonObject named = object("ID", String.valueOf(rows.size() + 1));
            named.addProperty("datatime", time);
            for (String[] field : LOAD_FIELDS) {
                String value = row.has(field[0]) ? text(row, field[0]) : "*";
                named.addProperty(field[0], value);
                if (measured.contains(field[0])) {
                    cells.add(value);
                }
            }
            rows.add(tas5 ? cells : named);
        }
        JsonObject o = object("model", text(device, "model"));
        o.add("installType", device.get("installType"));
        if (tas5) {
            o.add("titles", titles);
        }
        o.add("rows", rows);
        return o;
    }

    /** The threshold definitions; a type's prefixes are the first 4 characters of its devices' factory numbers. */
    private String deviceTypesXml() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<device-types>\n");
        for (JsonElement software : data.getAsJsonArray("software")) {
            x.append("    <software").append(attrs(software.getAsJsonObject(), "version", "protocolVersion")).append("/>\n");
        }
        for (JsonElement e : data.getAsJsonArray("deviceTypes")) {
            JsonObject type = e.getAsJsonObject();
            x.append("    <type").append(attrs(type, "name", "defaultCt", "defaultZeroCt", "defaultPt", "defaultZeroPt")).append(">\n");
            x.append(prefixes(text(type, "name"))).append("    </type>\n");
            x.append("    <device-type").append(attrs(type, "name")).append(">\n").append(prefixes(text(type, "name")));
            for (JsonElement t : type.getAsJsonArray("thresholds")) {
                x.append("        <thresholds").append(attrs(t.getAsJsonObject(), "protocolVersion")).append(">\n");
                for (Map.Entry<String, JsonElement> kind : t.getAsJsonObject().getAsJsonObject("types").entrySet()) {
                    x.append("            <threshold-type name=\"").append(escape(kind.getKey())).append("\">\n");
                    for (JsonElement threshold : kind.getValue().getAsJsonArray()) {
                        JsonObject th = threshold.getAsJsonObject();
                        x.append("                <threshold").append(attrs(th, "name", "column", "unit", "tip", "minValue", "maxValue"));
                        x.append(th.has("handleCPT") ? attrs(th, "handleCPT") : "").append("/>\n");
                    }
                    x.append("            </threshold-type>\n");
                }
                x.append("        </thresholds>\n");
            }
            x.append("    </device-type>\n");
        }
        for (String list : new String[] {"cts", "zero-cts", "pts", "zero-pts"}) {
            String item = list.substring(0, list.length() - 1);
            x.append("    <").append(list).append(">");
            for (JsonElement ratio : data.getAsJsonArray(list)) {
                x.append("<").append(item).append(">").append(escape(ratio.getAsString())).append("</").append(item).append(">");
            }
            x.append("</").append(list).append(">\n");
        }
        return x.append("</device-types>\n").toString();
    }

    private String prefixes(String typeName) {
        Set<String> prefixes = new LinkedHashSet<>();
        for (JsonElement e : data.getAsJsonArray("devices")) {
            if (typeName.equals(text(e.getAsJsonObject(), "type"))) {
                prefixes.add(text(e.getAsJsonObject(), "factoryNum").substring(0, 4));
            }
        }
        StringBuilder x = new StringBuilder();
        for (String prefix : prefixes) {
            x.append("        <prefix>").append(escape(prefix)).append("</prefix>\n");
        }
        return x.toString();
    }

    /** name="value" for each name, "" when the data has none. */
    private static String attrs(JsonObject o, String... names) {
        StringBuilder s = new StringBuilder();
        for (String name : names) {
            s.append(' ').append(name).append("=\"").append(escape(text(o, name))).append('"');
        }
        return s.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- RPC ----

    private class Rpc implements SysInterfaceRpcServer.Iface {
        @Override
        public void logToDbForRPC(SysLogData logData) {
            synchronized (rpcLog) {
                rpcLog.add(logData.content);
            }
        }

        /** 160 reads (the stored values stay), 180 writes fieldValue; both then report RW_STATUS as the device would. */
        @Override
        public CMDResp clientOrScadaCMDToFesData(CMDData cmd) {
            JsonObject device = find("devices", "factoryNum", cmd.devCode);
            boolean accepted = device != null && (cmd.cmdType == 160 || cmd.cmdType == 180)
                    && !(device.has("refuseCommands") && device.get("refuseCommands").getAsBoolean());
            if (accepted) {
                synchronized (tables) {
                    if (cmd.cmdType == 180 && cmd.fieldValue != null) {
                        row(deviceTable(cmd.devCode), cmd.devId, true).putAll(cmd.fieldValue);
                    }
                    row("FACT_DEV_STATUS", cmd.devCode, true).put("RW_STATUS", cmd.devCode.startsWith("01") ? "183" : "163");
                }
            }
            return new CMDResp(accepted ? 1 : 0);
        }

        @Override
        public SysRTRespond Get(String tableName, String rowName, String columnName) {
            synchronized (tables) {
                Map<String, String> row = row(tableName, rowName, false);
                String value = row == null ? null : row.get(columnName);
                return new SysRTRespond(value == null ? 0 : 1, value == null ? "" : value, new HashMap<>());
            }
        }

        @Override
        public SysRTRespond GetMult(String tableName, Map<String, List<String>> rowColumns) {
            Map<String, Map<String, String>> result = new HashMap<>();
            synchronized (tables) {
                for (Map.Entry<String, List<String>> wanted : rowColumns.entrySet()) {
                    Map<String, String> row = row(tableName, wanted.getKey(), false);
                    if (row == null) {
                        return new SysRTRespond(0, "", new HashMap<>());
                    }
                    Map<String, String> values = new HashMap<>();
                    for (String column : wanted.getValue()) {
                        if (row.containsKey(column)) {
                            values.put(column, row.get(column));
                        }
                    }
                    result.put(wanted.getKey(), values);
                }
            }
            return new SysRTRespond(1, "", result);
        }
    }

    // ---- helpers ----

    private static String deviceTable(String factoryNum) {
        return factoryNum.startsWith("01") ? "DIM_MOD_DEVICE620" : "DIM_MOD_DEVICE";
    }

    /** The stored row; created when create is set, otherwise null when absent. Callers hold the tables lock. */
    private Map<String, String> row(String table, String row, boolean create) {
        if (create) {
            return tables.computeIfAbsent(table, k -> new HashMap<>()).computeIfAbsent(row, k -> new HashMap<>());
        }
        return tables.containsKey(table) ? tables.get(table).get(row) : null;
    }

    /** The element of the data's list whose key equals value, or null. */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The string value of key, "" when it is missing or null. */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(value));
        return o;
    }

    private static JsonObject parseBody(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
