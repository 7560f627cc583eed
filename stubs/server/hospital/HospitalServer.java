/*
 * Answers the app's HTTP calls from hospital-data.json plus whatever was submitted since start.
 * handle takes the form from the query or, for POST, from the body, and logs it per path under the
 * instance lock. It then serves a file, one of two HTML pages, or a {code, body} JSON reply built
 * by answer. answer returns null for an unknown name or a missing bed or entry, which becomes code
 * "1" with body "no data". Every "{base}" in a JSON reply is replaced with this server's own URL,
 * so download links point back here. A RuntimeException while handling becomes a 500 carrying the
 * exception text.
 */
package hospital;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the hospital's HTTP server (the app's "IP" pref in "bedInfo" and the health "IP" pref point
 * at it). Not part of the app: tests start it in-process, runs start it alone with {@link #main}.
 * Listens on 127.0.0.1 only. Answers every path the app posts to (form fields in, {"code","body"} JSON out)
 * from hospital-data.json beside this file and from what was submitted to it since it started.
 * /android/getAuthorTime always answers status "false": the licence check stays in force.
 */
public class HospitalServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final File dir;
    private final JsonObject data;
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private final List<JsonObject> oxyRecords = new ArrayList<>();
    private final List<JsonObject> healthChecks = new ArrayList<>();
    private boolean stopped;

    private HospitalServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "hospital-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "hospital-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). Data: -Dhospital.data.dir or stubs/server/hospital. */
    public static HospitalServer start(int port) throws IOException {
        return new HospitalServer(port, new File(System.getProperty("hospital.data.dir", "stubs/server/hospital")));
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Form fields (POST body, or GET query) of each request to path, in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
        pool.shutdownNow();
    }

    /** Port: the first argument, else -Dhospital.port, else 8081. */
    public static void main(String[] args) throws IOException {
        HospitalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hospital.port", 8081));
        System.out.println("hospital stand-in listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String form = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> f = parseForm(form);
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(f);
            }
            if (path.startsWith("/files/") || path.startsWith("/images/")) {
                File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                if (!file.isFile()) { send(ex, 404, "text/plain", new byte[0]); return; }
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                        Files.readAllBytes(file.toPath()));
            } else if (path.equals("/android/getHosInfo")) {
                JsonObject h = data.getAsJsonObject("hospital");
                sendHtml(ex, str(h, "name"), str(h, "info"));
            } else if (path.equals("/android/getDeptEduInfo")) {
                JsonObject edu = find(data.getAsJsonArray("edus"), "id", f.get("id"));
                if (edu == null) { send(ex, 404, "text/html", new byte[0]); return; }
                sendHtml(ex, str(edu, "t_title"), str(edu, "t_content"));
            } else {
                JsonElement body = answer(path.substring(path.lastIndexOf('/') + 1), f);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", body == null ? "1" : "0");
                reply.add("body", body == null ? new JsonPrimitive("no data") : body);
                byte[] out = new Gson().toJson(reply).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json;charset=utf-8", out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The body for one call, or null for an error answer (code "1"). */
    private synchronized JsonElement answer(String name, Map<String, String> f) {
        JsonObject beds = data.getAsJsonObject("beds");
        switch (name) {
            case "getPatientInfo": {
                JsonObject bed = beds.getAsJsonObject(f.getOrDefault("bedName", ""));
                return bed == null ? null : bed.get("patient"); // no patient on the bed: code "1" = empty bed
            }
            case "getBedDevice": {
                JsonObject bed = beds.getAsJsonObject(f.getOrDefault("t_number", ""));
                return bed == null ? null : bed.get("device");
            }
            case "getOxyInfo": {
                JsonObject bed = beds.getAsJsonObject(f.getOrDefault("bedName", ""));
                return bed == null ? null : bed.get("oxyInfo");
            }
            case "getServerTime":
                return new JsonPrimitive(System.currentTimeMillis());
            case "getAuthorTime": {
                JsonObject o = new JsonObject();
                o.addProperty("status", "false"); // the stand-in never grants a licence
                return o;
            }
            case "getNotice": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    if (matches(n, "t_bed_number", f.get("t_bed_number")) && matches(n, "t_storey", f.get("t_storey"))) out.add(n);
                }
                return out;
            }
            case "getOnlineUsers": { // users known online: the data's list plus every bed that fetched its patient
                Set<String> users = new LinkedHashSet<>();
                for (JsonElement e : data.getAsJsonArray("onlineUsers")) users.add(e.getAsString());
                for (Map<String, String> m : received.getOrDefault("/android/getPatientInfo", Collections.emptyList())) {
                    if (m.get("bedName") != null) users.add(m.get("bedName"));
                }
                JsonArray out = new JsonArray();
                for (String u : users) out.add(u);
                return out;
            }
            case "getChannels":
                return data.getAsJsonArray("channels");
            case "getAppVersion": {
                JsonObject v = data.getAsJsonObject("appVersion").deepCopy();
                v.addProperty("t_app_url", "{base}/files/" + v.remove("file").getAsString());
                return v;
            }
            case "getSatisfaction":
                return data.getAsJsonArray("satisfaction");
            case "getBedOxyList": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("oxyHistory")) {
                    if (matches(e.getAsJsonObject(), "patientNo", f.get("patientNo"))) out.add(e);
                }
                for (JsonObject r : oxyRecords) if (matches(r, "patientNo", f.get("patientNo"))) out.add(r);
                return out;
            }
            case "submitOxyRecord":
                oxyRecords.add(oxyRow(f, beds));
                return new JsonPrimitive("ok");
            case "getAdvice": case "getConsumptionList": case "getLis": case "getPacs": case "getOperation":
            case "getNurseRecord": case "getNurseTask": case "getScheduleCheck": {
                JsonArray out = new JsonArray();
                String from = f.getOrDefault("beginTime", ""), to = f.getOrDefault("endTime", "");
                for (JsonElement e : data.getAsJsonObject("records").getAsJsonArray(name)) {
                    JsonObject r = e.getAsJsonObject();
                    String day = str(r, "t_time").length() >= 10 ? str(r, "t_time").substring(0, 10) : "";
                    if (str(r, "patientNo").equals(f.get("patientNo"))
                            && (from.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                            && (to.isEmpty() || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0)) out.add(r);
                }
                return out;
            }
            // health paths: api.Constants names no path; these take the names of the log tags (/android/<tag>)
            case "submitHealthCheck":
            case "closeInfusion": {
                JsonObject r = new Gson().toJsonTree(f).getAsJsonObject();
                r.addProperty("path", name);
                healthChecks.add(r);
                return new JsonPrimitive("ok");
            }
            case "getHealthCheck": {
                JsonArray out = new JsonArray();
                for (JsonObject r : healthChecks) {
                    if ("submitHealthCheck".equals(str(r, "path")) && matches(r, "patientNo", f.get("patientNo"))
                            && matches(r, "type", f.get("type"))) out.add(r);
                }
                return out;
            }
            case "AddException":
                return new JsonPrimitive("ok"); // stored in received("/android/AddException")
            // dept lists: callers are not in the repo; paths from the log tags getDepts/getDeptEdus.
            // getDeptEdus filters by the dept's "id" or by "t_dept_number" when either is sent.
            case "getDepts":
                return data.getAsJsonArray("depts");
            case "getDeptEdus": {
                String deptNumber = f.get("t_dept_number");
                JsonObject dept = find(data.getAsJsonArray("depts"), "id", f.get("id"));
                if (dept != null) deptNumber = str(dept, "t_dept_number");
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("edus")) {
                    if (matches(e.getAsJsonObject(), "t_dept_number", deptNumber)) out.add(e);
                }
                return out;
            }
            default:
                return null;
        }
    }

    /** A stored oxygen record as getBedOxyList lists it: the submitted fields plus bed, unit fee and end time. */
    private JsonObject oxyRow(Map<String, String> f, JsonObject beds) {
        JsonObject r = new Gson().toJsonTree(f).getAsJsonObject();
        r.addProperty("id", 1000 + oxyRecords.size());
        for (Map.Entry<String, JsonElement> bed : beds.entrySet()) {
            JsonObject b = bed.getValue().getAsJsonObject();
            if (b.has("patient") && str(b.getAsJsonObject("patient"), "patientNo").equals(f.get("patientNo"))) {
                r.addProperty("bedName", bed.getKey());
                r.add("oxyUintFee", b.getAsJsonObject("oxyInfo").get("oxyUintFee"));
            }
        }
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long start = fmt.parse(f.get("oxyStartTime")).getTime();
            r.addProperty("t_end_time", fmt.format(start + (long) (Double.parseDouble(f.get("oxySumTime")) * 60000)));
        } catch (Exception e) {
            r.addProperty("t_end_time", "");
        }
        return r;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        if (wanted == null || wanted.isEmpty()) return true;
        String v = str(o, key);
        return v.isEmpty() || v.equals(wanted);
    }

    private static JsonObject find(JsonArray arr, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void sendHtml(HttpExchange ex, String title, String text) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
