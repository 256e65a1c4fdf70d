/*
 * Stand-in for the app's backend (see Backend): the keys calls, registering the user's device for
 * keys and connecting the room of the user's reservation to that device.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

class KeysHandlers {
    static void register(Backend backend) {
        backend.handle("/virtual-room-keys/api/v1/register", KeysHandlers::registerDevice);
        backend.handle("/virtual-room-keys/api/v1/key", KeysHandlers::connectUserToRoom);
    }

    /**
     * The external id of the user's device (the same for the same device id) and a new invitation
     * code for the device's endpoint setup.
     */
    static void registerDevice(Call call) throws IOException {
        JsonObject claims = call.accessToken();
        if (claims == null) return;
        String deviceId = bodyField(call, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            call.error(400, 400, "Missing deviceId");
            return;
        }
        JsonObject devices = devices(call.backend);
        String externalDeviceId = null;
        for (Map.Entry<String, JsonElement> entry : devices.entrySet()) {
            JsonObject device = entry.getValue().getAsJsonObject();
            if (device.get("user").getAsString().equals(claims.get("sub").getAsString())
                    && device.get("deviceId").getAsString().equals(deviceId)) {
                externalDeviceId = entry.getKey();
            }
        }
        if (externalDeviceId == null) {
            externalDeviceId = UUID.randomUUID().toString();
            JsonObject device = new JsonObject();
            device.addProperty("user", claims.get("sub").getAsString());
            device.addProperty("deviceId", deviceId);
            device.add("rooms", new JsonArray());
            devices.add(externalDeviceId, device);
        }
        String invitationCode = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        devices.getAsJsonObject(externalDeviceId).addProperty("invitationCode", invitationCode);
        JsonObject reply = new JsonObject();
        reply.addProperty("externalDeviceId", externalDeviceId);
        reply.addProperty("token", invitationCode);
        call.json(200, reply);
    }

    /** Connects the room of the user's reservation to the user's registered device, and answers the reservation. */
    static void connectUserToRoom(Call call) throws IOException {
        JsonObject claims = call.accessToken();
        if (claims == null) return;
        String user = claims.get("sub").getAsString();
        JsonObject device = devices(call.backend).getAsJsonObject(String.valueOf(bodyField(call, "externalDeviceId")));
        JsonObject reservations = call.backend.data.getAsJsonObject("reservations");
        if (device == null || !device.get("user").getAsString().equals(user)) {
            call.error(404, 404, "Unknown external device id");
        } else if (!reservations.has(user)) {
            call.error(404, 404, "No reservation");
        } else {
            JsonObject reservation = reservations.getAsJsonObject(user);
            if (!device.getAsJsonArray("rooms").contains(reservation)) device.getAsJsonArray("rooms").add(reservation);
            call.json(200, reservation);
        }
    }

    /** The registered devices by external id, kept in the data tree. */
    private static JsonObject devices(Backend backend) {
        if (!backend.data.has("keyDevices")) backend.data.add("keyDevices", new JsonObject());
        return backend.data.getAsJsonObject("keyDevices");
    }

    private static String bodyField(Call call, String name) {
        try {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            return body.has(name) ? body.get(name).getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
