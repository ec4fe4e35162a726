package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The start's own endpoints (data in start.json, keys start_*): the push token a device registers
 * (kept per device token, the member it belongs to updated on each call), the version check and the
 * server time.
 */
public final class StartRoutes implements StubServer.Routes {

    static final String FEED = "feed.api.vendor.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("start_push_tokens")) {
            data.add("start_push_tokens", new JsonArray());
        }

        server.route(FEED, "/api/Young/AddDeviceToken", r -> {
            String token = r.param("deviceToken", "");
            if (token.isEmpty()) {
                return NetRoutes.fail(3001, "no device token");
            }
            JsonObject entry = null;
            for (JsonElement e : data.getAsJsonArray("start_push_tokens")) {
                if (token.equals(e.getAsJsonObject().get("deviceToken").getAsString())) {
                    entry = e.getAsJsonObject();
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("deviceToken", token);
                data.getAsJsonArray("start_push_tokens").add(entry);
            }
            entry.addProperty("memberId", r.intParam("memberId", 0));
            entry.addProperty("equipmentType", r.param("equipmentType", ""));
            return NetRoutes.fail(0, "");
        });

        server.route(FEED, "/api/Young/GetHeyCarVersionUpdatesn", r -> NetRoutes.ok(data.get("start_update")));

        // The server clock that signed requests are stamped with.
        server.route("api.vendor.example", "/api/common/getservertimestamp",
                r -> NetRoutes.ok(new com.google.gson.JsonPrimitive(System.currentTimeMillis() / 1000)));
    }
}
