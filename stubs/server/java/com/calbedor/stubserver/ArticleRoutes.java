package com.calbedor.stubserver;

import static com.calbedor.stubserver.NetRoutes.fail;
import static com.calbedor.stubserver.NetRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The article module's endpoints: channel navigation (metadata), the news lists by
 * channel, the article final page, comment lists and publishing a comment, the chat history of a
 * comment thread, the favourites kept on the server (sync and list), the bulletin (快报) pages with
 * their messages, series, message comments and likes, the new-bulletin and live reminders, the
 * gray-control switches and the new-item count of the first page. Data under
 * the "article_" keys of article.json (the first page's recommended and older feeds page through
 * article_news): article_navigation (one navigation per key),
 * article_news (items with the channels they belong to), article_comments (by object id: an
 * article's, a video's, a small video's or a bulletin message's), article_bulletins, article_live_tips and
 * article_graycontrol. A published comment shows in later comment lists and raises the item's
 * reply count; one sent on a picture of an article (its imgurl, kept as the comment's "picurl")
 * also shows in that picture's comment list. Questions asked of an author (article_questions)
 * show in that author's question list. The topic final page shows a topic of article_topics.
 */
public class ArticleRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final JsonObject data = server.data();

        // 栏目导航：每个栏目一条 JSON 字符串
        server.route("*", "/news_v8.8.5/mobile/metadata.ashx", request -> {
            JsonArray metalist = new JsonArray();
            for (JsonElement navigation : data.getAsJsonArray("article_navigation")) {
                metalist.add(navigation.toString());
            }
            JsonObject result = new JsonObject();
            result.add("metalist", metalist);
            return ok(result);
        });

        // 资讯列表：nt 栏目，p 页码，s 每页条数
        server.route("*", "/news_v8.8.5/news/newslist", request -> {
            String channel = request.param("nt", "0");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("article_news")) {
                JsonObject item = e.getAsJsonObject();
                if (inChannel(item, channel)) {
                    items.add(item);
                }
            }
            int page = Math.max(1, request.intParam("p", 1));
            int size = Math.max(1, request.intParam("s", 20));
            int from = Math.min(items.size(), (page - 1) * size);
            int to = Math.min(items.size(), from + size);
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(from, to)) {
                list.add(newsCard(item));
            }
            JsonObject result = new JsonObject();
            result.addProperty("rowcount", items.size());
            result.addProperty("pagecount", (items.size() + size - 1) / size);
            result.addProperty("isloadmore", to < items.size());
            result.addProperty("newslistpvid", "pv-" + channel + "-" + page);
            result.addProperty("newslistupcount", 0);
            result.add("newslist", list);
            return ok(result);
        });

        // 文章最终页：n 文章id
        server.route("*", "/cont_v8.8.5/content/news/newscontent", request -> {
            JsonObject item = newsById(data, request.intParam("n", 0));
            if (item == null) {
                return page("文章不存在", "<p>文章不存在</p>");
            }
            return page(item.get("title").getAsString(),
                    "<h1>" + item.get("title").getAsString() + "</h1><p>" + text(item, "content") + "</p>");
        });

        // 话题最终页：topicid 话题id（article_topics 的 data.id）
        server.route("*", "/cont_v8.8.5/news/topicfinalpage.aspx", request -> {
            JsonObject topic = topicById(data, request.intParam("topicid", 0));
            if (topic == null) {
                return page("话题不存在", "<p>话题不存在</p>");
            }
            return page(topic.get("title").getAsString(), "<h1>" + topic.get("title").getAsString() + "</h1>");
        });

        // 文章正文（朗读用）：n 文章id，答 id、标题、正文
        server.route("*", "/cont_v8.8.5/news/newstext", request -> {
            JsonObject item = newsById(data, request.intParam("n", 0));
            if (item == null) {
                return fail(404, "文章不存在");
            }
            JsonObject result = new JsonObject();
            result.add("id", item.get("id"));
            result.add("title", item.get("title"));
            result.addProperty("content", text(item, "content"));
            return ok(result);
        });

        // 评论列表：文章 n，视频 vi，说客等同一存储；lastid 之前（更早）的 s 条
        StubServer.Handler comments = request -> {
            String objId = request.param("n", request.param("vi", request.param("newsid", "0")));
            int size = Math.max(1, request.intParam("s", request.intParam("pagesize", 20)));
            int lastId = request.intParam("lastid", 0);
            JsonArray all = commentsOf(data, objId);
            JsonArray list = new JsonArray();
            int remaining = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject();
                if (lastId > 0 && comment.get("id").getAsInt() >= lastId) {
                    continue;
                }
                if (list.size() < size) {
                    list.add(comment);
                } else {
                    remaining++;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("pageid", list.size() == 0 ? "0"
                    : String.valueOf(list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt()));
            result.addProperty("isloadmore", remaining > 0);
            result.addProperty("totalcount", String.valueOf(all.size()));
            result.add("hotlist", new JsonArray());
            result.add("list", list);
            return ok(result);
        };
        server.route("*", "/reply_v7.9.0/news/comments", comments);
        server.route("*", "/reply_v7.9.0/news/videocomments", comments);
        server.route("*", "/reply_v7.9.0/news/shuokecomments", comments);
        server.route("*", "/reply_v7.9.0/news/thridcomments", comments);
        server.route("*", "/reply_v7.9.0/news/newstopiccomments.ashx", comments);
        // 小视频评论（播放页的评论面板）：vi 小视频，与发表评论（objid 即小视频 id）同一存储
        server.route("*", "/api/Young/getsmallvideocommentlist", comments);

        // 图集中一张图的评论：objid 文章，imgurl 那张图（随评论发来的 imgurl），pageindex 页码（从 1 起），pagesize 每页条数；新的在前
        server.route("*", "/reply_v7.9.0/news/NewsImgReplyList.ashx", request -> {
            List<JsonObject> ofPicture = new ArrayList<>();
            for (JsonElement e : commentsOf(data, request.param("objid", "0"))) {
                if (request.param("imgurl", "").equals(text(e.getAsJsonObject(), "picurl"))) {
                    ofPicture.add(0, e.getAsJsonObject());
                }
            }
            int size = Math.max(1, request.intParam("pagesize", 20));
            int page = Math.max(1, request.intParam("pageindex", 1));
            int from = Math.min(ofPicture.size(), (page - 1) * size);
            int to = Math.min(ofPicture.size(), from + size);
            JsonArray list = new JsonArray();
            ofPicture.subList(from, to).forEach(list::add);
            JsonObject result = new JsonObject();
            result.addProperty("rowcount", ofPicture.size());
            result.addProperty("pagecount", (ofPicture.size() + size - 1) / size);
            result.addProperty("pageindex", page);
            result.addProperty("totalcount", String.valueOf(ofPicture.size()));
            result.addProperty("isloadmore", to < ofPicture.size());
            result.add("hotlist", new JsonArray());
            result.add("list", list);
            return ok(result);
        });

        // 发表评论：objid 对象，txtcontent 内容，TargetReplyId 回复的评论，imgurl 图集中评论的那张图
        server.route("*", "/api/createapp.json", request -> {
            String objId = request.param("objid", "");
            String content = request.param("txtcontent", "");
            if (objId.isEmpty() || content.trim().isEmpty()) {
                return fail(1001, "评论内容不能为空");
            }
            JsonObject user = userByTicket(data, request.param("authorization", ""));
            if (user == null) {
                return fail(121, "请先登录");
            }
            JsonArray all = commentsOf(data, objId);
            int id = nextCommentId(data);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            // a picture's comment takes its floor among that picture's comments, as its list numbers them
            String picture = request.param("imgurl", "");
            int floor = 1;
            for (JsonElement e : all) {
                floor += picture.isEmpty() || picture.equals(text(e.getAsJsonObject(), "picurl")) ? 1 : 0;
            }
            comment.addProperty("floor", floor);
            comment.addProperty("nameid", user.get("UserId").getAsInt());
            comment.addProperty("name", user.get("NickName").getAsString());
            comment.addProperty("namepic", text(user, "Minpic"));
            comment.addProperty("content", content);
            comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            comment.addProperty("upcount", 0);
            if (!picture.isEmpty()) {
                comment.addProperty("picurl", picture);
            }
            JsonObject target = null;
            int targetId = request.intParam("TargetReplyId", 0);
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("id").getAsInt() == targetId) {
                    target = e.getAsJsonObject();
                }
            }
            if (target != null) {
                comment.addProperty("sourcecontent", text(target, "content"));
                comment.addProperty("sourcename", text(target, "name"));
                comment.addProperty("sourcenameid", target.get("nameid").getAsInt());
                comment.addProperty("showchat", true);
            }
            all.add(comment);
            JsonObject news = newsById(data, parseInt(objId));
            if (news != null) {
                news.addProperty("replycount", String.valueOf(all.size()));
            }
            JsonObject result = new JsonObject();
            result.addProperty("RFloor", comment.get("floor").getAsInt());
            result.addProperty("ReplyId", id);
            result.addProperty("replydate", comment.get("time").getAsString());
            result.addProperty("RContent", content);
            result.addProperty("RMemberId", user.get("UserId").getAsInt());
            result.addProperty("RMemberName", user.get("NickName").getAsString());
            if (target != null) {
                JsonObject quote = new JsonObject();
                quote.addProperty("RContent", text(target, "content"));
                quote.addProperty("RMemberName", text(target, "name"));
                quote.addProperty("ImageUrl", "");
                quote.addProperty("HttpsImageUrl", "");
                result.add("Quote", quote);
            }
            return ok(result);
        });

        // 向作者提问：id 作者，txtContent 问题；登录用户的问题记在 article_questions 下
        server.route("*", "/ReceiveRequest/HandlerComment.ashx", request -> {
            String masterId = request.param("id", "");
            String content = request.param("txtContent", "");
            if (masterId.isEmpty() || content.trim().isEmpty()) {
                return fail(1001, "提问内容不能为空");
            }
            JsonObject user = userByTicket(data, request.param("authorization", ""));
            if (user == null) {
                return fail(121, "请先登录");
            }
            JsonArray questions = questionsOf(data, masterId);
            JsonObject question = new JsonObject();
            question.addProperty("rid", questions.size() + 1);
            question.addProperty("replyid", questions.size() + 1);
            question.addProperty("rname", user.get("NickName").getAsString());
            question.addProperty("rheadimg", text(user, "Minpic"));
            question.addProperty("rdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            question.addProperty("rcontent", content);
            questions.add(question);
            return ok(null);
        });

        // 作者的问答列表：uid 作者，pageid 上页最后一条的 rid（0 为首页），size 每页条数
        server.route("*", "/news_v8.8.5/news/authorquestion.ashx", request -> {
            JsonArray questions = questionsOf(data, request.param("uid", ""));
            int after = request.intParam("pageid", 0);
            int size = request.intParam("size", 10);
            JsonArray page = new JsonArray();
            boolean more = false;
            for (int i = questions.size() - 1; i >= 0; i--) {
                JsonObject q = questions.get(i).getAsJsonObject();
                if (after > 0 && q.get("rid").getAsInt() >= after) {
                    continue;
                }
                if (page.size() == size) {
                    more = true;
                    break;
                }
                page.add(q);
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", more);
            result.addProperty("pageid", page.size() == 0 ? "0" : page.get(page.size() - 1).getAsJsonObject().get("rid").getAsString());
            result.addProperty("newquestionnum", 0);
            result.add("qalist", page);
            return ok(result);
        });

        // 对话详情：objid 下 usera 与 userb 之间的评论，按时间先后
        server.route("*", "/reply_v7.9.0/news/chatdetail.ashx", request -> {
            String objId = request.param("objid", "0");
            int userA = request.intParam("usera", 0);
            int userB = request.intParam("userb", 0);
            int size = Math.max(1, request.intParam("pagesize", 20));
            int lastId = request.intParam("lastid", 0);
            JsonArray list = new JsonArray();
            boolean more = false;
            for (JsonElement e : commentsOf(data, objId)) {
                JsonObject comment = e.getAsJsonObject();
                int author = comment.get("nameid").getAsInt();
                if ((author != userA && author != userB) || comment.get("id").getAsInt() <= lastId) {
                    continue;
                }
                if (list.size() < size) {
                    list.add(comment);
                } else {
                    more = true;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", more);
            result.addProperty("lastid", list.size() == 0 ? String.valueOf(lastId)
                    : String.valueOf(list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt()));
            result.add("commentlist", list);
            return ok(result);
        });

        // 同步收藏：data 为 JSON（authorization 与各类型的 objid/action/time 列表）
        server.route("*", "/api/collection/AppSyncCollection", request -> {
            JsonObject body = com.google.gson.JsonParser.parseString(request.param("data", "{}")).getAsJsonObject();
            String token = body.has("authorization") ? body.get("authorization").getAsString() : "";
            if (token.isEmpty()) {
                return fail(121, "请先登录");
            }
            JsonObject mine = favoritesOf(data, token);
            String[][] lists = {{"articlelist", "5"}, {"videolist", "12"}, {"shuokelist", "10"}};
            for (String[] list : lists) {
                if (!body.has(list[0]) || body.get(list[0]).isJsonNull()) {
                    continue;
                }
                JsonObject ofType = mine.has(list[1]) ? mine.getAsJsonObject(list[1]) : new JsonObject();
                for (JsonElement e : body.getAsJsonArray(list[0])) {
                    JsonObject change = e.getAsJsonObject();
                    String objId = change.get("objid").getAsString();
                    if (change.get("action").getAsInt() == 1) {
                        ofType.remove(objId);
                    } else {
                        ofType.addProperty(objId, change.has("time") && !change.get("time").isJsonNull()
                                ? change.get("time").getAsString() : "");
                    }
                }
                mine.add(list[1], ofType);
            }
            return ok(null);
        });

        // 收藏列表：au 用户，t 类型（5 文章，12 视频，10 说客）
        server.route("*", "/user_v8.1.0/User/GetCollectList.ashx", request -> {
            JsonObject ofType = favoritesOf(data, request.param("au", "")).getAsJsonObject(request.param("t", "5"));
            JsonArray list = new JsonArray();
            if (ofType != null) {
                for (java.util.Map.Entry<String, JsonElement> e : ofType.entrySet()) {
                    JsonObject news = newsById(data, parseInt(e.getKey()));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", parseInt(e.getKey()));
                    item.addProperty("typeId", 3);
                    item.addProperty("title", news == null ? "" : text(news, "title"));
                    item.addProperty("imgURL", news == null ? "" : text(news, "imgurl"));
                    item.addProperty("publishtime", news == null ? "" : text(news, "time"));
                    item.addProperty("time", e.getValue().getAsString());
                    list.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });

        // 快报页：n 快报 id，lastid 之后的消息（o 1 新的在前，0 旧的在前），每页 10 条
        server.route("*", "/fastnews_v8.5.5/content/News/fastnewscontent", request -> {
            JsonObject bulletin = bulletinById(data, request.param("n", ""));
            if (bulletin == null) {
                JsonObject gone = new JsonObject();
                JsonObject newsData = new JsonObject();
                newsData.addProperty("showstate", 0);
                gone.add("newsdata", newsData);
                gone.add("msglist", new JsonArray());
                return ok(gone);
            }
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement e : bulletin.getAsJsonArray("messages")) {
                messages.add(e.getAsJsonObject());
            }
            if ("1".equals(request.param("o", "1"))) {
                java.util.Collections.reverse(messages);
            }
            int lastId = request.intParam("lastid", 0);
            int start = 0;
            if (lastId > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).get("newsid").getAsInt() == lastId) {
                        start = i + 1;
                    }
                }
            }
            int end = Math.min(messages.size(), start + 10);
            JsonArray page = new JsonArray();
            for (JsonObject message : messages.subList(start, end)) {
                JsonObject card = message.deepCopy();
                card.addProperty("replycount", String.valueOf(commentsOf(data, String.valueOf(card.get("newsid").getAsInt())).size()));
                page.add(card);
            }
            JsonObject result = new JsonObject();
            result.add("newsdata", bulletin.get("newsdata"));
            result.add("article", bulletin.get("article"));
            result.add("msglist", page);
            result.addProperty("isloadmore", end < messages.size());
            result.addProperty("lastid", page.size() == 0 ? String.valueOf(lastId)
                    : String.valueOf(page.get(page.size() - 1).getAsJsonObject().get("newsid").getAsInt()));
            return ok(result);
        });

        // 快报相关车系
        server.route("*", "/fastnews_v8.5.5/news/fastnewseries", request -> {
            JsonObject bulletin = bulletinById(data, request.param("n", ""));
            JsonObject result = new JsonObject();
            result.add("list", bulletin == null ? new JsonArray() : bulletin.get("series"));
            return ok(result);
        });

        // 快报消息的评论页：m 消息 id；第一页带消息本身
        server.route("*", "/reply_v7.9.0/News/fastnewscomments", request -> {
            int messageId = request.intParam("m", 0);
            JsonObject message = messageById(data, messageId);
            JsonArray all = commentsOf(data, String.valueOf(messageId));
            int size = Math.max(1, request.intParam("s", 20));
            int lastId = request.intParam("lastid", 0);
            JsonArray list = new JsonArray();
            int remaining = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject();
                if (lastId > 0 && comment.get("id").getAsInt() >= lastId) {
                    continue;
                }
                if (list.size() < size) {
                    list.add(comment);
                } else {
                    remaining++;
                }
            }
            JsonObject result = new JsonObject();
            if (lastId == 0 && message != null) {
                JsonObject header = new JsonObject();
                header.addProperty("messageid", messageId);
                header.addProperty("memberid", message.get("userid").getAsInt());
                header.addProperty("editorname", text(message, "username"));
                header.addProperty("headimg", text(message, "smallpic"));
                header.addProperty("content", text(message, "content"));
                header.addProperty("publishtime", text(message, "publishtime"));
                header.addProperty("shareurl", text(message, "shareurl"));
                header.addProperty("commentcount", String.valueOf(all.size()));
                header.addProperty("upcount", message.get("praisenum").getAsInt());
                header.add("attachments", message.get("attachments"));
                result.add("header", header);
            }
            result.add("list", list);
            result.add("labels", new JsonArray());
            result.addProperty("pageid", list.size() == 0 ? "0"
                    : String.valueOf(list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt()));
            result.addProperty("isloadmore", remaining > 0);
            return ok(result);
        });

        // 快报消息点赞
        server.route("*", "/api/MessagePraise/Add", request -> {
            JsonObject message = messageById(data, request.intParam("messageid", 0));
            if (message == null) {
                return fail(1001, "消息不存在");
            }
            message.addProperty("praisenum", message.get("praisenum").getAsInt() + 1);
            return ok(null);
        });

        // 新快报与直播提醒：lasttime 之后的条数与最新时间
        StubServer.Handler tips = request -> {
            JsonObject tip = data.getAsJsonObject("article_live_tips");
            JsonObject result = new JsonObject();
            boolean newer = request.param("lasttime", "0").compareTo(tip.get("lastupdatetime").getAsString()) < 0;
            result.addProperty("count", newer ? tip.get("count").getAsInt() : 0);
            result.addProperty("lastupdatetime", tip.get("lastupdatetime").getAsString());
            return ok(result);
        };
        server.route("*", "/api/live/GetFastNewsTip", tips);
        server.route("*", "/api/live/GetLiveTipsResult", tips);

        // 灰度开关
        server.route("*", "/news_v8.8.5/news/graycontrol.ashx", request -> ok(data.getAsJsonObject("article_graycontrol")));

        // 首页智能推荐：op 0 首次、1 刷新（比客户端最新者更新的条目，紧接其上的）、2 加载更多（比其最旧者更早的）；
        // bsdata 为服务端给出的游标（客户端所有条目中最新、最旧者的 lasttime，见 held），
        // pagesize 大于 0 时为条数，否则每次 5 条；showfocusimg 为 1 时带焦点图（前 3 条资讯）；
        // 新的在前，与容错模式同序
        server.route("*", "/shouye_v8.9.0/news/shouye.ashx", request -> {
            List<JsonObject> items = allNews(data);
            java.util.Collections.reverse(items);
            String[] held = "0".equals(request.param("op", "0")) ? new String[] {"", ""} : held(request.param("bsdata", ""));
            boolean refresh = "1".equals(request.param("op", "0")) && !held[0].isEmpty();
            int size = request.intParam("pagesize", 0) > 0 ? request.intParam("pagesize", 0) : 5;
            List<JsonObject> fits = new ArrayList<>();
            for (JsonObject item : items) {
                String time = text(item, "lasttime");
                if (refresh ? time.compareTo(held[0]) > 0 : held[1].isEmpty() || time.compareTo(held[1]) < 0) {
                    fits.add(item);
                }
            }
            List<JsonObject> page = refresh ? fits.subList(Math.max(0, fits.size() - size), fits.size())
                    : fits.subList(0, Math.min(fits.size(), size));
            // a refresh or a first page moves the newest end, a first page or a load more the oldest end
            String newest = !page.isEmpty() && (refresh || held[0].isEmpty()) ? text(page.get(0), "lasttime") : held[0];
            String oldest = !page.isEmpty() && !refresh ? text(page.get(page.size() - 1), "lasttime") : held[1];
            JsonObject result = feedPage(page, items.size(), page.size() < fits.size(), "pv-shouye-" + newest + "-" + oldest);
            result.addProperty("bsdata", newest + "," + oldest);
            if ("1".equals(request.param("showfocusimg", "0"))) {
                result.add("focusimg", focusCards(items));
            }
            if (held[0].isEmpty()) {
                result.add("topmarketlist", topMarkets(data));
            }
            return ok(result);
        });

        // 首页（容错模式与旧首页）：lasttime 或 l 之前（更早）的条目，pagesize 或 s 条，新的在前；
        // bsdata 为游标（最新条目与停下处的 lasttime），智能推荐的加载更多由此接着翻
        StubServer.Handler shouye = request -> {
            List<JsonObject> items = allNews(data);
            java.util.Collections.reverse(items);
            String last = request.param("lasttime", request.param("l", "0"));
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject item : items) {
                if ("0".equals(last) || last.isEmpty() || text(item, "lasttime").compareTo(last) < 0) {
                    older.add(item);
                }
            }
            int size = request.intParam("pagesize", 0) > 0 ? request.intParam("pagesize", 0) : Math.max(1, request.intParam("s", 5));
            int to = Math.min(older.size(), size);
            JsonObject result = feedPage(older.subList(0, to), items.size(), to < older.size(), "pv-default-" + last);
            result.addProperty("bsdata", (items.isEmpty() ? "" : text(items.get(0), "lasttime")) + ","
                    + (to == 0 ? last : text(older.get(to - 1), "lasttime")));
            // 不带 showfocusimg 的（旧首页 FirstNewsServant）每页都读 focusimg：首页为焦点图，其后为空
            if ("0".equals(last) || last.isEmpty()) {
                if ("1".equals(request.param("showfocusimg", "1"))) {
                    result.add("focusimg", focusCards(items));
                }
                result.add("topmarketlist", topMarkets(data));
            } else if (!request.params.containsKey("showfocusimg")) {
                result.add("focusimg", new JsonArray());
            }
            return ok(result);
        };
        server.route("*", "/default_v8.9.0/news/shouye.ashx", shouye);
        server.route("*", "/default_v8.9.0/news/shouye", shouye);

        // 车展（车市）频道的资讯：sid 车展，tid 频道，l 或 p 游标（上页给出的 pageid，0 为首页），s 每页条数；
        // 频道的条目为 article_autoshow 下按车展、频道列出的资讯 id；车展页读 list，子频道页读 newslist
        server.route("*", "/autoshow_v8.5.5/autoshow/newslist", request -> {
            JsonObject show = data.has("article_autoshow") ? data.getAsJsonObject("article_autoshow") : new JsonObject();
            JsonObject channels = show.has(request.param("sid", "")) ? show.getAsJsonObject(request.param("sid", "")) : new JsonObject();
            JsonArray ids = channels.has(request.param("tid", "")) ? channels.getAsJsonArray(request.param("tid", "")) : new JsonArray();
            int from = Math.min(ids.size(), Math.max(0, parseInt(request.param("l", request.param("p", "0")))));
            int to = Math.min(ids.size(), from + Math.max(1, request.intParam("s", 30)));
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                JsonObject item = newsById(data, ids.get(i).getAsInt());
                if (item != null) {
                    list.add(newsCard(item));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", to < ids.size() ? 1 : 0);
            result.addProperty("pageid", String.valueOf(to));
            result.add("list", list);
            result.add("newslist", list);
            return ok(result);
        });

        // 车展首页：sid 车展，p 游标（上页给出的 pageid，0 为首页），s 每页条数；频道导航为 article_autoshow_nav，
        // 资讯为该车展各频道的资讯（去重），首页带焦点图
        server.route("*", "/autoshow_v8.5.5/autoshow/default", request -> {
            String sid = request.param("sid", "");
            JsonObject show = data.has("article_autoshow") ? data.getAsJsonObject("article_autoshow") : new JsonObject();
            List<JsonObject> items = new ArrayList<>();
            if (show.has(sid)) {
                for (java.util.Map.Entry<String, JsonElement> channel : show.getAsJsonObject(sid).entrySet()) {
                    for (JsonElement id : channel.getValue().getAsJsonArray()) {
                        JsonObject item = newsById(data, id.getAsInt());
                        if (item != null && !items.contains(item)) {
                            items.add(item);
                        }
                    }
                }
            }
            int from = Math.min(items.size(), Math.max(0, parseInt(request.param("p", "0"))));
            int to = Math.min(items.size(), from + Math.max(1, request.intParam("s", 30)));
            JsonObject navigation = data.has("article_autoshow_nav") ? data.getAsJsonObject("article_autoshow_nav") : new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("pageid", String.valueOf(to));
            result.addProperty("isloadmore", to < items.size() ? 1 : 0);
            result.add("focusimglist", from == 0 ? feedCards(items.subList(0, Math.min(1, items.size()))) : new JsonArray());
            result.add("navigationlist", navigation.has(sid) ? navigation.get(sid) : new JsonArray());
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(from, to)) {
                list.add(newsCard(item));
            }
            result.add("newslist", list);
            return ok(result);
        });

        // 原创频道：l 上页最后一条的 lasttime（0 为首页），新的在前，每页 10 条；focus 为 1 时带焦点图
        server.route("*", "/news_v8.8.5/news/orinews", request -> {
            List<JsonObject> items = allNews(data);
            java.util.Collections.reverse(items);
            String last = request.param("l", "0");
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject item : items) {
                if ("原创".equals(text(item, "type")) && ("0".equals(last) || text(item, "lasttime").compareTo(last) < 0)) {
                    older.add(item);
                }
            }
            int to = Math.min(older.size(), 10);
            JsonObject result = feedPage(older.subList(0, to), older.size(), false, "pv-orinews-" + last);
            result.addProperty("isloadmore", to < older.size() ? 1 : 0);
            result.add("focusimg", "1".equals(request.param("focus", "0")) && "0".equals(last)
                    ? feedCards(older.subList(0, Math.min(3, older.size()))) : new JsonArray());
            return ok(result);
        });

        // 图片频道：article_pictures，pageindex 页码（从 1 起），pagesize 每页条数
        server.route("*", "/news_v8.8.5/news/getimageinfo.ashx", request -> {
            JsonArray all = data.getAsJsonArray("article_pictures");
            int size = Math.max(1, request.intParam("pagesize", 20));
            int from = Math.min(all.size(), (Math.max(1, request.intParam("pageindex", 1)) - 1) * size);
            int to = Math.min(all.size(), from + size);
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                list.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", to < all.size() ? 1 : 0);
            result.addProperty("lastpageid", to == 0 ? "0" : all.get(to - 1).getAsJsonObject().get("imageid").getAsString());
            result.add("list", list);
            return ok(result);
        });

        // 话题频道：article_topics，lastid 上页最后一条的 id（0 为首页），count 每页条数
        server.route("*", "/news_v8.8.5/news/newstopiclist.ashx", request -> {
            JsonArray all = data.getAsJsonArray("article_topics");
            int lastId = request.intParam("lastid", 0);
            int count = Math.max(1, request.intParam("count", 20));
            int from = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt() == lastId) {
                    from = i + 1;
                }
            }
            int to = Math.min(all.size(), from + count);
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) {
                list.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", to < all.size());
            result.addProperty("lastid", to == 0 ? "0"
                    : all.get(to - 1).getAsJsonObject().getAsJsonObject("data").get("id").getAsString());
            result.add("list", list);
            return ok(result);
        });

        // 新能源频道（栏目 107 的资讯）：t 子栏目（1 为全部，其余为条目 channels 中的 "107-t"），p 页码，
        // s 每页条数，新的在前；第一页带焦点图与话题
        server.route("*", "/news_v8.8.5/news/energy", request -> {
            String channel = request.param("t", "1");
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> all = allNews(data);
            java.util.Collections.reverse(all);
            for (JsonObject item : all) {
                if (inChannel(item, "107") && ("1".equals(channel) || inChannel(item, "107-" + channel))) {
                    items.add(item);
                }
            }
            int page = Math.max(1, parseInt(request.param("p", "1")));
            int size = Math.max(1, request.intParam("s", 20));
            int from = Math.min(items.size(), (page - 1) * size);
            int to = Math.min(items.size(), from + size);
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", to < items.size() ? 1 : 0);
            result.addProperty("pageid", String.valueOf(page + 1));
            result.add("focusimglist", page == 1 ? feedCards(items.subList(0, Math.min(1, items.size()))) : new JsonArray());
            result.add("promotionlist", new JsonArray());
            result.add("newslist", feedCards(items.subList(from, to)));
            result.add("topiclist", page == 1 ? data.getAsJsonArray("article_topics") : new JsonArray());
            return ok(result);
        });

        // 首页新内容条数：bsdata 为首页给出的游标（客户端最新、最旧条目的 lasttime）；数比其最新者更新的条目
        server.route("*", "/shouye_v8.9.0/news/getrefreshnumber.ashx", request -> {
            String newest = held(request.param("bsdata", ""))[0];
            int count = 0;
            for (JsonObject item : allNews(data)) {
                count += text(item, "lasttime").compareTo(newest) > 0 ? 1 : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", count);
            return ok(result);
        });
    }

    /**
     * The home's cursor (bsdata, "newest,oldest"): the lasttime of the newest and of the oldest item
     * the client holds; both "" when it holds none.
     */
    private static String[] held(String bsdata) {
        String[] range = bsdata.split(",", -1);
        return range.length == 2 ? range : new String[] {"", ""};
    }

    /** An item belongs to the channels listed in its "channels"; channel "0" takes every item. */
    private static boolean inChannel(JsonObject item, String channel) {
        if ("0".equals(channel)) {
            return true;
        }
        for (JsonElement c : item.getAsJsonArray("channels")) {
            if (c.getAsString().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /** The first page's car show card (article_topmarket; its marketlist names news ids), or none. */
    private static JsonArray topMarkets(JsonObject data) {
        JsonArray topmarketlist = new JsonArray();
        if (data.has("article_topmarket")) {
            JsonObject market = data.getAsJsonObject("article_topmarket").deepCopy();
            List<JsonObject> marketItems = new ArrayList<>();
            for (JsonElement id : market.getAsJsonArray("marketlist")) {
                JsonObject item = newsById(data, id.getAsInt());
                if (item != null) {
                    marketItems.add(item);
                }
            }
            market.add("marketlist", feedCards(marketItems));
            topmarketlist.add(market);
        }
        return topmarketlist;
    }

    /** The news items with the card box's cards (article_cards) among them, in lasttime order. */
    private static List<JsonObject> allNews(JsonObject data) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("article_news")) {
            items.add(e.getAsJsonObject());
        }
        if (data.has("article_cards")) {
            for (JsonElement e : data.getAsJsonArray("article_cards")) {
                items.add(e.getAsJsonObject());
            }
            items.sort(java.util.Comparator.comparing(item -> text(item, "lasttime")));
        }
        return items;
    }

    /** The focus pictures: the first three news items of a feed (the card box's cards are none). */
    private static JsonArray focusCards(List<JsonObject> items) {
        List<JsonObject> news = new ArrayList<>(items);
        news.removeIf(item -> item.has("cardid"));
        return feedCards(news.subList(0, Math.min(3, news.size())));
    }

    /** A page of the first page's feed; its items take the older feed form (cardtype above the card box's). */
    private static JsonObject feedPage(List<JsonObject> items, int total, boolean more, String pvid) {
        JsonObject result = new JsonObject();
        result.addProperty("rowcount", total);
        result.addProperty("isloadmore", more);
        result.addProperty("newslistpvid", pvid);
        result.addProperty("newslistupcount", items.size());
        // 1: the client asks the recommended feed next (normal mode)
        result.addProperty("mode", 1);
        result.addProperty("toastmsg", items.isEmpty() ? "暂无更新" : "为你推荐" + items.size() + "条新内容");
        result.add("newslist", feedCards(items));
        return result;
    }

    /**
     * Feed items with their own card type: a card box card (cardtype up to 19) as it is, a news
     * item in the older form (its cardtype, 100 when it has none).
     */
    private static JsonArray feedCards(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            int cardtype = item.has("cardtype") ? item.get("cardtype").getAsInt() : 100;
            JsonObject card = cardtype <= 19 ? item.deepCopy() : newsCard(item);
            card.addProperty("cardtype", cardtype);
            list.add(card);
        }
        return list;
    }

    /** The list form of an item: {mediatype, cardtype, data:{...}} without the channel list. */
    private static JsonObject newsCard(JsonObject item) {
        JsonObject card = new JsonObject();
        card.addProperty("mediatype", item.get("mediatype").getAsString());
        card.addProperty("cardtype", 1);
        JsonObject inner = item.deepCopy();
        inner.remove("channels");
        inner.remove("content");
        card.add("data", inner);
        return card;
    }

    private static JsonObject newsById(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("article_news")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A web page with that title (the page's loaded state is told by it) and body. */
    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** The data of the topic in article_topics with that id. */
    private static JsonObject topicById(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("article_topics")) {
            JsonObject topic = e.getAsJsonObject().getAsJsonObject("data");
            if (topic.get("id").getAsInt() == id) {
                return topic;
            }
        }
        return null;
    }

    private static JsonObject bulletinById(JsonObject data, String id) {
        for (JsonElement e : data.getAsJsonArray("article_bulletins")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject messageById(JsonObject data, int id) {
        for (JsonElement b : data.getAsJsonArray("article_bulletins")) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("newsid").getAsInt() == id) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonArray commentsOf(JsonObject data, String objId) {
        JsonObject byObject = data.getAsJsonObject("article_comments");
        if (!byObject.has(objId)) {
            byObject.add(objId, new JsonArray());
        }
        return byObject.getAsJsonArray(objId);
    }

    private static JsonArray questionsOf(JsonObject data, String masterId) {
        if (!data.has("article_questions")) {
            data.add("article_questions", new JsonObject());
        }
        JsonObject byMaster = data.getAsJsonObject("article_questions");
        if (!byMaster.has(masterId)) {
            byMaster.add(masterId, new JsonArray());
        }
        return byMaster.getAsJsonArray(masterId);
    }

    private static int nextCommentId(JsonObject data) {
        int max = 0;
        for (java.util.Map.Entry<String, JsonElement> e : data.getAsJsonObject("article_comments").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                max = Math.max(max, c.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /** The favourites a user keeps on the server: type -> (object id -> time). */
    private static JsonObject favoritesOf(JsonObject data, String token) {
        if (!data.has("article_favorites")) {
            data.add("article_favorites", new JsonObject());
        }
        JsonObject all = data.getAsJsonObject("article_favorites");
        if (!all.has(token)) {
            all.add(token, new JsonObject());
        }
        return all.getAsJsonObject(token);
    }

    private static JsonObject userByTicket(JsonObject data, String ticket) {
        if (ticket.isEmpty() || !data.has("net_users")) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("net_users")) {
            JsonObject user = e.getAsJsonObject();
            if (ticket.equals(text(user, "PcpopClub"))) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
