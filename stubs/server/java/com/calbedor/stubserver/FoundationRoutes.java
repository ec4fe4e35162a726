/*
 * Posting handlers read the body through text, which inflates it when its first two bytes are the
 * gzip magic number, then parse it as JSON and append the records to arrays in the server's shared
 * data object, replying through NetRoutes.ok. register seeds those arrays before any route can
 * run, while foundation_abtests is only read here and never seeded.
 */
package com.calbedor.stubserver;

import static com.calbedor.stubserver.NetRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The foundation libraries' endpoints (data in foundation.json, keys foundation_*): the
 * statistics (UMS events, client data, the newer SDK's tracked pages), the A/B-test
 * configuration, and the log system's reports (gzip bodies are unpacked). Every posted record is
 * kept in the data, so later reads (and tests) see what the app sent.
 */
public final class FoundationRoutes implements StubServer.Routes {

    static final String STATS = "stats.vendor.example";
    static final String ABTEST = "optimus.abtest.example";
    static final String LOG = "logapi.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        for (String key : new String[]{"foundation_ums_events", "foundation_ums_clientdata",
                "foundation_sa_clientdata", "foundation_sa_trackpages", "foundation_logs"}) {
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
        }

        server.route(STATS, "/ums/postEvents", r -> {
            JsonObject body = json(r);
            JsonArray events = data.getAsJsonArray("foundation_ums_events");
            int n = 0;
            for (JsonElement e : body.getAsJsonArray("data")) {
                events.add(e);
                n++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", n);
            return ok(result);
        });
        server.route(STATS, "/ums/postClientData", r -> append(data, "foundation_ums_clientdata", json(r)));
        server.route(STATS, "/sa/clientdata", r -> {
            JsonObject client = json(r);
            System.out.println("[stats] client data: " + client); // the device's base information, as gathered
            return append(data, "foundation_sa_clientdata", client);
        });
        server.route(STATS, "/sa/trackpages", r -> {
            JsonArray pages = data.getAsJsonArray("foundation_sa_trackpages");
            for (JsonElement e : json(r).getAsJsonArray("pages")) {
                pages.add(e);
            }
            return ok(new JsonObject());
        });

        server.route(ABTEST, "/abapi/abTest", r -> ok(data.getAsJsonArray("foundation_abtests")));

        for (String path : new String[]{"/app/crash", "/app/error", "/app/analyze/newperformance"}) {
            server.route(LOG, path, r -> {
                JsonObject log = new JsonObject();
                log.addProperty("path", r.path);
                log.add("log", JsonParser.parseString(text(r)));
                return append(data, "foundation_logs", log);
            });
        }
    }

    private static JsonObject append(JsonObject data, String key, JsonElement item) {
        data.getAsJsonArray(key).add(item);
        return ok(new JsonObject());
    }

    private static JsonObject json(StubServer.Request r) throws IOException {
        return JsonParser.parseString(text(r)).getAsJsonObject();
    }

    /** The body as text, unpacked when it is gzip. */
    static String text(StubServer.Request r) throws IOException {
        byte[] body = r.body;
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }
}
