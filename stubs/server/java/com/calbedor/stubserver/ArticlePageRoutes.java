package com.calbedor.stubserver;

import static com.calbedor.stubserver.NetRoutes.fail;
import static com.calbedor.stubserver.NetRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The article module's page endpoints: the author page (author info with
 * the author's works, paged by the last id), whether the signed-in reader follows the author,
 * following and unfollowing, the commenter's info read after a comment is sent, and a car series' article types and articles (paged by the last id,
 * filtered by type; all of them, as article_news cards, paged by page number). Data under the "articlepage_" keys of articlepage.json: articlepage_authors
 * (works are ids of article_news items), articlepage_follows (reader id to the author user ids
 * followed) and articlepage_series. A follow or unfollow changes later state reads.
 * Also an article's pictures (its "images" in article_news, each {img, description}) for
 * the picture pager and the big-picture page, a comment's like (raises its upcount, once per
 * device session), the article page's preload resources (articlepage_resources, their files served
 * from articlepage_files by path), the comment bar's operation cards (articlepage_operationcards,
 * by type), and the article page's related block (the other articles sharing one of its channels,
 * the series whose articles list it).
 */
public class ArticlePageRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        final JsonObject data = server.data();

        // 作者主页：uid 作者，pageid 上页最后一条作品的 id（0 为首页），size 每页条数
        server.route("*", "/news_v8.8.5/news/authorinfo.ashx", request -> {
            JsonObject author = authorBy(data, "uid", request.param("uid", ""));
            if (author == null) {
                return fail(1002, "作者不存在");
            }
            JsonArray works = author.getAsJsonArray("works");
            int after = request.intParam("pageid", 0);
            int size = Math.max(1, request.intParam("size", 30));
            int start = 0;
            if (after != 0) {
                for (int i = 0; i < works.size(); i++) {
                    if (works.get(i).getAsInt() == after) {
                        start = i + 1;
                    }
                }
            }
            int end = Math.min(works.size(), start + size);
            JsonArray worklist = new JsonArray();
            for (int i = start; i < end; i++) {
                JsonObject item = newsById(data, works.get(i).getAsInt());
                if (item != null) {
                    worklist.add(card(item));
                }
            }
            JsonObject info = author.deepCopy();
            info.remove("works");
            JsonObject result = new JsonObject();
            result.add("authorinfo", info);
            result.addProperty("pageid", end > start ? String.valueOf(works.get(end - 1).getAsInt()) : "0");
            result.addProperty("isloadmore", end < works.size());
            result.add("worklist", worklist);
            return ok(result);
        });

        // 是否关注了作者：uid 当前用户，eid 作者的用户 id；state 1 已关注
        server.route("*", "/news_v8.8.5/news/ueconcern.ashx", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("state", followsOf(data, request.param("uid", "0")).contains(
                    new com.google.gson.JsonPrimitive(request.param("eid", "0"))) ? 1 : 0);
            return ok(result);
        });

        // 关注作者：authorization 用户票据，otheruserid 作者的用户 id
        server.route("*", "/api/Relations/Follow", request -> {
            JsonObject user = userByTicket(data, request.param("authorization", ""));
            if (user == null) {
                return fail(121, "请先登录");
            }
            JsonArray follows = followsOf(data, user.get("UserId").getAsString());
            com.google.gson.JsonPrimitive author = new com.google.gson.JsonPrimitive(request.param("otheruserid", "0"));
            if (!follows.contains(author)) {
                follows.add(author);
            }
            JsonObject answer = fail(0, "");
            answer.addProperty("result", 1);
            return answer;
        });

        // 取消关注：authorization 用户票据，followid 作者的用户 id
        server.route("*", "/api/Relations/UnFollower", request -> {
            JsonObject user = userByTicket(data, request.param("authorization", ""));
            if (user == null) {
                return fail(121, "请先登录");
            }
            followsOf(data, user.get("UserId").getAsString()).remove(
                    new com.google.gson.JsonPrimitive(request.param("followid", "0")));
            JsonObject answer = fail(0, "");
            answer.addProperty("result", true);
            answer.addProperty("relationlevel", 0);
            return answer;
        });

        // 评论者信息（发表评论后取）：u 用户 id，au 用户票据
        server.route("*", "/news_v8.8.5/user/GetUserInfo.ashx", request -> {
            JsonObject user = userByTicket(data, request.param("au", ""));
            if (user == null || user.get("UserId").getAsInt() != request.intParam("u", 0)) {
                return fail(121, "请先登录");
            }
            JsonObject result = new JsonObject();
            result.addProperty("userid", user.get("UserId").getAsInt());
            result.addProperty("name", user.get("NickName").getAsString());
            result.addProperty("sex", user.has("Sex") ? user.get("Sex").getAsString() : "");
            result.addProperty("minpic", user.has("HeadImage") ? user.get("HeadImage").getAsString() : "");
            result.addProperty("maxpic", user.has("HeadImage") ? user.get("HeadImage").getAsString() : "");
            result.addProperty("allowpost", 1);
            return ok(result);
        });

        // 车系视频：ss 车系，p 页码，s 每页条数；车型视频另按 sp 车型
        server.route("*", "/video_v8.9.5/news/seriesvideos", request -> videos(data, request, 0));
        server.route("*", "/video_v8.9.5/news/specvideos", request -> videos(data, request, request.intParam("sp", 0)));

        // 车系资讯分类：ss 车系
        server.route("*", "/news_v8.8.5/news/seriesnewstype", request -> {
            JsonObject series = seriesById(data, request.intParam("ss", 0));
            JsonObject result = new JsonObject();
            result.add("list", series == null ? new JsonArray() : series.getAsJsonArray("types"));
            return ok(result);
        });

        // 车系资讯：ss 车系，cs 分类（0 全部），s 每页条数，lastid 上页最后一条
        server.route("*", "/news_v8.8.5/news/seriesnews", request -> {
            JsonObject series = seriesById(data, request.intParam("ss", 0));
            String type = request.param("cs", "0");
            JsonArray all = new JsonArray();
            if (series != null) {
                for (JsonElement e : series.getAsJsonArray("news")) {
                    if ("0".equals(type) || type.equals(e.getAsJsonObject().get("typeid").getAsString())) {
                        all.add(e);
                    }
                }
            }
            String after = request.param("lastid", "");
            int start = 0;
            for (int i = 0; i < all.size() && !after.isEmpty(); i++) {
                if (after.equals(all.get(i).getAsJsonObject().get("id").getAsString())) {
                    start = i + 1;
                }
            }
            int end = Math.min(all.size(), start + Math.max(1, request.intParam("s", 20)));
            JsonArray list = new JsonArray();
            for (int i = start; i < end; i++) {
                JsonObject item = all.get(i).getAsJsonObject().deepCopy();
                item.addProperty("lastid", item.get("id").getAsString());
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("rowcount", all.size());
            result.addProperty("isloadmore", end < all.size());
            result.add("list", list);
            return ok(result);
        });

        // 车系资讯（全部，分类 10000）：ss 车系，p 页码（1 为首页，其后为上页给出的 pageid），s 每页条数；条目为 article_news 的卡片
        server.route("*", "/news_v8.8.5/news/seriesnewss", request -> {
            JsonObject series = seriesById(data, request.intParam("ss", 0));
            JsonArray news = series == null ? new JsonArray() : series.getAsJsonArray("news");
            int page = Math.max(1, request.intParam("p", 1));
            int size = request.intParam("s", 20);
            JsonArray list = new JsonArray();
            for (JsonElement e : TopicRoutes.page(news, page, size)) {
                list.add(card(newsById(data, e.getAsJsonObject().get("id").getAsInt())));
            }
            JsonObject result = new JsonObject();
            result.addProperty("isloadmore", page * size < news.size() ? 1 : 0);
            result.addProperty("pageid", String.valueOf(page + 1));
            result.add("list", list);
            return ok(result);
        });

        // 文章页相关推荐：objid 文章；同频道的其他文章，及收录该文章的车系
        server.route("*", "/cont_v8.8.5/cont/newsrelatedrecommend", request -> {
            JsonObject article = newsById(data, request.intParam("objid", 0));
            JsonArray recommend = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("article_news")) {
                JsonObject item = e.getAsJsonObject();
                if (article != null && item != article && sharesChannel(item, article)) {
                    recommend.add(card(item));
                }
            }
            JsonArray seriesList = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("articlepage_series")) {
                JsonObject series = e.getAsJsonObject();
                for (JsonElement n : series.getAsJsonArray("news")) {
                    if (article != null && n.getAsJsonObject().get("id").equals(article.get("id"))) {
                        JsonObject entry = new JsonObject();
                        for (String key : new String[]{"seriesid", "img", "minprice", "maxprice"}) {
                            entry.add(key, series.get(key));
                        }
                        entry.add("name", series.get("seriesname"));
                        seriesList.add(entry);
                        break;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("pvid", "related-" + request.param("objid", ""));
            result.add("recommendlist", recommend);
            result.add("serieslist", seriesList);
            return ok(result);
        });

        registerPictures(server);
    }

    private static boolean sharesChannel(JsonObject item, JsonObject other) {
        for (JsonElement channel : item.getAsJsonArray("channels")) {
            if (other.getAsJsonArray("channels").contains(channel)) {
                return true;
            }
        }
        return false;
    }

    /** The pictures, likes, preload resources, operation cards and related block (see the class comment). */
    private static void registerPictures(StubServer server) {
        final JsonObject data = server.data();
        if (!data.has("articlepage_likes")) {
            data.add("articlepage_likes", new JsonArray());
        }

        // 图集：n 文章 id，h 点开的那张图（其位置为 index）
        server.route("*", "/news_v8.8.5/content/news/newsimgall", request -> {
            JsonObject item = newsById(data, request.intParam("n", 0));
            if (item == null || !item.has("images")) {
                return fail(1002, "图集不存在");
            }
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement e : item.getAsJsonArray("images")) {
                String img = e.getAsJsonObject().get("img").getAsString();
                if (img.equals(request.param("h", ""))) {
                    index = list.size();
                }
                JsonObject picture = new JsonObject();
                picture.addProperty("img", img);
                picture.addProperty("baseimg", img);
                picture.addProperty("replycount", picCommentCount(data, item, img));
                list.add(picture);
            }
            JsonObject result = new JsonObject();
            result.addProperty("canreply", item.has("notallowcomment") && item.get("notallowcomment").getAsInt() == 1 ? 0 : 1);
            result.addProperty("rowcount", list.size());
            result.addProperty("index", index);
            result.addProperty("shareurl", "https://cont.app.example/news/" + item.get("id").getAsInt() + ".html");
            result.add("list", list);
            return ok(result);
        });

        // 大图文章：nid 文章 id；图片带说明，推荐为其它有图集的文章
        server.route("*", "/cont_v8.8.5/news/newsdetailpicarticle", request -> {
            JsonObject item = newsById(data, request.intParam("nid", 0));
            if (item == null || !item.has("images")) {
                return fail(1002, "文章不存在");
            }
            JsonArray images = new JsonArray();
            for (JsonElement e : item.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.add("imgurl", e.getAsJsonObject().get("img"));
                image.addProperty("description", e.getAsJsonObject().has("description")
                        ? e.getAsJsonObject().get("description").getAsString() : "");
                image.addProperty("imgtype", 0);
                images.add(image);
            }
            JsonArray recommend = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("article_news")) {
                JsonObject other = e.getAsJsonObject();
                if (other != item && other.has("images")) {
                    JsonObject pic = new JsonObject();
                    pic.add("id", other.get("id"));
                    pic.add("title", other.get("title"));
                    pic.add("imgurl", other.get("imgurl"));
                    pic.add("publishtime", other.get("time"));
                    pic.addProperty("replycount", String.valueOf(ArticleRoutes.commentsOf(data, other.get("id").getAsString()).size()));
                    recommend.add(pic);
                }
            }
            JsonObject result = new JsonObject();
            result.add("newsid", item.get("id"));
            result.add("title", item.get("title"));
            result.addProperty("replycount", ArticleRoutes.commentsOf(data, item.get("id").getAsString()).size());
            result.addProperty("imgsCount", images.size());
            result.addProperty("notallowcomment", item.has("notallowcomment") ? item.get("notallowcomment").getAsInt() : 0);
            result.addProperty("newspubtime", item.get("time").getAsString());
            result.add("images", images);
            result.add("recommendInfo", recommend);
            return ok(result);
        });

        // 评论点赞：replyid 评论，sessionid 设备；同一设备只计一次
        server.route("*", "/2/api/comments/upcomment.json", request -> {
            for (java.util.Map.Entry<String, JsonElement> e : data.getAsJsonObject("article_comments").entrySet()) {
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    JsonObject comment = c.getAsJsonObject();
                    if (comment.get("id").getAsInt() == request.intParam("replyid", 0)) {
                        com.google.gson.JsonPrimitive like = new com.google.gson.JsonPrimitive(
                                request.param("sessionid", "") + ":" + comment.get("id").getAsInt());
                        if (!data.getAsJsonArray("articlepage_likes").contains(like)) {
                            data.getAsJsonArray("articlepage_likes").add(like);
                            comment.addProperty("upcount", comment.get("upcount").getAsInt() + 1);
                        }
                        return fail(0, "");
                    }
                }
            }
            return fail(1001, "评论不存在");
        });

        // 文章页预加载资源
        server.route("*", "/cont_v8.8.5/news/getresources.ashx", request -> {
            JsonObject result = new JsonObject();
            result.add("resources", data.has("articlepage_resources") ? data.get("articlepage_resources") : new JsonArray());
            return ok(result);
        });

        // 预加载资源文件本身（articlepage_files：路径到内容）
        if (data.has("articlepage_files")) {
            for (final java.util.Map.Entry<String, JsonElement> file : data.getAsJsonObject("articlepage_files").entrySet()) {
                server.route("*", file.getKey(), request -> file.getValue().getAsString());
            }
        }

        // 评论栏运营卡片：type 卡片类型
        server.route("*", "/common/card/getredpacketcard", request -> {
            JsonArray cards = new JsonArray();
            if (data.has("articlepage_operationcards")) {
                for (JsonElement e : data.getAsJsonArray("articlepage_operationcards")) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(request.param("type", ""))) {
                        cards.add(e);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("cardlist", cards);
            return ok(result);
        });
    }

    /** The comments on one picture of an article (those sent with its picture, "picurl"). */
    private static int picCommentCount(JsonObject data, JsonObject item, String img) {
        int count = 0;
        for (JsonElement c : ArticleRoutes.commentsOf(data, item.get("id").getAsString())) {
            if (c.getAsJsonObject().has("picurl") && img.equals(c.getAsJsonObject().get("picurl").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * A series' videos (of one spec when spec is not 0): p is the last id of the page before ("1"
     * or "0" for the first page), s the page size.
     */
    private static JsonObject videos(JsonObject data, StubServer.Request request, int spec) {
        JsonObject series = seriesById(data, request.intParam("ss", 0));
        JsonArray all = new JsonArray();
        if (series != null && series.has("videos")) {
            for (JsonElement e : series.getAsJsonArray("videos")) {
                if (spec == 0 || e.getAsJsonObject().get("specid").getAsInt() == spec) {
                    all.add(e);
                }
            }
        }
        String after = request.param("p", "1");
        int start = "1".equals(after) || "0".equals(after) ? 0 : all.size();
        for (int i = 0; i < all.size(); i++) {
            if (after.equals(all.get(i).getAsJsonObject().get("id").getAsString())) {
                start = i + 1;
            }
        }
        int size = Math.max(1, request.intParam("s", 20));
        int end = Math.min(all.size(), start + size);
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            list.add(card(all.get(i).getAsJsonObject()));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isloadmore", end < all.size() ? 1 : 0);
        result.addProperty("pageid", end > start ? all.get(end - 1).getAsJsonObject().get("id").getAsString() : after);
        result.addProperty("isexitseriesvideo", all.size() > 0 ? 1 : 0);
        result.add("list", list);
        return ok(result);
    }

    private static JsonObject card(JsonObject item) {
        JsonObject card = new JsonObject();
        JsonObject inner = item.deepCopy();
        inner.remove("channels");
        inner.remove("content");
        card.addProperty("mediatype", inner.get("mediatype").getAsString());
        card.addProperty("cardtype", 1);
        card.add("data", inner);
        return card;
    }

    private static JsonObject authorBy(JsonObject data, String key, String value) {
        for (JsonElement e : data.getAsJsonArray("articlepage_authors")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray followsOf(JsonObject data, String userId) {
        JsonObject follows = data.getAsJsonObject("articlepage_follows");
        if (!follows.has(userId)) {
            follows.add(userId, new JsonArray());
        }
        return follows.getAsJsonArray(userId);
    }

    private static JsonObject seriesById(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("articlepage_series")) {
            if (e.getAsJsonObject().get("seriesid").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newsById(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("article_news")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userByTicket(JsonObject data, String ticket) {
        if (ticket.isEmpty() || !data.has("net_users")) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("net_users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("PcpopClub") && ticket.equals(user.get("PcpopClub").getAsString())) {
                return user;
            }
        }
        return null;
    }
}
