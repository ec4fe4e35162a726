/*
 * register seeds net_codes and binds handlers that all close over the one shared data object, so a
 * like, a sign-in code or a new user written by one call is seen by later calls. The feed handlers
 * build topics with feedTopic and cut them with page, which adds the per-user isZan and isFollow
 * marks. The recommended feed adds souretype before paging because recommendItem reads it
 * afterwards. The user is found by ticket through user, and likes are stored as "userId:topicId"
 * or "userId:topicId:replyId". page matches only the first form, so a reply's like never marks a
 * topic. Sign-in takes two calls in order: CreateRegLoginMobileCode stores a code under the phone,
 * and RegOrLoginByMobileCode removes it once matched, so a code signs in once. A new user's id is
 * one above the largest of 1000 and the existing ids: with users 1001 and 1005 it is 1006, with
 * none it is 1001. Replies go through ok or fail, and fail with code 0 serves as a success reply
 * that has no result.
 */
package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The start chain's endpoints (data in net.json, keys net_*): the splash, the lucky draw frame,
 * the tags and the topic feeds by tag and recommended, user info, a like (AddZan), and the sign-in
 * by phone code. The feeds list the one set of posts that the topic part keeps (topic.json's
 * topic_posts, in its order) in the forum topic's shape (see feedTopic); a like is the topic part's
 * like (topic_likes). Sign-in: CreateRegLoginMobileCode issues a code and prints it to this server's
 * log, and RegOrLoginByMobileCode signs in (creating the user on first sign-in) only with that code.
 * A user is known by the ticket the app sends as uc_ticket / popuclub (the user's PcpopClub).
 */
public final class NetRoutes implements StubServer.Routes {

    static final String FEED = "feed.api.vendor.example";
    static final String ACCOUNT = "i.api.vendor.example";

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();
        if (!data.has("net_codes")) {
            data.add("net_codes", new JsonObject());
        }

        server.route(FEED, "/api/Young/GetHeyCarSplashScreen", r -> ok(data.get("net_splash")));

        server.route(FEED, "/api/HeyCarLuckDraw/GetHomeFrame", r -> {
            JsonObject frame = data.getAsJsonObject("net_lottery").deepCopy();
            JsonObject user = user(server, r);
            frame.addProperty("nickname", user == null ? "" : user.get("NickName").getAsString());
            return ok(frame);
        });

        server.route(FEED, "/api/Young/GetYongTags", r -> {
            JsonObject user = user(server, r);
            JsonArray tags = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("net_tags")) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                tag.addProperty("isMy", user != null && contains(user.getAsJsonArray("tags"), tag.get("tagId").getAsInt()));
                tags.add(tag);
            }
            return ok(tags);
        });

        server.route(FEED, "/api/Young/GetYongTagTopicByIdsForHeyCar", r -> {
            int tagId = r.intParam("tagId", 0);
            JsonArray topics = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("topic_posts")) {
                if (contains(e.getAsJsonObject().getAsJsonArray("tags"), tagId)) {
                    // the card shows its date from timestamp, in seconds
                    JsonObject topic = feedTopic(data, e.getAsJsonObject());
                    topic.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(topic.get("postdate").getAsString()).getTime() / 1000);
                    topics.add(topic);
                }
            }
            System.out.println("[net] tag " + tagId + " page " + r.intParam("pageIndex", 1));
            return ok(page(server, r, topics, r.intParam("pageSize", 30)));
        });

        // The recommended feed: the same topics in the recommend item shape, paged by pageIndex;
        // the app sends no pageSize and takes a page under its PAGE_SIZE (21) as the last.
        server.route(FEED, "/api/HeyCarHome/GetRecommendV260", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("topic_posts")) {
                JsonObject topic = feedTopic(data, e.getAsJsonObject());
                topic.addProperty("souretype", TopicRoutes.kind(data, e.getAsJsonObject()));
                all.add(topic);
            }
            JsonObject page = page(server, r, all, r.intParam("pageSize", 21));
            JsonArray items = new JsonArray();
            for (JsonElement e : page.getAsJsonArray("list")) {
                items.add(recommendItem(data, e.getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.addProperty("pvid", "net-" + page.get("pageindex").getAsInt());
            result.add("list", items);
            return ok(result);
        });

        server.route(FEED, "/api/Young/GetUserInfo", r -> {
            JsonObject user = userById(server, r.intParam("userId", 0));
            if (user == null) {
                return fail(1002, "no such user");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"UserId", "NickName", "Sex", "HeadImage", "Birthday", "Constellation", "Msign"}) {
                info.add(key, user.get(key));
            }
            info.add("OriginalHeadImage", user.get("HeadImage"));
            JsonArray preference = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("net_tags")) {
                JsonObject tag = e.getAsJsonObject();
                if (contains(user.getAsJsonArray("tags"), tag.get("tagId").getAsInt())) {
                    JsonObject mine = tag.deepCopy();
                    mine.addProperty("isMy", true);
                    preference.add(mine);
                }
            }
            info.add("Preference", preference);
            return ok(info);
        });

        server.route(FEED, "/api/Young/AddZan", r -> {
            JsonObject user = user(server, r);
            if (user == null) {
                return fail(1001, "sign in first");
            }
            JsonObject topic = topic(server, r.intParam("topicid", 0));
            if (topic == null) {
                return fail(1003, "no such topic");
            }
            int reply = r.intParam("replyid", 0);
            String like = user.get("UserId").getAsInt() + ":" + topic.get("topicid").getAsInt() + (reply == 0 ? "" : ":" + reply);
            JsonArray likes = data.getAsJsonArray("topic_likes");
            if (!likes.contains(new com.google.gson.JsonPrimitive(like))) {
                likes.add(like);
                topic.addProperty("likecount", topic.get("likecount").getAsInt() + 1);
            }
            JsonObject result = new JsonObject();
            result.addProperty("zanCount", topic.get("likecount").getAsInt());
            return ok(result);
        });

        server.route(ACCOUNT, "/api/UserApi/CreateRegLoginMobileCode", r -> {
            String phone = r.param("mobilePhone", "");
            if (!phone.matches("\\d{11}")) {
                return fail(2001, "enter an 11-digit phone number");
            }
            // a code not yet used is sent again, as an SMS service does while the code is valid
            JsonObject codes = data.getAsJsonObject("net_codes");
            String code = codes.has(phone) ? codes.get(phone).getAsString() : String.format("%06d", random.nextInt(1000000));
            codes.addProperty(phone, code);
            System.out.println("[net] sign-in code for " + phone + ": " + code);
            return fail(0, "code sent");
        });

        server.route(FEED, "/api/Young/RegOrLoginByMobileCode", r -> {
            String phone = r.param("mobilePhone", "");
            JsonObject codes = data.getAsJsonObject("net_codes");
            if (!codes.has(phone) || !codes.get(phone).getAsString().equals(r.param("validCode", ""))) {
                return fail(2010500, "验证码输入错误");
            }
            codes.remove(phone);
            JsonObject user = null;
            for (JsonElement e : data.getAsJsonArray("net_users")) {
                if (phone.equals(e.getAsJsonObject().get("MobilePhone").getAsString())) {
                    user = e.getAsJsonObject();
                }
            }
            if (user == null) {
                int id = 1000;
                for (JsonElement e : data.getAsJsonArray("net_users")) {
                    id = Math.max(id, e.getAsJsonObject().get("UserId").getAsInt());
                }
                id++;
                user = new JsonObject();
                user.addProperty("UserId", id);
                user.addProperty("MemberId", id);
                user.addProperty("NickName", "Driver" + phone.substring(7));
                user.addProperty("Sex", 0);
                user.addProperty("HeadImage", "https://img.vendor.example/heycar/avatar/default.png");
                user.addProperty("Birthday", "2000-01-01 00:00:00");
                user.addProperty("Constellation", "");
                user.addProperty("Msign", "");
                user.addProperty("MobilePhone", phone);
                user.addProperty("PcpopClub", "ticket-" + id);
                user.add("tags", new JsonArray());
                data.getAsJsonArray("net_users").add(user);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject info = new JsonObject();
            info.add("MemberId", user.get("MemberId"));
            info.add("UserId", user.get("UserId"));
            info.add("Sex", user.get("Sex"));
            info.addProperty("AddDate", now);
            info.addProperty("EMail", "");
            info.addProperty("RegisterSiteId", 0);
            info.addProperty("UserTypeId", 0);
            info.addProperty("LastEditDate", now);
            info.add("NickName", user.get("NickName"));
            info.add("MobilePhone", user.get("MobilePhone"));
            info.addProperty("IpLoginErrorCount", 0);
            info.add("PcpopClub", user.get("PcpopClub"));
            info.add("SessionLogin", user.get("PcpopClub"));
            info.addProperty("UserState", 0);
            info.add("Minpic", user.get("HeadImage"));
            info.addProperty("MobileValidRemainCount", 5);
            return ok(info);
        });
    }

    /** {"returncode":0,"message":"","result":result}. */
    public static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returncode", 0);
        answer.addProperty("message", "");
        answer.add("result", result);
        return answer;
    }

    /** {"returncode":code,"message":message}. */
    public static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returncode", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** The signed-in user, by the ticket sent as uc_ticket or popuclub; null when there is none. */
    public static JsonObject user(StubServer server, StubServer.Request r) {
        String ticket = r.param("uc_ticket", r.param("popuclub", ""));
        if (ticket.isEmpty()) {
            return null;
        }
        for (JsonElement e : server.data().getAsJsonArray("net_users")) {
            if (ticket.equals(e.getAsJsonObject().get("PcpopClub").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject userById(StubServer server, int userId) {
        for (JsonElement e : server.data().getAsJsonArray("net_users")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject topic(StubServer server, int topicId) {
        for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
            if (e.getAsJsonObject().get("topicid").getAsInt() == topicId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * One page of topics (pageIndex from 1) as {pageindex, pagecount, rowcount, list}, each topic
     * marked isZan and isFollow (TopicRoutes.followState) for the signed-in user.
     */
    static JsonObject page(StubServer server, StubServer.Request r, JsonArray topics, int defaultSize) {
        int index = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", defaultSize));
        JsonObject user = user(server, r);
        JsonArray likes = server.data().getAsJsonArray("topic_likes");
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(topics.size(), index * size); i++) {
            JsonObject topic = topics.get(i).getAsJsonObject().deepCopy();
            boolean liked = user != null && likes.contains(new com.google.gson.JsonPrimitive(
                    user.get("UserId").getAsInt() + ":" + topic.get("topicid").getAsInt()));
            topic.addProperty("isZan", liked ? 1 : 0);
            topic.addProperty("isFollow", user == null ? 0 : TopicRoutes.followState(server.data(),
                    user.get("UserId").getAsInt(), topic.get("post_memberid").getAsInt()));
            list.add(topic);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", index);
        result.addProperty("pagecount", (topics.size() + size - 1) / size);
        result.addProperty("rowcount", topics.size());
        result.add("list", list);
        return result;
    }

    /**
     * A post (topic_posts) as a forum topic, the shape of the tag feed and of a member's topics: its
     * author's name and picture from net_users, its square (tipickid) as the forum (bbsid), its
     * pictures joined by commas, its comments counted.
     */
    static JsonObject feedTopic(JsonObject data, JsonObject post) {
        JsonObject author = AccountRoutes.userById(data, post.get("memberid").getAsInt());
        List<String> images = new ArrayList<>();
        for (JsonElement url : post.getAsJsonArray("imgurl")) {
            images.add(url.getAsString());
        }
        boolean video = post.has("video");
        JsonObject topic = new JsonObject();
        topic.add("topicid", post.get("topicid"));
        topic.add("tags", post.has("tags") ? post.get("tags") : new JsonArray());
        topic.addProperty("title", post.has("title") ? post.get("title").getAsString() : "");
        topic.add("summary", post.get("tcontent"));
        topic.add("post_memberid", post.get("memberid"));
        topic.addProperty("post_membername", author == null ? "" : author.get("NickName").getAsString());
        topic.addProperty("headImage", author == null ? "" : author.get("HeadImage").getAsString());
        topic.addProperty("bbs", "c");
        topic.add("bbsid", post.get("tipickid"));
        topic.addProperty("bbsname", tipickTitle(data, post.get("tipickid").getAsInt()));
        topic.addProperty("topicimgs", String.join(",", images));
        topic.addProperty("imgs", "");
        topic.addProperty("ispic", images.isEmpty() ? 0 : 1);
        topic.addProperty("isvideo", video ? 1 : 0);
        if (video) {
            topic.add("videoid", post.getAsJsonObject("video").get("videoid"));
            topic.add("video", post.get("video"));
        }
        topic.addProperty("replycount", TopicRoutes.replyCount(data, post.get("topicid").getAsInt()));
        topic.add("viewcount", post.get("viewcount"));
        topic.add("zanCount", post.get("likecount"));
        topic.add("postdate", post.get("tdate"));
        topic.addProperty("showTime", post.get("tdate").getAsString().substring(0, 10));
        return topic;
    }

    /** The title of a topic square (topic_tipicks), "" for none. */
    static String tipickTitle(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("topic_tipicks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("title").getAsString();
            }
        }
        return "";
    }

    /**
     * A topic as an item of the recommended feed (images joined by U+32A3, tags as id:name, its
     * video) of its kind (souretype): a square's post (2), which the card shows as "#square#text" and
     * opens natively, or a forum post (1), shown as "title。summary" and opened as its web page.
     */
    static JsonObject recommendItem(JsonObject data, JsonObject topic) {
        String images = topic.get("topicimgs").getAsString();
        StringBuilder tags = new StringBuilder();
        for (JsonElement id : topic.getAsJsonArray("tags")) {
            for (JsonElement tag : data.getAsJsonArray("net_tags")) {
                if (tag.getAsJsonObject().get("tagId").getAsInt() == id.getAsInt()) {
                    tags.append(tags.length() == 0 ? "" : ",").append(id.getAsInt()).append(':')
                            .append(tag.getAsJsonObject().get("tagName").getAsString());
                }
            }
        }
        JsonObject item = new JsonObject();
        item.add("objid", topic.get("topicid"));
        item.addProperty("datatype", 1);
        item.add("publishtime", topic.get("postdate"));
        boolean forum = topic.get("souretype").getAsInt() == 1;
        item.addProperty("title", forum ? topic.get("title").getAsString() : topic.get("bbsname").getAsString());
        item.addProperty("content", TopicRoutes.text(topic.get("title").getAsString(), topic.get("summary").getAsString()));
        item.add("summary", topic.get("summary"));
        item.add("summaryForPC", topic.get("summary"));
        item.addProperty("img_url", images.isEmpty() ? "" : images.split(",")[0]);
        item.addProperty("video_img_url", "");
        item.addProperty("graphic_img_list", images.replace(",", "\u32a3"));
        item.addProperty("jump_url", "");
        item.add("author", topic.get("post_membername"));
        item.add("author_id", topic.get("post_memberid"));
        item.addProperty("refine", 0);
        item.addProperty("is_video", topic.get("isvideo").getAsInt() == 1);
        item.add("video", topic.get("video"));
        item.add("view_count", topic.get("viewcount"));
        item.add("reply_count", topic.get("replycount"));
        item.add("popularity", topic.get("zanCount"));
        item.addProperty("cms_tags", tags.toString());
        item.add("headImage", topic.get("headImage"));
        item.addProperty("familycardname", "");
        item.addProperty("duration", "");
        item.add("isZan", topic.get("isZan"));
        item.add("isFollow", topic.get("isFollow"));
        item.add("souretype", topic.get("souretype"));
        item.add("tipickid", topic.get("bbsid"));
        item.add("reply", new JsonArray());
        item.add("author_roles", new JsonArray());
        item.addProperty("lbs", "");
        return item;
    }

    private static boolean contains(JsonArray ids, int id) {
        if (ids != null) {
            for (JsonElement e : ids) {
                if (e.getAsInt() == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
