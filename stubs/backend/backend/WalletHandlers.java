/*
 * Stand-in for the app's backend (see Backend): the wallet's calls. Each user's payment methods
 * (data "paymentMethods", by user id) are listed, added on the PCI path, made default and deleted;
 * a card with an open order (data "openOrders", payment method ids) can't be deleted (code 2028).
 * Also the wallet's language files (data "languages") and placeholder images (the app's own
 * drawables, and images/) for the configuration's image URLs. The wallet's data, its part of the configuration
 * included, is in wallet-data.json beside backend-data.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.util.UUID;

class WalletHandlers {
    static void register(Backend backend) throws IOException {
        merge(backend.data, JsonParser.parseString(Files.readString(Path.of("stubs/backend/wallet-data.json"))).getAsJsonObject());
        backend.handle("/wallet/api/v1/wallet", WalletHandlers::list);
        backend.handle("/wallet/api/v1/wallet/default", WalletHandlers::setDefault);
        backend.handle("/wallet/api/v1/wallet/delete", WalletHandlers::delete);
        backend.handle("/PaymentManager/api/v1/paymentMethods/addCreditcard", WalletHandlers::addCreditCard);
        backend.handle("/wallet/lang/", WalletHandlers::language);
        backend.handle("/wallet/images/", WalletHandlers::image);
    }

    /** Adds the members of from to into, object members into the object of the same name. */
    private static void merge(JsonObject into, JsonObject from) {
        for (String key : from.keySet()) {
            if (into.has(key) && into.get(key).isJsonObject() && from.get(key).isJsonObject()) {
                merge(into.getAsJsonObject(key), from.getAsJsonObject(key));
            } else {
                into.add(key, from.get(key));
            }
        }
    }

    /** The logged-in user's payment methods, or null once the call has been answered. */
    private static JsonArray paymentMethods(Call call) throws IOException {
        JsonObject claims = call.accessToken();
        if (claims == null) return null;
        JsonObject all = call.backend.data.getAsJsonObject("paymentMethods");
        String user = claims.get("sub").getAsString();
        if (!all.has(user)) all.add(user, new JsonArray());
        return all.getAsJsonArray(user);
    }

    private static JsonObject find(JsonArray methods, String id) {
        for (JsonElement method : methods) {
            if (method.getAsJsonObject().get("id").getAsString().equals(id)) return method.getAsJsonObject();
        }
        return null;
    }

    static void list(Call call) throws IOException {
        JsonArray methods = paymentMethods(call);
        if (methods == null) return;
        JsonObject reply = new JsonObject();
        reply.add("PaymentMethods", methods);
        call.json(200, reply);
    }

    static void setDefault(Call call) throws IOException {
        JsonArray methods = paymentMethods(call);
        if (methods == null) return;
        JsonObject chosen = find(methods, call.params.get("ID"));
        if (chosen == null) {
            call.error(404, 404, "No such payment method");
            return;
        }
        for (JsonElement method : methods) method.getAsJsonObject().addProperty("is_default", "0");
        chosen.addProperty("is_default", "1");
        call.json(200, new JsonObject());
    }

    static void delete(Call call) throws IOException {
        JsonArray methods = paymentMethods(call);
        if (methods == null) return;
        JsonObject method = find(methods, call.params.get("ID"));
        if (method == null) {
            call.error(404, 404, "No such payment method");
        } else if (call.backend.data.getAsJsonArray("openOrders").contains(method.get("id"))) {
            call.error(400, 2028, "The card has an open order");
        } else {
            methods.remove(method);
            call.json(200, new JsonObject());
        }
    }

    /** Luhn's check digit test. */
    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    static void addCreditCard(Call call) throws IOException {
        JsonArray methods = paymentMethods(call);
        if (methods == null) return;
        String number = call.params.getOrDefault("rawNumber", "");
        String month = call.params.getOrDefault("expireMonth", "");
        String year = call.params.getOrDefault("expireYear", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            call.error(400, 1301, "Invalid card number");
        } else if (!month.matches("0?[1-9]|1[0-2]") || !year.matches("\\d{4}")
                || YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now())) {
            call.error(400, 1302, "Invalid or past expiry date");
        } else if (!call.params.getOrDefault("cvc", "").matches("\\d{3,4}")) {
            call.error(400, 1303, "Invalid security code");
        } else {
            long id = 1001;
            for (JsonElement method : methods) id = Math.max(id, method.getAsJsonObject().get("id").getAsLong() + 1);
            String type = call.params.getOrDefault("type", "");
            JsonObject method = new JsonObject();
            method.addProperty("id", id);
            method.addProperty("token", UUID.randomUUID().toString());
            method.addProperty("name", type);
            method.addProperty("issuer_short", type.length() < 2 ? type : type.substring(0, 2).toUpperCase());
            method.addProperty("issuer_full", type);
            method.addProperty("source", "PCI");
            method.addProperty("exp_month", month.length() == 1 ? "0" + month : month);
            method.addProperty("exp_year4", year);
            method.addProperty("last_4_digits", number.substring(number.length() - 4));
            method.addProperty("is_single_use", "1".equals(call.params.get("is_single_use")) ? "1" : "0");
            method.addProperty("is_default", methods.size() == 0 ? "1" : "0");
            methods.add(method);
            JsonObject reply = new JsonObject();
            reply.add("pm", method);
            call.json(200, reply);
        }
    }

    /** The language file of /wallet/lang/{locale}. */
    static void language(Call call) throws IOException {
        JsonObject languages = call.backend.data.getAsJsonObject("languages");
        String locale = call.path.substring("/wallet/lang/".length());
        if (languages.has(locale)) call.json(200, languages.get(locale));
        else call.error(404, 404, "No language " + locale);
    }

    /** /wallet/images/{name}.png: the app's placeholder drawable of that name, else the backend's own image. */
    static void image(Call call) throws IOException {
        String name = call.path.substring("/wallet/images/".length());
        for (String folder : new String[]{"src/main/res/drawable", "stubs/backend/images"}) {
            Path file = Path.of(folder, name).normalize();
            if (file.startsWith(folder) && name.endsWith(".png") && Files.isRegularFile(file)) {
                call.send(200, "image/png", Files.readAllBytes(file));
                return;
            }
        }
        call.error(404, 404, "No image " + call.path);
    }
}
