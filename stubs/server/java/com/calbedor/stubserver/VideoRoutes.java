package com.calbedor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The video endpoints (data in video.json, keys video_*): the play data of a video by its vid
 * (video_playinfo: its cover, title and definitions with their play URLs), and the upload of a
 * small video (kept in video_uploads with its user, title and size; answered with its media id,
 * play URL and cover URL).
 */
public final class VideoRoutes implements StubServer.Routes {

    static final String PLAY_INFO = "p-vp.video-app.example";
    static final String UPLOAD = "upload.video-app.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("video_playinfo")) {
            data.add("video_playinfo", new JsonObject());
        }

        if (!data.has("video_uploads")) {
            data.add("video_uploads", new com.google.gson.JsonArray());
        }

        server.route(UPLOAD, "/api/video/upload", r -> {
            com.google.gson.JsonArray uploads = data.getAsJsonArray("video_uploads");
            String mediaid = "m-" + (uploads.size() + 1);
            JsonObject upload = new JsonObject();
            upload.addProperty("mediaid", mediaid);
            String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
            upload.addProperty("auth", formField(body, "auth"));
            upload.addProperty("title", formField(body, "title"));
            upload.addProperty("hasVideo", body.contains("name=\"video\""));
            uploads.add(upload);
            JsonObject result = new JsonObject();
            result.addProperty("mediaid", mediaid);
            result.addProperty("videourl", "https://vod.video-app.example/" + mediaid + "/sd.mp4");
            result.addProperty("logourl", "https://img.video-app.example/" + mediaid + ".png");
            JsonObject answer = new JsonObject();
            answer.addProperty("returncode", 0);
            answer.addProperty("message", "ok");
            answer.add("result", result);
            return answer;
        });

        server.route(PLAY_INFO, "/api/video/playinfo", r -> {
            JsonElement info = data.getAsJsonObject("video_playinfo").get(r.param("vid", ""));
            JsonObject answer = new JsonObject();
            if (info == null) {
                answer.addProperty("returncode", 404);
                answer.addProperty("message", "no such video");
            } else {
                answer.addProperty("returncode", 0);
                answer.addProperty("message", "ok");
                answer.add("result", info.deepCopy());
            }
            return answer;
        });
    }

    /** A text field of a multipart form body ("" when absent). */
    static String formField(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("name=\"" + name + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n").matcher(body);
        return m.find() ? m.group(1) : "";
    }
}
