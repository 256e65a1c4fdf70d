/*
 * Stand-in for the app's backend (its servers can't be had): a small in-memory HTTP server on
 * 127.0.0.1 that knows its clients and users from backend-data.json. Each part of the app adds its
 * handler class and registers it with one line in the constructor.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    /** Answers the requests of one path. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    /** The data file's tree (clients, users, configuration, ...), changed in memory as it works. */
    public final JsonObject data;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final byte[] mSecret = new byte[32];
    private HttpServer mServer;
    private String mUrl;

    public Backend(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        new SecureRandom().nextBytes(mSecret);
        SessionHandlers.register(this);
        KeysHandlers.register(this);
        WalletHandlers.register(this);
    }

    /** Routes a path to a handler; a path ending in "/" takes every path below it. */
    public void handle(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mServer.createContext("/", exchange -> {
            try {
                Call call = new Call(this, exchange);
                Handler handler = route(call.path);
                if (handler == null) call.error(404, 404, "No such path " + call.path);
                else handler.handle(call);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        mServer.start();
        return mUrl;
    }

    public String url() {
        return mUrl;
    }

    private Handler route(String path) {
        if (mRoutes.containsKey(path)) return mRoutes.get(path);
        for (Map.Entry<String, Handler> entry : mRoutes.entrySet()) {
            if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) return entry.getValue();
        }
        return null;
    }

    /** The client a publishable key names, or null. */
    public JsonObject client(String publishableKey) {
        JsonObject clients = data.getAsJsonObject("clients");
        return publishableKey == null || !clients.has(publishableKey) ? null : clients.getAsJsonObject(publishableKey);
    }

    /** The user a refresh token names, or null. */
    public JsonObject userByRefreshToken(String refreshToken) {
        JsonObject users = data.getAsJsonObject("users");
        return refreshToken == null || !users.has(refreshToken) ? null : users.getAsJsonObject(refreshToken);
    }

    /**
     * A signed JWT (HS256) for the user and client, with the claims sub, client, iat and exp
     * (seconds since the epoch); a negative lifetime gives an expired token.
     */
    public String issueAccessToken(String user, String client, long lifetimeSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", user);
        claims.addProperty("client", client);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + lifetimeSeconds);
        String unsigned = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(claims.toString());
        return unsigned + "." + sign(unsigned);
    }

    /** The claims of an access token this backend signed, or null for any other text. */
    public JsonObject verifyAccessToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
