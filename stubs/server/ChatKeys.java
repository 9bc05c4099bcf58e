/* Stands in for the program's server: the Signal key server of 1:1 encryption (signal/api/keys/...). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatKeys {
    /** Each user's identity key (Base64, as uploaded). */
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    /** Each user's devices by UDID: deviceId, registrationId, the unused one-time pre-keys and the signed pre-key. */
    private final Map<String, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();

    ChatKeys(StandInServer server) {
        // The keys a device made (login, register, refresh): answers the user's devices and whether the identity
        // key is the one the server held (deviceEq; a different one replaces it and the program makes new keys).
        server.route("signal/api/keys/setKeys", call -> {
            String userId = call.need("userId");
            String udid = call.need("udid");
            JsonObject state = call.body.getAsJsonObject("preKeys");
            if (state == null) throw new StandInServer.Fail("isv.param_error", "preKeys is required");
            String identity = state.get("identityKey").getAsString();
            String held = identities.put(userId, identity);
            Map<String, JsonObject> mine = devices.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
            JsonObject device = mine.computeIfAbsent(udid, k -> {
                JsonObject d = new JsonObject();
                d.addProperty("userId", userId);
                d.addProperty("deviceId", String.valueOf(mine.size() + 1));
                d.addProperty("udid", udid);
                return d;
            });
            device.addProperty("registrationId", Integer.parseInt(call.need("registrationId")));
            JsonArray preKeys = new JsonArray();
            if (state.has("preKeys")) preKeys.addAll(state.getAsJsonArray("preKeys"));
            device.add("preKeys", preKeys);
            device.add("signedPreKey", state.get("signedPreKey"));
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject d : mine.values()) list.add(published(d, false));
            answer.add("devices", list);
            answer.addProperty("deviceEq", held == null || held.equals(identity));
            return answer;
        });
        // A user's keys for starting sessions: each device (or the one UDID asked for) with one of its unused
        // one-time pre-keys, which is used up.
        server.route("signal/api/keys/getKeys", call -> {
            String userId = call.need("userId");
            String udid = call.param("udid");
            JsonObject answer = new JsonObject();
            answer.addProperty("identityKey", identities.get(userId));
            JsonArray list = new JsonArray();
            for (JsonObject d : devices.getOrDefault(userId, new ConcurrentHashMap<>()).values()) {
                if (udid == null || "*".equals(udid) || udid.equals(d.get("udid").getAsString())) list.add(published(d, true));
            }
            answer.add("devices", list);
            return answer;
        });
        server.route("signal/api/keys/getKeysCount", call -> {
            JsonObject d = devices.getOrDefault(call.need("userId"), new ConcurrentHashMap<>()).get(call.need("udid"));
            return d == null ? 0 : d.getAsJsonArray("preKeys").size();
        });
    }

    /** A device as GetKeysDeviceBean reads it; with takePreKey, one one-time pre-key is handed out and removed. */
    private static JsonObject published(JsonObject device, boolean takePreKey) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"userId", "deviceId", "udid", "registrationId", "signedPreKey"}) out.add(field, device.get(field));
        if (takePreKey) {
            synchronized (device) {
                JsonArray preKeys = device.getAsJsonArray("preKeys");
                if (preKeys.size() > 0) out.add("preKey", preKeys.remove(0));
            }
        }
        return out;
    }
}
