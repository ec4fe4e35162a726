package com.calbedor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers that the app names (hosts under .example), which can't be had here.
 * A JDK HTTP server on loopback; its data is seeded from stubs/server/data/*.json (each file's
 * top-level keys merged into one store) and kept in memory, and every answer is computed from it.
 * The app's network core sends each request here (system property api.base) with the original
 * host in the X-Original-Host header; routes match by host and path. Each part registers its
 * routes in a class named com.calbedor.stubserver.PartRoutes (see PARTS).
 * Parameters written into the path (URLFormatter's HTML_PARAM form, /name-value segments at the
 * end) reach the handler in Request.params like query parameters. Any path ending in .jpg, .jpeg,
 * .png, .webp or .gif that no route takes gets a small solid-colour PNG. Every answer carries the
 * server's clock in the NowTimeStamp header (milliseconds).
 */
public final class StubServer {

    /** Answers one request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A part's routes. */
    public interface Routes {
        void register(StubServer server);
    }

    private static final String[] PARTS = {
            "Net", "Foundation", "Start", "Account", "Topic", "Article", "ArticlePage", "Video", "Advert", "Business", "ReactNative"};

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final JsonObject data = new JsonObject();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        for (String part : PARTS) {
            try {
                ((Routes) Class.forName("com.calbedor.stubserver." + part + "Routes")
                        .getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // a part without a Routes class serves nothing
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The in-memory store, seeded from the data files. */
    public JsonObject data() {
        return data;
    }

    public Gson gson() {
        return gson;
    }

    /** Registers a handler; host "*" matches any host. Path is matched exactly. */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        int bound = http.getAddress().getPort();
        System.out.println("stub server on http://127.0.0.1:" + bound);
        return bound;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Handler handler = find(request, request.path);
        // Path-form parameters (URLFormatter's /name-value segments): drop them from the end of the
        // path one by one, as parameters, until a route matches (split before decoding, as a value
        // may hold an encoded '/', such as a picture's URL).
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> pathParams = new LinkedHashMap<>();
        while (handler == null && path.lastIndexOf('/') > 0) {
            int slash = path.lastIndexOf('/');
            String segment = path.substring(slash + 1);
            int dash = segment.indexOf('-');
            if (dash <= 0) {
                break;
            }
            pathParams.put(URLDecoder.decode(segment.substring(0, dash), StandardCharsets.UTF_8),
                    URLDecoder.decode(segment.substring(dash + 1), StandardCharsets.UTF_8));
            path = path.substring(0, slash);
            handler = find(request, path);
        }
        if (handler != null) {
            for (Map.Entry<String, String> e : pathParams.entrySet()) {
                request.params.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        if (handler == null && IMAGE_PATH.matcher(request.path).matches()) {
            handler = r -> placeholderPng();
        }
        if (handler == null) {
            handler = routes.get("*");
        }
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Object answer;
            synchronized (data) { // tests read the data while requests change it
                answer = handler == null ? null : handler.handle(request);
            }
            if (answer == null) {
                status = 404;
                body = "{\"returncode\":404,\"message\":\"no route\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = request.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
            } else {
                body = (answer instanceof String ? (String) answer : gson.toJson(answer))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"returncode\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(request.method + " " + request.host + request.path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        // putAll keeps the name's case on Java 17 (set would send "Nowtimestamp", which the app does not match)
        exchange.getResponseHeaders().putAll(Map.of("NowTimeStamp", List.of(String.valueOf(System.currentTimeMillis()))));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final java.util.regex.Pattern IMAGE_PATH =
            java.util.regex.Pattern.compile("(?i).*\\.(jpg|jpeg|png|webp|gif)$");
    private byte[] placeholder;

    private Handler find(Request request, String path) {
        Handler handler = routes.get(request.host + path);
        return handler != null ? handler : routes.get("*" + path);
    }

    /** The answer for any image path: a small solid-colour PNG. */
    private byte[] placeholderPng() throws IOException {
        if (placeholder == null) {
            java.awt.image.BufferedImage image =
                    new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x90, 0xA4, 0xAE));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    /** Keeps an uploaded file: from now on it is served at the returned address (on host, under dir). */
    public String keep(String host, String dir, byte[] bytes) {
        String path = dir + (routes.size() + 1) + ".jpg";
        route("*", path, r -> bytes);
        return "https://" + host + path;
    }

    /**
     * One request: method, original host, path, and the query and form parameters together (the
     * text fields of a multipart form too; its files in files).
     */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            String original = exchange.getRequestHeaders().getFirst("X-Original-Host");
            host = original != null ? original : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart("--" + contentType.substring(contentType.indexOf("boundary=") + 9));
            }
        }

        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || part.length() < split + 6 || !name.find() || name.start() > split) {
                    continue;
                }
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        String dir = args.length > 1 ? args[1] : "stubs/server/data";
        new StubServer(new File(dir)).start(port);
    }
}
