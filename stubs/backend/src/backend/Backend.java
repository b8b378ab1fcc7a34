// Stand-in for the app's servers: one in-memory HTTP server on loopback that answers the app's own calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The four bases of the app live under their own paths on one port: S (CCPlusAPI) under
 * {@link #S}, D (DataApi) under {@link #D}, E (the office server, HttpParameters) under {@link #E}.
 * The file server F answers under /fileserver on this port and, because the app appends ":8080"
 * to the file server's address for uploads, also on port 8080 when that port is free.
 * The login answer hands the D, E and F addresses to the app, as the real servers do.
 * State lives in the areas (one class per group of jobs), made anew by {@link #reset()}.
 */
public class Backend {

    public static final String S = "/api/mobile";
    public static final String D = "/data/mobile";
    public static final String E = "/ec/";
    public static final String F = "/fileserver";

    /** The areas, one class per group of jobs; each registers its routes in its constructor. */
    static final String[] AREAS = {
            "backend.AccountArea",
            "backend.CompanyArea",
            "backend.FileArea",
            "backend.FeedbackArea",
            "backend.FriendArea",
            "backend.ParkArea",
            "backend.ActivityArea",
            "backend.AttendanceArea",
            "backend.ScheduleArea",
            "backend.MineArea",
            "backend.TopicArea",
            "backend.ShareArea",
            "backend.AddressArea",
            "backend.LibraryArea",
            "backend.AppCenterArea",
            "backend.TaskArea",
            "backend.RequisitionArea",
    };

    /** Answers the handler throws to fail a request with an HTTP status. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public interface Handler {
        /** Returns the answer: a String is sent as it is, anything else as JSON. */
        Object handle(Req req) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private HttpServer fileServer;
    private HttpServer pictureServer;
    private String fileHost = "http://127.0.0.1";
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Class<?>, Object> areas = new LinkedHashMap<>();
    /** access token to user id, shared by all areas. */
    public final Map<String, String> tokens = new HashMap<>();
    public final JsonObject seed;

    private Backend(int port) throws IOException {
        seed = loadSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Port 8080 on the first free loopback address (127.0.0.1, .2, ...), so that several
        // servers can run side by side.
        for (int n = 1; fileServer == null && n < 64; n++) {
            try {
                fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0." + n), 8080), 0);
                fileHost = "http://127.0.0." + n;
            } catch (IOException e) {
                fileServer = null;
            }
        }
        if (fileServer != null) {
            fileServer.createContext(F, this::serve);
            fileServer.setExecutor(Executors.newCachedThreadPool());
            fileServer.start();
            // The app shows office pictures from the file server's address without a port; port
            // 80 needs root, so without it those pictures stay blank.
            try {
                pictureServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(fileHost.substring(7)), 80), 0);
                pictureServer.createContext("/", this::serve);
                pictureServer.setExecutor(Executors.newCachedThreadPool());
                pictureServer.start();
            } catch (IOException e) {
                pictureServer = null;
            }
        } else {
            System.out.println("backend: port 8080 is taken, file uploads go unanswered");
        }
        reset();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the address the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The file server's address as the login answer hands it to the app (the app adds ":8080"). */
    public String fileHost() {
        return fileHost;
    }

    public void stop() {
        server.stop(0);
        if (pictureServer != null) {
            pictureServer.stop(0);
        }
        if (fileServer != null) {
            fileServer.stop(0);
        }
    }

    /** Drops all state and makes every area anew from the seed. */
    public synchronized void reset() {
        routes.clear();
        tokens.clear();
        areas.clear();
        for (String name : AREAS) {
            try {
                Class<?> type = Class.forName(name);
                areas.put(type, type.getConstructor(Backend.class).newInstance(this));
            } catch (Exception e) {
                throw new IllegalStateException("area " + name, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** Registers a handler for a full path, e.g. Backend.S + "/userLogin.json"; a path ending in * matches its prefix. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A seed section as the given type. */
    public <T> T seed(String key, Type type) {
        return GSON.fromJson(seed.get(key), type);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/backend/seed.json").toPath());
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Requests being answered now. */
    public int busy() {
        return busy.get();
    }

    private final AtomicInteger busy = new AtomicInteger();

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Req req = new Req(this, exchange);
            Handler handler;
            synchronized (this) {
                handler = routes.get(req.path);
                for (Map.Entry<String, Handler> route : routes.entrySet()) {
                    String key = route.getKey();
                    if (handler == null && key.endsWith("*") && req.path.startsWith(key.substring(0, key.length() - 1))) {
                        handler = route.getValue();
                    }
                }
            }
            if (handler == null) {
                throw new Fail(404, "no route " + req.path);
            }
            Object answer = handler.handle(req);
            if (answer instanceof byte[]) {
                exchange.sendResponseHeaders(200, ((byte[]) answer).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) answer);
                }
                return;
            }
            body = answer instanceof String ? (String) answer : GSON.toJson(answer);
        } catch (Fail e) {
            status = e.status;
            body = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its path, its query and form parameters merged, and uploaded files. */
    public static class Req {
        public final Backend backend;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Every value of each query and form parameter, for names sent more than once. */
        public final Map<String, List<String>> lists = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;

        Req(Backend backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            method = exchange.getRequestMethod();
            // Empty path segments are merged, as web servers do: the office calls are written
            // after a base address that already ends in "/".
            path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            parseQuery(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            body = buffer.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
                lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(head, "name");
                if (name == null) {
                    continue;
                }
                if (attribute(head, "filename") != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = head.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter, or a 400 answer when it is missing or empty. */
        public String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail(400, "missing " + name);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /**
         * The user whose access token signs this request; 401 when the token is unknown or the
         * signature (MD5 of the salt, the st timestamp and the token) does not match. The office
         * server (E) and the app's own servers use different salts.
         */
        public String user() {
            String token = params.get("access_token");
            String st = params.get("st");
            String salt = path.startsWith(E) ? "smartiABC" : "YOUR_SIGNATURE_SALT";
            String user = token == null ? null : backend.tokens.get(token);
            if (user == null || st == null || !md5(salt + st + token).equals(params.get("signature"))) {
                throw new Fail(401, "not signed in");
            }
            return user;
        }
    }

    /** A list answer helper: the items of one page (1-based) of the given size. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    /** One page of the items as "list", with the paging fields the app's list models read. */
    public static Map<String, Object> paged(List<?> all, int page, int rows) {
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", page(all, page, rows));
        answer.put("totalRecords", all.size());
        answer.put("total", all.size());
        answer.put("totalPages", Math.max(1, (all.size() + rows - 1) / rows));
        answer.put("currentPage", page);
        answer.put("pageRows", rows);
        return answer;
    }

    /** An answer with one entry, to which more can be put. */
    public static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        return answer;
    }

    /** The item whose "id" is the given one, or null. */
    public static Map<String, Object> byId(List<Map<String, Object>> items, Object id) {
        for (Map<String, Object> item : items) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A seed section that is a list of objects. */
    public List<Map<String, Object>> seedList(String key) {
        return seed(key, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** A JSON list of the seed (e.g. member ids), or an empty one. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> list(Object value) {
        return value == null ? new ArrayList<T>() : new ArrayList<>((List<T>) value);
    }

    /** The trimmed items of a comma-separated value, without empty ones; "null" is none. */
    public static List<String> split(String value) {
        List<String> items = new ArrayList<>();
        if (value != null && !"null".equals(value)) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** The time now as the answers give it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A web page the app shows. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    public static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The accounts, users and company members that the other areas look up. */
    public AccountArea accounts() {
        return area(AccountArea.class);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on " + backend.url() + "  (S " + backend.url() + S
                + ", D " + backend.url() + D + ", E " + backend.url() + E + ")");
    }
}
