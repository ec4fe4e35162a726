package com.calbedor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The video endpoints (data in video.json, keys video_*): the play data of a video by its vid
 * (video_playinfo: its cover, title and definitions with their play URLs).
 */
public final class VideoRoutes implements StubServer.Routes {

    static final String PLAY_INFO = "p-vp.video-app.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("video_playinfo")) {
            data.add("video_playinfo", new JsonObject());
        }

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
}
