package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The video endpoints (data in video.json, keys video_*): the play data of a video by its vid
 * (video_playinfo: its cover, title and definitions with their play URLs), and the upload of a
 * small video (kept in video_uploads with its user, title and size; answered with its media id,
 * play URL and cover URL); the small videos (video_smallvideos, paged by the page id "p" and
 * "count": the channel list, the list of the player, the videos related to one, a topic's
 * videos with its theme from video_subjects), likes (a like changes the video's likecount),
 * deletes and reports (kept in video_reports); the publishing of an uploaded small video (it
 * comes first in later lists, under its topic); the videos of the video channel (video_list,
 * paged by the last page id "lid" and size "s"), which the immersive list and the recommended
 * videos (paged by "bsdata", the index to go on from, and "num") also show; the video detail
 * page's play bill (video_playbills: the bill holding the video, that one marked current; a
 * channel video in no bill is a bill of its own, with its tags) and
 * the videos recommended beside it (the channel's other videos sharing one of the tags asked with).
 */
public final class VideoRoutes implements StubServer.Routes {

    static final String PLAY_INFO = "p-vp.video-app.example";
    static final String UPLOAD = "upload.video-app.example";
    static final String NEWS = "news.app.example";
    static final String SHORT = "api.shortvideo.example";
    static final String CLIENT = "agvclient.video-app.example";
    static final String PUBLISH = "agvclient.api.example";
    static final String VIDEO_NEWS = "news.video-app.example";
    static final String RECOMMEND = "news.app.carnews.example";
    static final String CONT = "cont.video-app.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("video_playinfo")) {
            data.add("video_playinfo", new JsonObject());
        }

        if (!data.has("video_uploads")) {
            data.add("video_uploads", new com.google.gson.JsonArray());
        }

        for (String key : new String[]{"video_smallvideos", "video_list", "video_reports", "video_playbills"}) {
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
        }
        if (!data.has("video_subjects")) {
            data.add("video_subjects", new JsonObject());
        }

        // the small video channel (Discovery tab) and the player's own list
        server.route(SHORT, "/api/Young/getsmallvideolist", r -> smallVideos(r, data.getAsJsonArray("video_smallvideos"), null));
        server.route(NEWS, "/video_v8.9.5/news/smallvideos", r -> smallVideos(r, data.getAsJsonArray("video_smallvideos"), null));
        // the videos related to one: all others, the given one left out
        server.route(NEWS, "/video_v8.9.5/news/smvideorelation", r -> {
            JsonArray others = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("video_smallvideos")) {
                if (!r.param("vid", "").equals(e.getAsJsonObject().getAsJsonObject("data").get("id").getAsString())) {
                    others.add(e);
                }
            }
            return smallVideos(r, others, null);
        });
        // a topic's small videos, with its theme on request
        server.route(NEWS, "/video_v8.9.5/news/smallvideotheme", r -> {
            String topic = r.param("topicid", "0");
            JsonArray ofTopic = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("video_smallvideos")) {
                JsonElement tag = e.getAsJsonObject().getAsJsonObject("data").get("tagid");
                if (tag != null && topic.equals(tag.getAsString())) {
                    ofTopic.add(e);
                }
            }
            JsonElement theme = data.getAsJsonObject("video_subjects").get(topic);
            return smallVideos(r, ofTopic, "1".equals(r.param("isgettheme", "0")) && theme != null ? theme : null);
        });
        // like (type 1) or unlike (type 0): the video's likecount follows
        server.route(CLIENT, "/100/video/collection", r -> {
            JsonObject video = smallVideo(data, r.param("video_id", ""));
            if (video == null) {
                return answer(404, "no such video");
            }
            int count = video.has("likecount") ? video.get("likecount").getAsInt() : 0;
            video.addProperty("likecount", String.valueOf(Math.max(0, count + ("1".equals(r.param("type", "1")) ? 1 : -1))));
            return answer(0, "ok");
        });
        server.route(CLIENT, "/100/video/delete", r -> {
            JsonArray list = data.getAsJsonArray("video_smallvideos");
            for (int i = 0; i < list.size(); i++) {
                if (r.param("video_id", "").equals(list.get(i).getAsJsonObject().getAsJsonObject("data").get("id").getAsString())) {
                    list.remove(i);
                    return answer(0, "ok");
                }
            }
            return answer(404, "no such video");
        });
        server.route(SHORT, "/api/Young/Report", r -> {
            JsonObject report = new JsonObject();
            for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
                report.addProperty(e.getKey(), e.getValue());
            }
            data.getAsJsonArray("video_reports").add(report);
            return answer(0, "ok");
        });
        // an uploaded small video is published: later lists show it first
        server.route(PUBLISH, "/100/video/publish", r -> {
            JsonObject user = AccountRoutes.userOf(server, r);
            if (user == null) {
                return answer(1001, "请先登录");
            }
            JsonArray list = data.getAsJsonArray("video_smallvideos");
            int id = 3001;
            for (JsonElement e : list) {
                id = Math.max(id, e.getAsJsonObject().getAsJsonObject("data").get("id").getAsInt() + 1);
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", id);
            video.addProperty("title", r.param("title", ""));
            video.addProperty("mediatype", 14);
            video.addProperty("url", r.param("videourl", ""));
            video.addProperty("imgurl", r.param("logo", ""));
            video.addProperty("imgurl4x3", r.param("logo", ""));
            video.addProperty("width", r.intParam("width", 0));
            video.addProperty("height", r.intParam("height", 0));
            video.addProperty("likecount", "0");
            video.addProperty("replycount", "0");
            video.addProperty("mediaid", r.param("mediaid", ""));
            video.addProperty("location", r.param("location", ""));
            if (!r.param("topic_id", "").isEmpty()) {
                video.addProperty("tagid", r.intParam("topic_id", 0));
            }
            JsonObject author = new JsonObject();
            author.addProperty("userid", user.get("UserId").getAsString());
            author.add("username", user.get("NickName"));
            author.addProperty("levelid", 1);
            author.add("headimg", user.get("HeadImage"));
            author.addProperty("seriesid", 0);
            author.addProperty("seriesname", "");
            video.add("author", author);
            JsonObject item = new JsonObject();
            item.addProperty("cardtype", 0);
            item.add("data", video);
            JsonArray withNew = new JsonArray();
            withNew.add(item);
            withNew.addAll(list);
            data.add("video_smallvideos", withNew);
            return answer(0, "ok");
        });

        // the video channel's list, in pages
        StubServer.Handler editVideos = r -> {
            JsonArray all = data.getAsJsonArray("video_list");
            int from = "1".equals(r.param("crv", "0")) ? 0 : Math.max(0, r.intParam("lid", 0));
            int size = Math.max(1, r.intParam("s", 20));
            JsonArray list = new JsonArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                list.add(all.get(i).deepCopy());
            }
            int next = Math.min(all.size(), from + size);
            JsonObject result = new JsonObject();
            result.addProperty("rowcount", all.size());
            result.addProperty("isloadmore", next < all.size());
            result.addProperty("newslistpvid", "pv-videos-" + from);
            result.addProperty("pageid", String.valueOf(next));
            result.add("list", list);
            JsonObject answer = answer(0, "ok");
            answer.add("result", result);
            return answer;
        };
        server.route(VIDEO_NEWS, "/video_v8.9.5/news/editvideos", editVideos);
        // the video channel's 原创 board (a video channel of value 1) asks the news host
        server.route(NEWS, "/video_v8.9.5/news/editvideos", editVideos);

        // the recommended videos (the intelligent channel and the car cinema)
        server.route(RECOMMEND, "/video_v8.9.5/news/videorecommon.ashx", r -> {
            JsonArray all = data.getAsJsonArray("video_list");
            int from = Math.max(0, r.intParam("bsdata", 0));
            int size = Math.max(1, r.intParam("num", 30));
            JsonArray list = new JsonArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                list.add(all.get(i).deepCopy());
            }
            int next = Math.min(all.size(), from + size);
            JsonObject result = new JsonObject();
            result.addProperty("rowcount", all.size());
            result.addProperty("isloadmore", next < all.size());
            result.addProperty("pvid", "pv-recommend-" + from);
            result.addProperty("bsdata", String.valueOf(next));
            result.add("list", list);
            JsonObject answer = answer(0, "ok");
            answer.add("result", result);
            return answer;
        });

        // the immersive list: all its videos in one page
        server.route(NEWS, "/video_v8.9.5/news/newimmersedvideolist", r -> {
            JsonObject result = new JsonObject();
            JsonArray list = data.getAsJsonArray("video_list").deepCopy();
            result.addProperty("rowcount", list.size());
            result.addProperty("isloadmore", false);
            result.addProperty("pvid", "pv-immersive");
            result.add("list", list);
            JsonObject answer = answer(0, "ok");
            answer.add("result", result);
            return answer;
        });

        // the video detail page: the play bill holding the video, with it marked current
        server.route(CONT, "/cont_v8.8.5/news/getvideoplaylist.ashx", r -> {
            String id = r.param("id", "");
            for (JsonElement e : data.getAsJsonArray("video_playbills")) {
                JsonObject bill = e.getAsJsonObject().deepCopy();
                boolean holds = false;
                for (JsonElement item : bill.getAsJsonArray("playlist")) {
                    boolean current = id.equals(item.getAsJsonObject().get("id").getAsString());
                    item.getAsJsonObject().addProperty("iscurrent", current);
                    holds |= current;
                }
                if (holds) {
                    JsonElement series = bill.remove("relationseries");
                    return billAnswer(bill, series == null ? new JsonArray() : series);
                }
            }
            // a channel video that no bill holds is a bill of its own, with its own tags
            for (JsonElement e : data.getAsJsonArray("video_list")) {
                JsonObject video = e.getAsJsonObject().getAsJsonObject("data");
                if (id.equals(video.get("id").getAsString())) {
                    JsonObject item = listItem(video);
                    item.add("vid", video.get("vid"));
                    item.add("time", video.get("time"));
                    item.add("tags", video.has("tags") ? video.get("tags") : new JsonArray());
                    item.addProperty("iscurrent", true);
                    JsonObject bill = new JsonObject();
                    bill.add("title", video.get("title"));
                    bill.add("playlist", new JsonArray());
                    bill.getAsJsonArray("playlist").add(item);
                    return billAnswer(bill, new JsonArray());
                }
            }
            return answer(404, "no such video");
        });
        // the videos recommended beside one: the channel's other videos sharing one of its tags
        server.route(CONT, "/cont_v8.8.5/news/getvideorelationrecommend.ashx", r -> {
            java.util.List<String> tags = java.util.Arrays.asList(r.param("tags", "").split(","));
            System.out.println("[net] videos beside " + r.param("videoid", "") + " by tags " + tags);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("video_list")) {
                JsonObject video = e.getAsJsonObject().getAsJsonObject("data");
                boolean shares = false;
                for (JsonElement tag : video.has("tags") ? video.getAsJsonArray("tags") : new JsonArray()) {
                    shares |= tags.contains(tag.getAsString());
                }
                if (shares && !r.param("videoid", "").equals(video.get("id").getAsString())) {
                    list.add(listItem(video));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("pvid", "pv-relation-" + r.param("videoid", ""));
            result.add("recommendlist", list);
            JsonObject answer = answer(0, "ok");
            answer.add("result", result);
            return answer;
        });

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

    /**
     * One page of small videos: "p" is the page id (the index to start at), "count" its size; a
     * refresh of the channel (opt 0) starts again at the top.
     */
    static JsonObject smallVideos(StubServer.Request r, JsonArray all, JsonElement theme) {
        int from = "0".equals(r.param("opt", "1")) ? 0 : Math.max(0, r.intParam("p", 0));
        int count = Math.max(1, r.intParam("count", 20));
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) {
            list.add(all.get(i).deepCopy());
        }
        int next = Math.min(all.size(), from + count);
        JsonObject result = new JsonObject();
        result.addProperty("isloadmore", next < all.size() ? 1 : 0);
        result.addProperty("pageid", String.valueOf(next));
        result.addProperty("backdata", "");
        result.add("list", list);
        if (theme != null) {
            result.add("themeinfo", theme.deepCopy());
        }
        JsonObject answer = answer(0, "ok");
        answer.add("result", result);
        return answer;
    }

    static JsonObject smallVideo(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("video_smallvideos")) {
            JsonObject video = e.getAsJsonObject().getAsJsonObject("data");
            if (id.equals(video.get("id").getAsString())) {
                return video;
            }
        }
        return null;
    }

    /** A channel video as the play bills and recommendations list it. */
    private static JsonObject listItem(JsonObject video) {
        JsonObject item = new JsonObject();
        item.add("id", video.get("id"));
        item.add("title", video.get("title"));
        item.add("coverimg", video.get("imgurl"));
        item.add("coverimg4x3", video.get("imgurl"));
        item.add("duration", video.get("playtime"));
        item.add("playcount", video.get("playcount"));
        return item;
    }

    private static JsonObject billAnswer(JsonObject bill, JsonElement series) {
        JsonObject result = new JsonObject();
        result.add("playinfo", bill);
        result.add("relationseries", series);
        JsonObject answer = answer(0, "ok");
        answer.add("result", result);
        return answer;
    }

    static JsonObject answer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returncode", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** A text field of a multipart form body ("" when absent). */
    static String formField(String body, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("name=\"" + name + "\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)\\r\\n").matcher(body);
        return m.find() ? m.group(1) : "";
    }
}
