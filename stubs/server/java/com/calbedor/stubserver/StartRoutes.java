/*
 * register seeds start_push_tokens and binds handlers over the shared data object. The update
 * package's route comes from start_update's ChannelPackageURL at registration, so that key must
 * already exist, and the zip is rebuilt from start_update on each request. AddDeviceToken keeps
 * one entry per token and overwrites its memberId and equipmentType on every call. The follow feed
 * filters topic_posts by topic_follows, sorts them by topicid descending and pages them. With
 * lastId it keeps only ids below it and starts at row 0; without it, pageIndex 2 at size 20 starts
 * at row 20.
 */
package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The start's own endpoints (data in start.json, keys start_*): the push token a device registers
 * (kept per device token, the member it belongs to updated on each call), the version check and the
 * package it names, the server time, the home feed's banner and promotion, and the follow feed
 * (built from the topic part's posts and follows, so a follow shows in the next read).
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
        // The package that the version check names: a small zip (an APK's form) holding the update's record.
        java.net.URI apk = java.net.URI.create(data.getAsJsonObject("start_update").get("ChannelPackageURL").getAsString());
        server.route(apk.getHost(), apk.getPath(), r -> {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("update.json"));
                zip.write(data.get("start_update").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        });

        // The home feed's banner and promotion card.
        server.route(FEED, "/api/HeyCarSowingMap/GetSowingMap", r -> {
            JsonObject result = new JsonObject();
            result.add("list", data.get("start_banners"));
            return NetRoutes.ok(result);
        });
        server.route(FEED, "/api/HeyCarTiPick/GetHomePromotion", r -> NetRoutes.ok(data.get("start_promotion")));

        // The follow feed: posts by the members the signed-in member follows, newest first, paged
        // by lastId (the last row's topic id) or, without it, by pageIndex.
        server.route(FEED, "/API/HeyCarTopic/GetMyFollowTiPickListV260", r -> {
            int member = r.intParam("memberId", 0);
            java.util.Set<Integer> followed = new java.util.HashSet<>();
            for (JsonElement e : data.getAsJsonArray("topic_follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("userid").getAsInt() == member) {
                    followed.add(f.get("otheruserid").getAsInt());
                }
            }
            int lastId = r.intParam("lastId", 0);
            java.util.List<JsonObject> posts = new java.util.ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("topic_posts")) {
                JsonObject post = e.getAsJsonObject();
                if (followed.contains(post.get("memberid").getAsInt())
                        && (lastId == 0 || post.get("topicid").getAsInt() < lastId)) {
                    posts.add(post);
                }
            }
            posts.sort((a, b) -> b.get("topicid").getAsInt() - a.get("topicid").getAsInt());
            int size = Math.max(1, r.intParam("pageSize", 20));
            int from = lastId != 0 ? 0 : (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(posts.size(), from + size); i++) {
                list.add(followRow(data, posts.get(i), member));
            }
            JsonObject result = new JsonObject();
            result.add("topiclist", list);
            return NetRoutes.ok(result);
        });

        // The server clock that signed requests are stamped with.
        server.route("api.vendor.example", "/api/common/getservertimestamp",
                r -> NetRoutes.ok(new com.google.gson.JsonPrimitive(System.currentTimeMillis() / 1000)));
    }

    /** A post as the follow feed lists it. */
    private static JsonObject followRow(JsonObject data, JsonObject post, int member) {
        int topicId = post.get("topicid").getAsInt();
        JsonObject author = AccountRoutes.userById(data, post.get("memberid").getAsInt());
        JsonObject row = new JsonObject();
        row.add("topicid", post.get("topicid"));
        row.add("lastid", post.get("topicid"));
        row.add("memberid", post.get("memberid"));
        row.addProperty("nickname", author == null ? "" : author.get("NickName").getAsString());
        row.addProperty("headpic", author == null ? "" : author.get("HeadImage").getAsString());
        row.add("tdate", post.get("tdate"));
        row.add("topictype", post.get("topictype"));
        row.add("tipickid", post.get("tipickid"));
        String tipickName = "";
        for (JsonElement e : data.getAsJsonArray("topic_tipicks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == post.get("tipickid").getAsInt()) {
                tipickName = e.getAsJsonObject().get("title").getAsString();
            }
        }
        row.addProperty("tipickname", tipickName);
        row.addProperty("tcontent", TopicRoutes.text(post));
        row.add("lbs", post.get("lbs"));
        row.add("likecount", post.get("likecount"));
        int replies = 0;
        for (JsonElement e : data.getAsJsonArray("topic_replies")) {
            if (e.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
                replies++;
            }
        }
        row.addProperty("replycount", replies);
        row.addProperty("islike", data.getAsJsonArray("topic_likes")
                .contains(new com.google.gson.JsonPrimitive(member + ":" + topicId)) ? 1 : 0);
        row.addProperty("isFollow", 1);
        row.add("imgurl", post.get("imgurl"));
        JsonArray images = new JsonArray();
        for (JsonElement url : post.getAsJsonArray("imgurl")) {
            JsonObject image = new JsonObject();
            image.add("imgurl", url);
            image.addProperty("width", 800);
            image.addProperty("height", 600);
            images.add(image);
        }
        row.add("topicimageslist", images);
        row.add("video", TopicRoutes.video(post));
        row.add("reply", new JsonArray());
        return row;
    }
}
