/*
 * Serves the topic endpoints from one in-memory JSON tree taken from the server in register, which
 * must run first because every handler and helper reads the data field it sets. Each handler reads
 * request parameters and finds records by scanning the arrays under the topic_ keys in order, and
 * arr adds any missing array as empty. Handlers change those objects in place, so a like, follow,
 * reply, post or delete shows in every later read. Likes and square follows are sets of
 * "member:id" strings switched on and off by toggle, while follows between people are objects in
 * topic_follows. nextId gives one above the highest id present in an array or ever deleted from
 * it. Replies and likes add entries with a read flag to per-member message arrays, which the
 * unread counts and markRead use.
 */
package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The topics part's endpoints: topic squares (details, hot and latest posts, follow),
 * the hot and official topic lists, the discovery feed, a post with its comments and replies
 * (like, reply, delete, publish, upload), people (follows, fans, follow and unfollow), a user's
 * posts, followed topics, car club activities and messages (notices, likes, replies, read-back,
 * unread counts).
 * Data under the "topic_" keys of topic.json; users are the net part's "net_users". Lists page by
 * pageIndex / lastId and pageSize; likes, follows, replies and posts change what later reads give.
 * topic_posts is the one set of posts: the feeds and channel tabs (NetRoutes), the squares, the
 * post pages, the follow feed and the user centres all read it. A post: topicid, memberid, tipickid
 * (its square, the forum of the feeds), tags (the channels), topictype (1 pictures, 2 video with its
 * video), title (may be absent), tcontent, tdate, imgurl, likecount, viewcount, lbs, souretype (the
 * feed's kind, see kind; set by the publish routes). Published posts
 * go first, as the feeds list them in the set's order (the squares and lists here by id, newest first).
 */
public class TopicRoutes implements StubServer.Routes {

    private StubServer server;
    private JsonObject data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();

        // ---- topic squares ----
        server.route("*", "/api/HeyCarTiPick/GetTipickDetails", r -> {
            JsonObject tipick = byId(arr("topic_tipicks"), "id", r.intParam("id", 0));
            if (tipick == null) {
                return NetRoutes.fail(2020404, "话题不存在");
            }
            JsonObject result = tipick.deepCopy();
            result.addProperty("isfollowtipick", followsTipick(r.intParam("memberid", 0), tipick.get("id").getAsInt()) ? 1 : 0);
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarTiPick/GetTiPickHomeList", r -> {
            JsonObject result = new JsonObject();
            result.add("hottipicklist", tipickList("hot"));
            result.add("officialtipicklist", tipickList("official"));
            result.add("originaltipicklist", tipickList("original"));
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarTiPick/FollowTiPickAdd", r -> followTipick(r, true));
        server.route("*", "/api/HeyCarTiPick/CancelFollowTiPick", r -> followTipick(r, false));
        server.route("*", "/API/HeyCarTopic/GetTopicHotListV260", r -> {
            List<JsonObject> posts = posts(r.intParam("tipickid", 0), 0);
            posts.sort(Comparator.comparingInt((JsonObject p) -> p.get("likecount").getAsInt()).reversed());
            return topicList(posts, r, r.intParam("memberId", 0), false);
        });
        server.route("*", "/API/HeyCarTopic/GetTopicNewListV260", r ->
                topicList(posts(r.intParam("tipickid", 0), 0), r, r.intParam("memberId", 0), true));
        // the 话题 lists hold square posts (kind 2); a 图文 post is in the member's 图文 list (GetMyTopics)
        // the 话题 tab asks its first page with lastId -1 and its second with 0: 0 is the page after the first
        server.route("*", "/API/HeyCarTopic/GetTopicListV260", r -> {
            List<JsonObject> posts = ofKind(posts(0, 0), 2);
            if (r.intParam("lastId", -1) == 0) {
                posts = posts.subList(Math.min(posts.size(), r.intParam("pageSize", 20)), posts.size());
            }
            return topicList(posts, r, r.intParam("memberId", 0), true);
        });
        server.route("*", "/API/HeycarHome/GetMyTopicListV260", r ->
                // othermemberid 0: the signed-in member's own list
                topicList(ofKind(posts(0, r.intParam("othermemberid", 0) != 0 ? r.intParam("othermemberid", 0) : r.intParam("memberId", -1)), 2),
                        r, r.intParam("memberId", 0), false));
        server.route("*", "/api/HeyCarTiPick/GetMyFocusTopicList", r -> {
            int member = r.intParam("memberId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_tipicks")) {
                JsonObject t = e.getAsJsonObject();
                if (followsTipick(member, t.get("id").getAsInt())) {
                    JsonObject item = new JsonObject();
                    item.add("id", t.get("id"));
                    item.add("title", t.get("title"));
                    item.add("imgUrl", t.get("imgurl"));
                    list.add(item);
                }
            }
            return NetRoutes.ok(listResult(page(list, r.intParam("pageIndex", 1), r.intParam("pageSize", 20))));
        });

        // ---- a post ----
        server.route("*", "/api/HeyCarTiPick/TopicLikeV260", r -> {
            JsonObject post = byId(arr("topic_posts"), "topicid", r.intParam("topicid", 0));
            int member = r.intParam("memberid", 0);
            if (post == null || member == 0) {
                return NetRoutes.fail(2020405, "点赞失败");
            }
            if (toggle("topic_likes", member + ":" + post.get("topicid").getAsInt(), true)) {
                post.addProperty("likecount", post.get("likecount").getAsInt() + 1);
                praise(post.get("memberid").getAsInt(), member, 1, post, 0);
            }
            return NetRoutes.ok(null);
        });
        server.route("*", "/api/HeyCarTopic/GetTopicInfoV260", r -> {
            JsonObject post = byId(arr("topic_posts"), "topicid", r.intParam("topicid", 0));
            if (post == null) {
                return NetRoutes.fail(2020404, "内容不存在");
            }
            int member = r.intParam("memberid", 0);
            JsonObject author = AccountRoutes.userById(data, post.get("memberid").getAsInt());
            JsonObject tipick = byId(arr("topic_tipicks"), "id", post.get("tipickid").getAsInt());
            post.addProperty("viewcount", post.get("viewcount").getAsInt() + 1);
            JsonObject result = new JsonObject();
            result.add("t_topicid", post.get("topicid"));
            result.add("t_memberid", post.get("memberid"));
            result.addProperty("t_nickname", author == null ? "" : author.get("NickName").getAsString());
            result.addProperty("t_headpic", author == null ? "" : author.get("HeadImage").getAsString());
            result.add("t_viewcount", post.get("viewcount"));
            result.add("t_likecount", post.get("likecount"));
            result.addProperty("t_replycount", replyCount(data, post.get("topicid").getAsInt()));
            result.addProperty("t_content", text(post));
            result.add("t_tdate", post.get("tdate"));
            result.add("t_tipickid", post.get("tipickid"));
            result.addProperty("tip_title", tipick == null ? "" : tipick.get("title").getAsString());
            result.add("topictype", post.get("topictype"));
            // the page hides the follow button for 1 and 3 (following) and 4 (the author)
            result.addProperty("isfollow", followState(member, post.get("memberid").getAsInt()));
            result.addProperty("islike", liked(member, post) ? 1 : 0);
            result.add("lbs", post.get("lbs"));
            result.add("t_imgurl", post.get("imgurl"));
            result.add("topicimageslist", images(post));
            result.add("video", video(post));
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarTopic/NewGetTopicReplyListALL", r -> {
            int topicId = r.intParam("topicid", 0);
            int member = r.intParam("memberId", 0);
            JsonArray comments = new JsonArray();
            for (JsonObject reply : replies(topicId, 0)) {
                JsonObject c = replyJson(reply, member);
                JsonArray subs = new JsonArray();
                for (JsonObject sub : replies(topicId, reply.get("reply_id").getAsInt())) {
                    subs.add(replyJson(sub, member));
                }
                c.add("rb_replyinfo", subs);
                c.addProperty("reply_count", subs.size());
                comments.add(c);
            }
            int size = r.intParam("pageSize", 20);
            int index = Math.max(1, r.intParam("pageIndex", 1));
            JsonObject result = new JsonObject();
            result.addProperty("pageindex", index);
            result.addProperty("pagecount", Math.max(1, (comments.size() + size - 1) / size));
            result.add("replylist", page(comments, index, size));
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarTopic/GetHotTopicReplyInfosTop_WU", r -> {
            List<JsonObject> list = replies(r.intParam("topicid", 0), 0);
            list.sort(Comparator.comparingInt((JsonObject x) -> x.get("like_count").getAsInt()).reversed());
            JsonArray hot = new JsonArray();
            for (int i = 0; i < list.size() && i < 3; i++) {
                hot.add(replyJson(list.get(i), r.intParam("memberid", 0)));
            }
            JsonObject result = new JsonObject();
            result.add("replylist", hot);
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarReply/AddReplyV260", r -> {
            int member = r.intParam("member_id", 0);
            JsonObject user = AccountRoutes.userById(data, member);
            int topicId = r.intParam("topic_id", r.intParam("topicid", 0));
            JsonObject post = byId(arr("topic_posts"), "topicid", topicId);
            String content = r.param("tcontent", "");
            if (user == null) {
                return NetRoutes.fail(1001, "请先登录");
            }
            if (post == null || content.trim().isEmpty()) {
                return NetRoutes.fail(2020406, "回复内容不能为空");
            }
            int id = nextId(arr("topic_replies"), "reply_id");
            int target = r.intParam("target_reply_id", 0);
            JsonObject reply = new JsonObject();
            reply.addProperty("reply_id", id);
            reply.addProperty("topic_id", topicId);
            reply.addProperty("memberid", member);
            reply.addProperty("parent_reply_id", r.intParam("parent_reply_id", 0));
            reply.addProperty("target_reply_id", target);
            reply.addProperty("tcontent", content);
            reply.addProperty("reply_date", now());
            reply.add("reply_imgs", imgs(r.param("imgstrs", "")));
            reply.addProperty("like_count", 0);
            arr("topic_replies").add(reply);
            JsonObject targetReply = byId(arr("topic_replies"), "reply_id", target);
            int to = targetReply != null ? targetReply.get("memberid").getAsInt() : post.get("memberid").getAsInt();
            if (to != member) {
                JsonObject notice = new JsonObject();
                notice.addProperty("to", to);
                notice.addProperty("reply_id", id);
                notice.addProperty("read", false);
                arr("topic_reply_messages").add(notice);
            }
            JsonObject result = new JsonObject();
            result.addProperty("replyid", id);
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarReply/GetReplyById", r -> {
            JsonObject reply = byId(arr("topic_replies"), "reply_id", r.intParam("replyId", 0));
            if (reply == null) {
                return NetRoutes.fail(2020404, "评论不存在");
            }
            int member = r.intParam("memberId", 0);
            JsonObject author = AccountRoutes.userById(data, reply.get("memberid").getAsInt());
            JsonObject result = new JsonObject();
            result.add("replyId", reply.get("reply_id"));
            result.add("topicId", reply.get("topic_id"));
            result.add("memberId", reply.get("memberid"));
            result.addProperty("nickName", author == null ? "" : author.get("NickName").getAsString());
            result.addProperty("headPic", author == null ? "" : author.get("HeadImage").getAsString());
            result.add("replyDate", reply.get("reply_date"));
            result.add("tcontent", reply.get("tcontent"));
            result.add("imgList", reply.get("reply_imgs"));
            result.addProperty("isLike", replyLiked(member, reply) ? 1 : 0);
            result.addProperty("isgodreply", 0);
            result.add("likeCount", reply.get("like_count"));
            result.addProperty("replyCount", replies(reply.get("topic_id").getAsInt(), reply.get("reply_id").getAsInt()).size());
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarReply/newGetReplyInfosByReplyId", r -> {
            JsonObject parent = byId(arr("topic_replies"), "reply_id", r.intParam("reply_id", 0));
            if (parent == null) {
                return NetRoutes.fail(2020404, "评论不存在");
            }
            int member = r.intParam("member_id", 0);
            JsonArray all = new JsonArray();
            for (JsonObject sub : replies(parent.get("topic_id").getAsInt(), parent.get("reply_id").getAsInt())) {
                all.add(replyJson(sub, member));
            }
            int size = r.intParam("page_size", 20);
            int index = Math.max(1, r.intParam("page_index", 1));
            JsonObject result = new JsonObject();
            result.addProperty("pageindex", index);
            result.addProperty("pagecount", Math.max(1, (all.size() + size - 1) / size));
            result.add("list", page(all, index, size));
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarTiPick/TopicReplyLikeV260", r -> {
            JsonObject reply = byId(arr("topic_replies"), "reply_id", r.intParam("replyid", 0));
            int member = r.intParam("memberid", 0);
            if (reply == null || member == 0) {
                return NetRoutes.fail(2020405, "点赞失败");
            }
            if (toggle("topic_reply_likes", member + ":" + reply.get("reply_id").getAsInt(), true)) {
                reply.addProperty("like_count", reply.get("like_count").getAsInt() + 1);
                JsonObject post = byId(arr("topic_posts"), "topicid", reply.get("topic_id").getAsInt());
                praise(reply.get("memberid").getAsInt(), member, 2, post, reply.get("reply_id").getAsInt());
            }
            return NetRoutes.ok(null);
        });
        server.route("*", "/api/HeyCarTopic/DeleteTopic", r -> {
            JsonObject post = byId(arr("topic_posts"), "topicid", r.intParam("topicId", 0));
            if (post == null || post.get("memberid").getAsInt() != r.intParam("memberId", 0)) {
                return NetRoutes.fail(2020407, "只能删除自己的内容");
            }
            deletedIds.merge(arr("topic_posts"), post.get("topicid").getAsInt(), Math::max);
            arr("topic_posts").remove(post);
            // its replies go with it
            arr("topic_replies").asList().removeIf(e -> e.getAsJsonObject().get("topic_id").getAsInt() == post.get("topicid").getAsInt());
            return NetRoutes.ok(null);
        });
        // 发布话题图文：postjson 为 {MemberId, TipickId, TContent, Lbs, TopicImages:[{imgurl, width, height}]}
        server.route("*", "/api/HeyCarTopic/AddV260", r -> {
            JsonObject post = new JsonObject();
            try {
                JsonObject json = JsonParser.parseString(r.param("postjson", "{}")).getAsJsonObject();
                post.addProperty("tipickid", json.has("TipickId") ? json.get("TipickId").getAsInt() : 0);
                post.add("content", json.get("TContent"));
                post.add("lbs", json.get("Lbs"));
                JsonArray imgs = new JsonArray();
                if (json.has("TopicImages")) {
                    for (JsonElement e : json.getAsJsonArray("TopicImages")) {
                        imgs.add(e.getAsJsonObject().get("imgurl"));
                    }
                }
                post.add("imgs", imgs);
            } catch (RuntimeException e) {
                return NetRoutes.fail(2020408, "发布内容有误");
            }
            JsonObject user = AccountRoutes.userOf(server, r);
            return publish(user, post);
        });
        // 发布图文动态：postjson 为 {topicmain:{title, memberid, bbsid, bbs}, topiccards:[{des, ctype 2: 文字}, {url, ctype 1: 图片}]}；
        // 成为带标题的帖子（topic_posts 之首，bbsid 为其话题），答复主题 id
        server.route("*", "/api/Young/TopidCardAdd", r -> {
            JsonObject main;
            StringBuilder content = new StringBuilder();
            List<String> imgs = new ArrayList<>();
            try {
                JsonObject json = JsonParser.parseString(r.param("postjson", "{}")).getAsJsonObject();
                main = json.getAsJsonObject("topicmain");
                for (JsonElement e : json.getAsJsonArray("topiccards")) {
                    JsonObject card = e.getAsJsonObject();
                    if ("1".equals(card.get("ctype").getAsString())) {
                        imgs.add(card.get("url").getAsString());
                    } else if (card.has("des")) {
                        content.append(card.get("des").getAsString());
                    }
                }
            } catch (RuntimeException e) {
                return NetRoutes.fail(2020408, "发布内容有误");
            }
            JsonObject user = AccountRoutes.userOf(server, r);
            if (user == null && main.has("memberid")) {
                user = AccountRoutes.userById(data, main.get("memberid").getAsInt());
            }
            if (user == null) {
                return NetRoutes.fail(1001, "请先登录");
            }
            if (content.toString().trim().isEmpty() && imgs.isEmpty()) {
                return NetRoutes.fail(2020408, "请输入内容");
            }
            JsonObject topic = new JsonObject();
            topic.addProperty("topicid", nextId(arr("topic_posts"), "topicid"));
            topic.add("memberid", user.get("UserId"));
            topic.addProperty("tipickid", main.has("bbsid") ? main.get("bbsid").getAsInt() : 0);
            topic.add("tags", new JsonArray());
            topic.addProperty("topictype", 1);
            // the app marks this post a forum post (souretype 1) on its feed
            topic.addProperty("souretype", 1);
            topic.addProperty("title", main.has("title") ? main.get("title").getAsString() : "");
            topic.addProperty("tcontent", content.toString());
            topic.addProperty("tdate", now());
            JsonArray urls = new JsonArray();
            imgs.forEach(urls::add);
            topic.add("imgurl", urls);
            topic.addProperty("likecount", 0);
            topic.addProperty("viewcount", 0);
            topic.addProperty("lbs", "");
            arr("topic_posts").asList().add(0, topic);
            JsonObject answer = NetRoutes.ok(null);
            answer.addProperty("result", topic.get("topicid").getAsString());
            return answer;
        });
        // 图片上传：收下文件，此后在答复的地址上供图
        server.route("*", "/api/Young/upimg", r -> {
            byte[] picture = r.files.get("upimg");
            if (picture == null || picture.length == 0) {
                return NetRoutes.fail(2020410, "请选择图片");
            }
            JsonObject result = new JsonObject();
            result.addProperty("url", server.keep("img.vendor.example", "/heycar/upload/", picture));
            return NetRoutes.ok(result);
        });

        // ---- people ----
        server.route("*", "/api/HeycarUser/AddFollow", r -> follow(r.intParam("userid", 0), r.intParam("otheruserid", 0), true));
        server.route("*", "/api/HeycarUser/UnFollow", r -> follow(r.intParam("userid", 0), r.intParam("otheruserid", 0), false));
        // follow state of the signed-in member (memberId) towards each of targetUserIds (comma separated)
        server.route("*", "/api/HeyCarUser/GetUserFollowingByUserids", r -> {
            int me = r.intParam("memberId", 0);
            JsonArray list = new JsonArray();
            for (String id : r.param("targetUserIds", "").split(",")) {
                JsonObject user = id.trim().matches("\\d+") ? AccountRoutes.userById(data, Integer.parseInt(id.trim())) : null;
                if (user == null) {
                    continue;
                }
                int other = user.get("UserId").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("UserId", other);
                item.add("Nickname", user.get("NickName"));
                item.add("HeadImage", user.get("HeadImage"));
                item.addProperty("IsFollow", followState(me, other));
                item.addProperty("FansCount", count("otheruserid", other));
                item.addProperty("FollowCount", count("userid", other));
                list.add(item);
            }
            JsonObject answer = NetRoutes.ok(null);
            answer.add("result", list);
            return answer;
        });
        server.route("*", "/api/heycaruser/GetUserFollows", r -> {
            int his = r.intParam("hisMemberId", 0);
            int me = r.intParam("myMemberId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("userid").getAsInt() == his) {
                    JsonObject item = person(f.get("otheruserid").getAsInt(), me);
                    if (item != null) {
                        item.add("nickname", item.remove("nickName"));
                        list.add(item);
                    }
                }
            }
            return NetRoutes.ok(listResult(page(list, r.intParam("pageIndex", 1), r.intParam("pageSize", 20))));
        });
        server.route("*", "/api/HeyCarUser/GetUserFans", r -> {
            int his = r.intParam("userid", 0);
            int me = r.intParam("otherUid", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("otheruserid").getAsInt() == his) {
                    JsonObject item = person(f.get("userid").getAsInt(), me);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
            return NetRoutes.ok(listResult(page(list, r.intParam("pageIndex", 1), r.intParam("pageSize", 20))));
        });

        // a user's 图文 posts (kind 1) as forum topics (NetRoutes.feedTopic) and small videos
        server.route("*", "/api/Young/GetMyTopics", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : ofKind(posts(0, r.intParam("memeberId", 0)), 1)) {
                list.add(NetRoutes.feedTopic(data, p));
            }
            int size = r.intParam("pagesize", 20);
            int index = Math.max(1, r.intParam("pageindex", 1));
            JsonObject result = listResult(page(list, index, size));
            result.addProperty("pageindex", index);
            result.addProperty("pagecount", Math.max(1, (list.size() + size - 1) / size));
            result.addProperty("rowcount", list.size());
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/Young/getlistbyuser", r -> {
            int lastId = r.intParam("lastvideoid", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_user_videos")) {
                JsonObject video = e.getAsJsonObject().getAsJsonObject("data");
                if (video.getAsJsonObject("author").get("userid").getAsInt() == r.intParam("userid", 0)
                        && (lastId == 0 || video.get("id").getAsInt() < lastId)) {
                    list.add(e);
                }
            }
            int size = r.intParam("pagesize", r.intParam("count", 20));
            JsonObject result = listResult(page(list, 1, size));
            result.addProperty("isloadmore", list.size() > size ? 1 : 0);
            return NetRoutes.ok(result);
        });

        // ---- car club activities (the event list): hot ones and the interesting ones ----
        server.route("*", "/api/HeyCarTiPick/GetActivityList", r -> {
            JsonObject activities = data.getAsJsonObject("topic_activities");
            JsonObject result = new JsonObject();
            result.add("hotactivitylist", activities.get("hot"));
            result.add("interestingactivitylist", activities.get("interesting"));
            return NetRoutes.ok(result);
        });

        // ---- messages ----
        // the signed-in member's notices (topic_notices, by "to")
        server.route("*", "/api/HeyCarTiPick/GetMyNoticeInfoList", r -> {
            JsonObject user = AccountRoutes.userOf(server, r);
            if (user == null) {
                return NetRoutes.fail(1001, "请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_notices")) {
                if (e.getAsJsonObject().get("to").getAsInt() == user.get("UserId").getAsInt()) {
                    list.add(e);
                }
            }
            return NetRoutes.ok(listResult(page(list, r.intParam("pageIndex", 1), r.intParam("pageSize", 20))));
        });
        // replies to the signed-in member's posts by others, newest first (the messages tab)
        server.route("*", "/api/Young/getpostsreply", r -> {
            JsonObject user = AccountRoutes.userOf(server, r);
            if (user == null) {
                return NetRoutes.fail(1001, "请先登录");
            }
            int me = user.get("UserId").getAsInt();
            JsonArray all = new JsonArray();
            for (JsonElement e : arr("topic_replies")) {
                JsonObject reply = e.getAsJsonObject();
                JsonObject post = byId(arr("topic_posts"), "topicid", reply.get("topic_id").getAsInt());
                if (post == null || post.get("memberid").getAsInt() != me || reply.get("memberid").getAsInt() == me) {
                    continue;
                }
                JsonObject author = AccountRoutes.userById(data, reply.get("memberid").getAsInt());
                JsonObject target = byId(arr("topic_replies"), "reply_id", reply.get("target_reply_id").getAsInt());
                JsonObject targetAuthor = target == null ? null : AccountRoutes.userById(data, target.get("memberid").getAsInt());
                JsonObject item = new JsonObject();
                item.add("Id", reply.get("reply_id"));
                item.add("ReplyId", reply.get("reply_id"));
                item.addProperty("ReplyType", target == null ? 1 : 2);
                item.add("ReplyMemberId", reply.get("memberid"));
                item.addProperty("ReplyName", author == null ? "" : author.get("NickName").getAsString());
                item.addProperty("ReplyImg", author == null ? "" : author.get("HeadImage").getAsString());
                item.add("ReplyContent", reply.get("tcontent"));
                item.addProperty("BeReplyId", target == null ? 0 : target.get("reply_id").getAsInt());
                item.addProperty("BeReplyMemberId", target == null ? me : target.get("memberid").getAsInt());
                item.addProperty("BeReplyName", targetAuthor == null ? user.get("NickName").getAsString() : targetAuthor.get("NickName").getAsString());
                item.addProperty("BeReplayContent", target == null ? post.get("tcontent").getAsString() : target.get("tcontent").getAsString());
                item.addProperty("PostsMemberId", me);
                item.add("PostsId", post.get("topicid"));
                item.add("PostsTitle", post.get("tcontent"));
                item.add("BBSId", post.get("tipickid"));
                item.addProperty("ReplyTime", reply.get("reply_date").getAsString().replace(' ', 'T'));
                JsonObject comment = reply.get("parent_reply_id").getAsInt() == 0 ? reply
                        : byId(arr("topic_replies"), "reply_id", reply.get("parent_reply_id").getAsInt());
                item.addProperty("Floor", replies(post.get("topicid").getAsInt(), 0).indexOf(comment) + 1);
                item.addProperty("page", 1);
                all.add(item);
            }
            int size = Math.max(1, r.intParam("pagesize", 20));
            int index = Math.max(1, r.intParam("pageindex", 1));
            JsonObject result = listResult(page(reverse(all), index, size));
            result.addProperty("rowcount", all.size());
            result.addProperty("pagecount", (all.size() + size - 1) / size);
            result.addProperty("pageindex", index);
            return NetRoutes.ok(result);
        });
        server.route("*", "/api/HeyCarPraise/GetMyPraiseListV260", r -> {
            int me = r.intParam("memberId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_praises")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("to").getAsInt() == me) {
                    JsonObject item = p.deepCopy();
                    item.remove("to");
                    item.remove("read");
                    list.add(item);
                }
            }
            return NetRoutes.ok(listResult(page(reverse(list), r.intParam("pageindex", 1), r.intParam("pagesize", 20))));
        });
        server.route("*", "/api/HeyCarTiPick/GetMyReplyMessagesList", r -> {
            int me = r.intParam("member_id", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("topic_reply_messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("to").getAsInt() != me) {
                    continue;
                }
                JsonObject reply = byId(arr("topic_replies"), "reply_id", m.get("reply_id").getAsInt());
                if (reply == null) {
                    continue;
                }
                JsonObject author = AccountRoutes.userById(data, reply.get("memberid").getAsInt());
                JsonObject post = byId(arr("topic_posts"), "topicid", reply.get("topic_id").getAsInt());
                JsonObject target = byId(arr("topic_replies"), "reply_id", reply.get("target_reply_id").getAsInt());
                JsonObject item = new JsonObject();
                item.add("reply_id", reply.get("reply_id"));
                item.add("target_reply_id", reply.get("target_reply_id"));
                item.add("topic_id", reply.get("topic_id"));
                item.add("member_id", reply.get("memberid"));
                item.addProperty("head_pic", author == null ? "" : author.get("HeadImage").getAsString());
                item.addProperty("nick_name", author == null ? "" : author.get("NickName").getAsString());
                item.add("reply_date", reply.get("reply_date"));
                item.addProperty("tType", target == null ? 1 : 2);
                item.addProperty("topic_type", post == null ? 1 : post.get("topictype").getAsInt());
                item.addProperty("topic_content", post == null ? "" : post.get("tcontent").getAsString());
                item.add("topic_imgs", post == null ? new JsonArray() : post.get("imgurl"));
                item.addProperty("target_tcontent", target == null ? "" : target.get("tcontent").getAsString());
                item.add("target_reply_imgs", target == null ? new JsonArray() : target.get("reply_imgs"));
                item.add("tcontent", reply.get("tcontent"));
                item.add("reply_imgs", reply.get("reply_imgs"));
                list.add(item);
            }
            return NetRoutes.ok(listResult(page(reverse(list), r.intParam("page_index", 1), r.intParam("page_size", 20))));
        });
        server.route("*", "/api/HeyCarTiPick/ReadReply", r -> markRead("topic_reply_messages", r.intParam("memberId", 0)));
        server.route("*", "/api/HeyCarTiPick/ReadLike", r -> markRead("topic_praises", r.intParam("memberId", 0)));
        server.route("*", "/api/HeyCarTiPick/ReadMyNoticeInfo", r -> {
            JsonObject user = AccountRoutes.userOf(server, r);
            return user == null ? NetRoutes.fail(1001, "请先登录") : markRead("topic_notices", user.get("UserId").getAsInt());
        });
        // the likes page reports its likes read (memberId)
        server.route("*", "/api/HeycarUser/SetPushOn", r -> markRead("topic_praises", r.intParam("memberId", 0)));
        server.route("*", "/api/HeyCarTiPick/GetMyMessgeCountV259", r -> {
            JsonObject user = AccountRoutes.userOf(server, r);
            int me = user == null ? 0 : user.get("UserId").getAsInt();
            int replies = unread("topic_reply_messages", me);
            int likes = unread("topic_praises", me);
            int notices = unread("topic_notices", me);
            JsonObject task = new JsonObject();
            task.addProperty("showred", 0);
            task.addProperty("type", 0);
            task.addProperty("rednum", 0);
            task.addProperty("information", "");
            JsonObject result = new JsonObject();
            result.addProperty("replycount", replies);
            result.addProperty("likecount", likes);
            result.addProperty("noticecount", notices);
            result.addProperty("totalcount", replies + likes + notices);
            result.add("myTaskMessge", task);
            return NetRoutes.ok(result);
        });
    }

    // ---- helpers ----

    private JsonArray arr(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    private static JsonObject byId(JsonArray items, String field, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(field).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The highest id deleted from each list: an id is never given twice. */
    private final Map<JsonArray, Integer> deletedIds = new IdentityHashMap<>();

    private int nextId(JsonArray items, String field) {
        int id = deletedIds.getOrDefault(items, 0);
        for (JsonElement e : items) {
            id = Math.max(id, e.getAsJsonObject().get(field).getAsInt());
        }
        return id + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page (1-based index) of the items. */
    static JsonArray page(JsonArray items, int index, int size) {
        JsonArray page = new JsonArray();
        int from = (Math.max(1, index) - 1) * size;
        for (int i = from; i < items.size() && i < from + size; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonArray reverse(JsonArray items) {
        JsonArray out = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject listResult(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private JsonArray tipickList(String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("topic_tipicks")) {
            JsonObject t = e.getAsJsonObject();
            if (kind.equals(t.get("kind").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("tipickid", t.get("id"));
                item.add("title", t.get("title"));
                item.add("imgurl", t.get("imgurl"));
                list.add(item);
            }
        }
        return list;
    }

    private boolean followsTipick(int member, int tipick) {
        return member != 0 && arr("topic_tipick_follows").contains(new com.google.gson.JsonPrimitive(member + ":" + tipick));
    }

    private JsonObject followTipick(StubServer.Request r, boolean follow) {
        int member = r.intParam("memberid", 0);
        int tipick = r.intParam("tipickid", 0);
        if (member == 0) {
            return NetRoutes.fail(1001, "请先登录");
        }
        if (byId(arr("topic_tipicks"), "id", tipick) == null) {
            return NetRoutes.fail(2020404, "话题不存在");
        }
        toggle("topic_tipick_follows", member + ":" + tipick, follow);
        return NetRoutes.ok(null);
    }

    /** Adds (on) or removes (off) a "a:b" key; true when it changed. */
    private boolean toggle(String key, String value, boolean on) {
        com.google.gson.JsonPrimitive item = new com.google.gson.JsonPrimitive(value);
        JsonArray set = arr(key);
        if (on && !set.contains(item)) {
            set.add(item);
            return true;
        }
        if (!on && set.contains(item)) {
            set.remove(item);
            return true;
        }
        return false;
    }

    /** Posts of one topic square (0: all) and one author (0: all), newest first. */
    private List<JsonObject> posts(int tipick, int author) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("topic_posts")) {
            JsonObject p = e.getAsJsonObject();
            if ((tipick == 0 || p.get("tipickid").getAsInt() == tipick)
                    && (author == 0 || p.get("memberid").getAsInt() == author)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject p) -> p.get("topicid").getAsInt()).reversed());
        return list;
    }

    /** The posts of one kind (see kind). */
    private List<JsonObject> ofKind(List<JsonObject> posts, int kind) {
        posts.removeIf(p -> kind(data, p) != kind);
        return posts;
    }

    private boolean liked(int member, JsonObject post) {
        return arr("topic_likes").contains(new com.google.gson.JsonPrimitive(member + ":" + post.get("topicid").getAsInt()));
    }

    private boolean replyLiked(int member, JsonObject reply) {
        return arr("topic_reply_likes").contains(new com.google.gson.JsonPrimitive(member + ":" + reply.get("reply_id").getAsInt()));
    }

    private int count(String field, int id) {
        int n = 0;
        for (JsonElement e : arr("topic_follows")) {
            if (e.getAsJsonObject().get(field).getAsInt() == id) {
                n++;
            }
        }
        return n;
    }

    private boolean isFollowing(int member, int other) {
        return isFollowing(data, member, other);
    }

    private static boolean isFollowing(JsonObject data, int member, int other) {
        for (JsonElement e : data.getAsJsonArray("topic_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userid").getAsInt() == member && f.get("otheruserid").getAsInt() == other) {
                return true;
            }
        }
        return false;
    }

    /** Follow state of me towards other: 0 none, 1 following, 2 followed by, 3 both, 4 myself. */
    private int followState(int me, int other) {
        return followState(data, me, other);
    }

    static int followState(JsonObject data, int me, int other) {
        if (me == other) {
            return 4;
        }
        boolean mine = isFollowing(data, me, other);
        boolean theirs = isFollowing(data, other, me);
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    private JsonObject follow(int me, int other, boolean on) {
        if (me == 0 || AccountRoutes.userById(data, me) == null) {
            return NetRoutes.fail(1001, "请先登录");
        }
        if (AccountRoutes.userById(data, other) == null || me == other) {
            return NetRoutes.fail(2020409, "不能关注该用户");
        }
        JsonElement existing = null;
        for (JsonElement e : arr("topic_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userid").getAsInt() == me && f.get("otheruserid").getAsInt() == other) {
                existing = e;
            }
        }
        if (on && existing == null) {
            JsonObject f = new JsonObject();
            f.addProperty("userid", me);
            f.addProperty("otheruserid", other);
            arr("topic_follows").add(f);
        } else if (!on && existing != null) {
            arr("topic_follows").remove(existing);
        }
        JsonObject answer = NetRoutes.ok(null);
        answer.addProperty("result", String.valueOf(followState(me, other)));
        return answer;
    }

    private JsonObject person(int id, int me) {
        JsonObject user = AccountRoutes.userById(data, id);
        if (user == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("userId", id);
        item.add("nickName", user.get("NickName"));
        item.add("headImage", user.get("HeadImage"));
        item.add("mSign", user.get("Msign"));
        item.addProperty("isFollow", followState(me, id));
        return item;
    }

    /**
     * A post's kind (souretype on the recommended feed; the 话题 lists hold 2, the 图文 list 1): the one
     * its publish route kept (1 a forum post, TopidCardAdd; 2 a square's post, AddV260), else 2 for a post
     * in a square, 1 for one in none.
     */
    static int kind(JsonObject data, JsonObject post) {
        if (post.has("souretype")) {
            return post.get("souretype").getAsInt();
        }
        return byId(data.getAsJsonArray("topic_tipicks"), "id", post.get("tipickid").getAsInt()) != null ? 2 : 1;
    }

    /** A post's text as the topic lists and its page show it: its title (if any), then its text. */
    static String text(JsonObject post) {
        return text(post.has("title") ? post.get("title").getAsString() : "", post.get("tcontent").getAsString());
    }

    static String text(String title, String content) {
        return title.isEmpty() ? content : title + "。" + content;
    }

    /** A video post's video as the topic lists and its page read it (videoid, cover, duration text); null for others. */
    static JsonObject video(JsonObject post) {
        if (!post.has("video")) {
            return null;
        }
        JsonObject video = post.getAsJsonObject("video");
        JsonObject item = new JsonObject();
        item.add("videoid", video.get("videoid"));
        item.add("videoimg", video.get("videoimg"));
        item.add("durationdetails", video.get("duration"));
        return item;
    }

    private JsonArray images(JsonObject post) {
        JsonArray list = new JsonArray();
        for (JsonElement url : post.getAsJsonArray("imgurl")) {
            JsonObject image = new JsonObject();
            image.add("imgurl", url);
            image.addProperty("width", 800);
            image.addProperty("height", 600);
            list.add(image);
        }
        return list;
    }

    private static JsonArray imgs(String joined) {
        JsonArray list = new JsonArray();
        for (String url : joined.split(",")) {
            if (!url.trim().isEmpty()) {
                list.add(url.trim());
            }
        }
        return list;
    }

    /** The comments of a post (parent 0) or the replies under one comment, oldest first. */
    private List<JsonObject> replies(int topicId, int parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("topic_replies")) {
            JsonObject reply = e.getAsJsonObject();
            if (reply.get("topic_id").getAsInt() == topicId && reply.get("parent_reply_id").getAsInt() == parent) {
                list.add(reply);
            }
        }
        return list;
    }

    static int replyCount(JsonObject data, int topicId) {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("topic_replies")) {
            if (e.getAsJsonObject().get("topic_id").getAsInt() == topicId) {
                n++;
            }
        }
        return n;
    }

    private JsonObject replyJson(JsonObject reply, int member) {
        JsonObject author = AccountRoutes.userById(data, reply.get("memberid").getAsInt());
        JsonObject target = byId(arr("topic_replies"), "reply_id", reply.get("target_reply_id").getAsInt());
        JsonObject targetAuthor = target == null ? null : AccountRoutes.userById(data, target.get("memberid").getAsInt());
        JsonObject item = new JsonObject();
        item.add("reply_id", reply.get("reply_id"));
        item.add("id", reply.get("reply_id"));
        item.add("topic_id", reply.get("topic_id"));
        item.add("memberid", reply.get("memberid"));
        item.addProperty("nick_name", author == null ? "" : author.get("NickName").getAsString());
        item.addProperty("head_pic", author == null ? "" : author.get("HeadImage").getAsString());
        item.add("tcontent", reply.get("tcontent"));
        item.add("reply_imgs", reply.get("reply_imgs"));
        item.add("reply_date", reply.get("reply_date"));
        item.add("like_count", reply.get("like_count"));
        item.addProperty("islike", replyLiked(member, reply) ? 1 : 0);
        item.addProperty("isgodreply", 0);
        item.add("target_reply_id", reply.get("target_reply_id"));
        if (targetAuthor != null && reply.get("parent_reply_id").getAsInt() != reply.get("target_reply_id").getAsInt()) {
            item.add("target_memberid", target.get("memberid"));
            item.add("target_nickname", targetAuthor.get("NickName"));
        }
        return item;
    }

    /** Topic rows as the list screens read them; latest lists page by lastId (0 or -1: the first page), others by pageIndex. */
    private JsonObject topicList(List<JsonObject> posts, StubServer.Request r, int member, boolean byLastId) {
        JsonArray all = new JsonArray();
        int lastId = r.intParam("lastId", 0);
        for (JsonObject p : posts) {
            if (byLastId && lastId > 0 && p.get("topicid").getAsInt() >= lastId) {
                continue;
            }
            all.add(row(p, member));
        }
        int size = r.intParam("pageSize", 20);
        JsonArray list = byLastId ? page(all, 1, size) : page(all, r.intParam("pageIndex", 1), size);
        JsonObject result = new JsonObject();
        result.add("topiclist", list);
        return NetRoutes.ok(result);
    }

    private JsonObject row(JsonObject p, int member) {
        JsonObject author = AccountRoutes.userById(data, p.get("memberid").getAsInt());
        JsonObject tipick = byId(arr("topic_tipicks"), "id", p.get("tipickid").getAsInt());
        JsonObject row = new JsonObject();
        row.add("topicid", p.get("topicid"));
        row.add("lastid", p.get("topicid"));
        row.add("memberid", p.get("memberid"));
        row.add("tipickid", p.get("tipickid"));
        row.addProperty("tipickname", tipick == null ? "" : tipick.get("title").getAsString());
        row.add("topictype", p.get("topictype"));
        row.addProperty("headpic", author == null ? "" : author.get("HeadImage").getAsString());
        row.addProperty("nickname", author == null ? "" : author.get("NickName").getAsString());
        row.add("tdate", p.get("tdate"));
        row.addProperty("replycount", replyCount(data, p.get("topicid").getAsInt()));
        row.add("likecount", p.get("likecount"));
        row.addProperty("islike", liked(member, p) ? 1 : 0);
        row.addProperty("isFollow", followState(member, p.get("memberid").getAsInt()));
        row.addProperty("tcontent", text(p));
        row.add("lbs", p.get("lbs"));
        row.add("imgurl", p.get("imgurl"));
        row.add("topicimageslist", images(p));
        row.add("video", video(p));
        row.add("reply", new JsonArray());
        return row;
    }

    private JsonObject publish(JsonObject user, JsonObject post) {
        if (user == null) {
            return NetRoutes.fail(1001, "请先登录");
        }
        String content = post.has("content") ? post.get("content").getAsString() : "";
        JsonArray urls = new JsonArray();
        if (post.has("imgs")) {
            for (JsonElement e : post.getAsJsonArray("imgs")) {
                urls.add(e.isJsonObject() ? e.getAsJsonObject().get("url") : e);
            }
        }
        if (content.trim().isEmpty() && urls.size() == 0) {
            return NetRoutes.fail(2020408, "请输入内容");
        }
        int id = nextId(arr("topic_posts"), "topicid");
        JsonObject p = new JsonObject();
        p.addProperty("topicid", id);
        p.addProperty("tipickid", post.has("tipickid") ? post.get("tipickid").getAsInt() : 0);
        p.add("memberid", user.get("UserId"));
        p.addProperty("topictype", 1);
        p.addProperty("souretype", 2);
        p.addProperty("tcontent", content);
        p.addProperty("tdate", now());
        p.add("imgurl", urls);
        p.addProperty("likecount", 0);
        p.addProperty("viewcount", 0);
        p.addProperty("lbs", post.has("lbs") ? post.get("lbs").getAsString() : "");
        arr("topic_posts").asList().add(0, p);
        JsonObject result = new JsonObject();
        result.addProperty("topicid", id);
        result.addProperty("msg", "发布成功");
        return NetRoutes.ok(result);
    }

    /** Records a like for the liked user's praise list (likeType 1 post, 2 comment). */
    private void praise(int to, int from, int likeType, JsonObject post, int replyId) {
        if (to == from) {
            return;
        }
        JsonObject author = AccountRoutes.userById(data, from);
        JsonObject p = new JsonObject();
        p.addProperty("to", to);
        p.addProperty("read", false);
        p.addProperty("replyId", replyId);
        p.addProperty("targetReplyId", replyId);
        p.addProperty("topicId", post == null ? 0 : post.get("topicid").getAsInt());
        p.addProperty("memberId", from);
        p.addProperty("headPicUrl", author == null ? "" : author.get("HeadImage").getAsString());
        p.addProperty("nickName", author == null ? "" : author.get("NickName").getAsString());
        p.addProperty("praiseTimeStamp", System.currentTimeMillis() / 1000);
        p.addProperty("likeType", likeType);
        p.addProperty("topictype", post == null ? 1 : post.get("topictype").getAsInt());
        p.addProperty("content", post == null ? "" : post.get("tcontent").getAsString());
        p.add("originalImgs", post == null ? new JsonArray() : post.get("imgurl"));
        arr("topic_praises").add(p);
    }

    private int unread(String key, int me) {
        int n = 0;
        for (JsonElement e : arr(key)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("to").getAsInt() == me && !m.get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    private JsonObject markRead(String key, int me) {
        for (JsonElement e : arr(key)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("to").getAsInt() == me) {
                m.addProperty("read", true);
            }
        }
        return NetRoutes.ok(null);
    }
}
