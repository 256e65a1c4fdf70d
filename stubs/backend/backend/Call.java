/*
 * Stand-in for the app's backend (see Backend): one request as a handler reads it, and its reply.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public final Backend backend;
    public final String path;
    /** The query's parameters and a form body's. */
    public final Map<String, String> params = new HashMap<>();
    public final String body;
    private final HttpExchange mExchange;

    Call(Backend backend, HttpExchange exchange) throws IOException {
        this.backend = backend;
        mExchange = exchange;
        path = exchange.getRequestURI().getPath();
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        addParams(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) addParams(body);
    }

    private void addParams(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The claims of the request's access token (param accessToken, or the authorization header,
     * with or without "Bearer "); null once it has answered 401 for a missing or foreign token, or
     * code 121 for an expired one.
     */
    public JsonObject accessToken() throws IOException {
        String token = params.containsKey("accessToken") ? params.get("accessToken") : header("authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        JsonObject claims = backend.verifyAccessToken(token);
        if (claims == null) {
            error(401, 401, "Invalid access token");
        } else if (claims.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) {
            error(401, 121, "Access token expired");
            claims = null;
        }
        return claims;
    }

    public void json(int status, JsonElement reply) throws IOException {
        send(status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An error as the app reads it: {"code": code, "message": message}. */
    public void error(int status, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        json(status, reply);
    }

    public void send(int status, String contentType, byte[] reply) throws IOException {
        mExchange.getResponseHeaders().set("Content-Type", contentType);
        mExchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = mExchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
