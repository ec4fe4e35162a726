package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The ad service (data in advert.json, keys advert_*): /adfront/req answers the ads of the
 * requested areas (areaid, comma-separated) from advert_items, or none; every report URL the app
 * sends (delivery, show, click, close, phone) is recorded in advert_reports with its path and
 * parameters, so later reads see which reports came. A rich ad's zip (advert_rich_pages: zip path
 * to page) is served as a zip holding that page as index.html.
 */
public final class AdvertRoutes implements StubServer.Routes {

    static final String ADVERT = "adnewnc.adserver.example";
    static final String REPORT = "rd.adserver.example";
    static final String RICH = "rich.adserver.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("advert_items")) {
            data.add("advert_items", new JsonArray());
        }
        if (!data.has("advert_reports")) {
            data.add("advert_reports", new JsonArray());
        }

        server.route(ADVERT, "/adfront/req", r -> {
            List<String> areas = Arrays.asList(r.param("areaid", "").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement item : data.getAsJsonArray("advert_items")) {
                String areaid = item.getAsJsonObject().get("areaid").getAsString();
                if (areas.contains(areaid)) {
                    list.add(item.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            JsonObject answer = new JsonObject();
            answer.addProperty("returncode", 0);
            answer.addProperty("message", "ok");
            answer.add("result", result);
            return answer;
        });

        for (String path : new String[]{"/adfront/realdeliver", "/adfront/pv", "/adfront/click", "/adfront/close", "/adfront/phone"}) {
            server.route(REPORT, path, r -> {
                JsonObject report = new JsonObject();
                report.addProperty("path", r.path);
                JsonObject params = new JsonObject();
                r.params.forEach(params::addProperty);
                report.add("params", params);
                data.getAsJsonArray("advert_reports").add(report);
                JsonObject answer = new JsonObject();
                answer.addProperty("returncode", 0);
                answer.addProperty("message", "ok");
                return answer;
            });
        }

        if (data.has("advert_rich_pages")) {
            for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("advert_rich_pages").entrySet()) {
                final String html = page.getValue().getAsString();
                server.route(RICH, page.getKey(), r -> {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        zip.putNextEntry(new ZipEntry("index.html"));
                        zip.write(html.getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return bytes.toByteArray();
                });
            }
        }
    }
}
