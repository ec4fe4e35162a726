package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * React Native bundle updates (data in reactnative.json, key reactnative_bundles): the update list
 * that the plug-in service answers for type 6, and each bundle file at /rnbundle/FILE. Download
 * addresses point back at this server (the Host the request came in on), since the bundle
 * downloader fetches them directly. The bundles carry no publisher signature, so the app's check
 * refuses them.
 */
public final class ReactNativeRoutes implements StubServer.Routes {

    static final String PLUGINS = "plugins.example";
    static final String UPDATE_PATH = "/plugin-manager/dynamic/plugin/runsafe.do";
    static final String TYPE_RN = "6";
    static final String STANDBY = "downloads.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        JsonArray bundles = data.has("reactnative_bundles") ? data.getAsJsonArray("reactnative_bundles") : new JsonArray();

        for (JsonElement e : bundles) {
            JsonObject bundle = e.getAsJsonObject();
            byte[] bytes = bundle.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
            server.route("*", "/rnbundle/" + bundle.get("file").getAsString(), r -> bytes);
            if (data.has("reactnative_platformversion")) {
                String module = bundle.get("moduleName").getAsString();
                server.route(STANDBY, "/download/plugins/static/" + data.get("reactnative_platformversion").getAsString()
                        + "/Android_" + module + ".7z", r -> standby(module, bundle.get("rnversion").getAsString(), bytes));
            }
        }

        server.route(PLUGINS, UPDATE_PATH, r -> {
            JsonObject result = new JsonObject();
            JsonArray rnlist = new JsonArray();
            if (TYPE_RN.equals(r.param("type", ""))) {
                String base = "http://" + host(r);
                for (JsonElement e : bundles) {
                    JsonObject bundle = e.getAsJsonObject();
                    JsonObject entry = new JsonObject();
                    entry.addProperty("modulename", bundle.get("moduleName").getAsString());
                    entry.addProperty("rnversion", bundle.get("rnversion").getAsString());
                    entry.addProperty("updatetype", bundle.get("updatetype").getAsString());
                    entry.addProperty("downloadurl", base + "/rnbundle/" + bundle.get("file").getAsString());
                    entry.addProperty("downloadpatchurl", "");
                    entry.addProperty("md5", bundle.get("md5").getAsString());
                    entry.addProperty("priority", bundle.get("priority").getAsInt());
                    entry.addProperty("iscommon", bundle.get("iscommon").getAsInt());
                    entry.addProperty("totalsize", bundle.get("content").getAsString().getBytes(StandardCharsets.UTF_8).length);
                    entry.addProperty("patchsize", 0);
                    rnlist.add(entry);
                }
            }
            result.add("rnlist", rnlist);
            JsonObject answer = new JsonObject();
            answer.addProperty("returncode", 0);
            answer.addProperty("message", "");
            answer.add("result", result);
            return answer;
        });
    }

    /** The standby 7z: the bundle as MODULE.jsbundle and MODULE.version ({"moduleVersion": rnversion}). */
    private static byte[] standby(String module, String rnversion, byte[] bundle) throws IOException {
        JsonObject version = new JsonObject();
        version.addProperty("moduleVersion", rnversion);
        SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
        try (SevenZOutputFile out = new SevenZOutputFile(channel)) {
            for (Map.Entry<String, byte[]> file : Map.of(module + ".jsbundle", bundle,
                    module + ".version", version.toString().getBytes(StandardCharsets.UTF_8)).entrySet()) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(file.getKey());
                out.putArchiveEntry(entry);
                out.write(file.getValue());
                out.closeArchiveEntry();
            }
        }
        return Arrays.copyOf(channel.array(), (int) channel.size());
    }

    private static String host(StubServer.Request r) {
        List<String> hosts = r.headers.get("Host");
        return hosts == null || hosts.isEmpty() ? "127.0.0.1" : hosts.get(0);
    }
}
