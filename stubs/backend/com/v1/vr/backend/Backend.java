// Backend replacement: stands in for the app's servers, which can't be had. A JDK HttpServer on
// this machine that the app's own URLs reach through the http.proxyHost/http.proxyPort settings.
// It keeps its state in memory, seeded from the data files in stubs/backend-data/backend/, and
// computes each answer from that state and the request.
package com.v1.vr.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** One request: the URL's query and the body's form fields, both decoded. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final String contentType;
        public final byte[] body;

        Request(String path, Map<String, String> query, String contentType, byte[] body) {
            this.path = path;
            this.query = query;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
            this.form = this.contentType.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        }

        /** A form field, else the query parameter of that name. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    /** An endpoint: answers a JsonElement (sent as JSON), a byte[] (sent as is) or null (404). */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    /** token -> uid of logged-in users. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** All data, seeded from the data files; each area keeps its part under its own keys. */
    public final JsonObject data = new JsonObject();

    /** Starts the server once per JVM and points the HTTP proxy settings at it. */
    public static synchronized Backend start() throws IOException {
        if (instance == null) {
            instance = new Backend();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        reset();
        server.start();
    }

    /** Drops all state and seeds it again from the data files. */
    public synchronized void reset() {
        routes.clear();
        tokens.clear();
        new java.util.ArrayList<>(data.keySet()).forEach(data::remove);
        StartApi.register(this);
        AccountApi.register(this);
        RecordsApi.register(this);
        DownloadApi.register(this);
        VideoApi.register(this);
        LiveApi.register(this);
        ShopApi.register(this);
    }

    /** Reads data file backend/NAME into the state; its top-level keys become keys of data
     *  (an object under a key that is there already, such as "files", is merged into it). */
    public void load(String name) {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        JsonObject file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : file.entrySet()) {
            if (data.has(e.getKey()) && e.getValue().isJsonObject()) {
                e.getValue().getAsJsonObject().entrySet().forEach(f -> data.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue()));
            } else {
                data.add(e.getKey(), e.getValue());
            }
        }
    }

    /** This server's own address, "http://host:port". */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Routes "mod/ctl/act" for dynamic.php calls, or a path such as "/files". */
    public void route(String key, Api api) {
        routes.put(key, api);
    }

    /** The user with this uid, or null. */
    public JsonObject user(String uid) {
        return uid == null || !data.getAsJsonObject("users").has(uid) ? null : data.getAsJsonObject("users").getAsJsonObject(uid);
    }

    /** The user that this token was issued to, or null. */
    public JsonObject userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /** Issues a new token for the user. */
    public String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** True when key is MD5(devid_uid_YOUR_API_SECRET) in lower-case hex, as the app signs its requests. */
    public static boolean keyMatches(Request request) {
        String expected = md5(request.param("devid") + "_" + request.param("uid") + "_YOUR_API_SECRET");
        return expected.equals(request.param("key"));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"body": {fields...}} with the given key/value pairs. */
    public static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        JsonObject answer = new JsonObject();
        answer.add("body", body);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] in = readAll(exchange.getRequestBody());
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Request request = new Request(exchange.getRequestURI().getPath(), query,
                    exchange.getRequestHeaders().getFirst("Content-Type"), in);
            Api api = query.containsKey("act")
                    ? routes.get(query.get("mod") + "/" + query.get("ctl") + "/" + query.get("act"))
                    : routes.get(request.path.substring(0, Math.max(1, request.path.indexOf('/', 1))));
            Object answer = null;
            if (api != null) {
                synchronized (this) {
                    answer = api.handle(request);
                }
            }
            byte[] out = answer instanceof byte[] ? (byte[]) answer
                    : answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof JsonElement
                    ? "application/json; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
