/*
 * Stand-in for the app's backend (see Backend): the session's calls, the business configurations,
 * login with a refresh token, and a new refresh token for a client.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.UUID;

class SessionHandlers {
    static void register(Backend backend) {
        backend.handle("/users/api/v2/business/configurations", SessionHandlers::configurations);
        backend.handle("/users/api/v1/login", SessionHandlers::login);
        backend.handle("/users/api/v1/refresh_token", SessionHandlers::refreshToken);
    }

    /** The configuration tree of the data file, its "{server}" URLs pointing at this backend. */
    static void configurations(Call call) throws IOException {
        if (call.backend.client(call.params.get("publishable_key")) == null) {
            call.error(400, 400, "Unknown publishable key");
            return;
        }
        String tree = call.backend.data.get("configuration").toString().replace("{server}", call.backend.url());
        call.json(200, JsonParser.parseString(tree));
    }

    /** An access token for a refresh token of the client that the publishable key names. */
    static void login(Call call) throws IOException {
        String publishableKey = call.params.get("publishableKey");
        JsonObject user = call.backend.userByRefreshToken(call.params.get("refreshToken"));
        if (call.backend.client(publishableKey) == null) {
            call.error(400, 400, "Unknown publishable key");
        } else if (user == null || !publishableKey.equals(user.get("client").getAsString())) {
            call.error(400, 400, "Invalid refresh token");
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("accessToken", call.backend.issueAccessToken(user.get("id").getAsString(), publishableKey,
                    call.backend.data.get("accessTokenSeconds").getAsLong()));
            call.json(200, reply);
        }
    }

    /** A new guest user of the client, and its refresh token. */
    static void refreshToken(Call call) throws IOException {
        String publishableKey = call.params.get("publishableKey");
        if (call.backend.client(publishableKey) == null) {
            call.error(400, 400, "Unknown publishable key");
            return;
        }
        String refreshToken = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", "guest-" + refreshToken.substring(0, 8));
        user.addProperty("client", publishableKey);
        call.backend.data.getAsJsonObject("users").add(refreshToken, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("refreshToken", refreshToken);
        call.json(200, reply);
    }
}
