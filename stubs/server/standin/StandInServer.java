/*
 * Stand-in server: a plain stand-in for the publisher's server and the overlay SDK's server,
 * which cannot be had here. JDK com.sun.net.httpserver on 127.0.0.1, an ephemeral port, state in
 * memory only. Routes are registered by PublisherRoutes, OverlayRoutes, PageRoutes, AccountRoutes
 * and ChatRoutes; every answer is computed from what was sent or what a test's own call gave.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** One route: form or query parameters in, response body out. */
    public interface Route {
        String handle(Map<String, String> params);
    }

    private static final String SIGN_KEY = "stand-in-sign-key";

    public final PublisherRoutes publisher;
    public final OverlayRoutes overlay;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        publisher = new PublisherRoutes(this);
        overlay = new OverlayRoutes(this);
        new PageRoutes(this);
        new AccountRoutes(this);
        new ChatRoutes(this);
    }

    /** Starts a server with every route on loopback. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    /** Base URL ending with "/", e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Registers a route under a path relative to the base URL, without a leading slash. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** How many requests reached the path. */
    public int hits(String path) {
        Integer count = hits.get(path);
        return count == null ? 0 : count;
    }

    /** The signature the overlay sign-in gives and the publisher's login verify checks. */
    public static String sign(String username, String logintime) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((username + "|" + logintime + "|" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The usual envelope: {"code":code,"msg":msg,"data":data}; data is JSON text or null. */
    public static String reply(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + org.json.JSONObject.quote(msg == null ? "" : msg)
                + ",\"data\":" + (data == null ? "null" : data) + "}";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        hits.merge(path, 1, Integer::sum);
        Route route = routes.get(path);
        int status = 200;
        String body;
        try {
            body = route == null ? null : route.handle(params);
        } catch (RuntimeException e) {
            body = null;
            status = 500;
        }
        if (body == null && status == 200) {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        String type = body != null && body.startsWith("<") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
