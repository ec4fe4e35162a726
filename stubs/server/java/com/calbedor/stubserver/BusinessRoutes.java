package com.calbedor.stubserver;

import static com.calbedor.stubserver.NetRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The business screens' endpoints (data in business.json, keys business_*): the province and city
 * list for the location picker, the in-app browser's black and white lists and a page for it, and
 * the help centre's feedback pages.
 */
public final class BusinessRoutes implements StubServer.Routes {

    static final String API = "api.example";

    @Override
    public void register(StubServer server) {
        JsonObject data = server.data();

        // The app puts its parameters into the path (pm-2, and ts- the timestamp of the list it
        // holds: 0 at first, the served one after).
        StubServer.Handler provinces = r -> {
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", data.get("business_area_timestamp").getAsLong());
            result.add("provinces", data.get("business_provinces"));
            return ok(result);
        };
        server.route(API, "/comm_v1.0.0/news/province/pm-2/ts-0", provinces);
        server.route(API, "/comm_v1.0.0/news/province/pm-2/ts-" + data.get("business_area_timestamp").getAsLong(), provinces);

        server.route(API, "/comm_v1.0.0/browser/blackwhitelist", r -> ok(data.get("business_browser_lists")));

        // A page for the in-app browser: its script tells the app it speaks the bridge's v2, asks
        // for the page's address and shows the answer.
        server.route("*", "/business/browser/page.html", r -> "<html><head><meta charset=\"utf-8\"><title>"
                + data.get("business_browser_page_title").getAsString() + "</title></head><body><p id=\"url\"></p>"
                + "<script>window.AHJsBridge.onCallback=function(id,r){document.getElementById('url').innerText=r.result.url;};"
                + "AHJsBridge.invoke('ready','v2','page_0');AHJsBridge.invoke('currenturl','{}','page_1');</script></body></html>");

        feedback(server, data);
        plugins(server, data);
        club(server, data);
        // A series' specs by model year (salestate 1 on sale, 0 no longer); an unknown series has none.
        server.route("car.api.example", "/cars/specs", r -> {
            JsonObject result = new JsonObject();
            JsonObject specs = data.getAsJsonObject("business_car_specs");
            String series = r.param("seriesid", "");
            result.add("yearitems", specs.has(series) ? specs.get(series) : new JsonArray());
            return ok(result);
        });
    }

    /**
     * The club's replies: an uploaded picture gets an address on the image host, a reply joins
     * the list that later reads of its topic return (newest first).
     */
    private static void club(StubServer server, JsonObject data) {
        String host = "club.api.example";
        JsonArray replies = data.getAsJsonArray("business_club_replies");
        server.route(host, "/club/upload/image", r -> {
            int n = data.get("business_club_images").getAsInt() + 1;
            data.addProperty("business_club_images", n);
            JsonObject result = new JsonObject();
            result.addProperty("url", "https://img.club.example/reply/" + n + ".jpg");
            return ok(result);
        });
        server.route(host, "/club/reply/add", r -> {
            if (r.param("content", "").trim().isEmpty() && r.param("images", "").isEmpty()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("returncode", 1);
                answer.addProperty("message", "回复内容不能为空");
                return answer;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("replyid", replies.size() + 1);
            for (String key : new String[]{"bbsid", "topicid", "targetreplyid", "floor", "content", "images"}) {
                reply.addProperty(key, r.param(key, ""));
            }
            reply.addProperty("type", r.intParam("type", 4));
            replies.add(reply);
            JsonObject result = new JsonObject();
            result.addProperty("replyid", reply.get("replyid").getAsInt());
            return ok(result);
        });
        server.route(host, "/club/reply/list", r -> {
            JsonArray list = new JsonArray();
            for (int i = replies.size() - 1; i >= 0; i--) {
                if (replies.get(i).getAsJsonObject().get("topicid").getAsString().equals(r.param("topicid", ""))) {
                    list.add(replies.get(i));
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });
    }

    /**
     * The plug-in service: a plug-in's current package (an empty result for an unknown one) and
     * each package file, served under the plug-in host.
     */
    private static void plugins(StubServer server, JsonObject data) {
        String host = "plugins.example";
        JsonArray plugins = data.getAsJsonArray("business_plugins");
        for (com.google.gson.JsonElement e : plugins) {
            JsonObject plugin = e.getAsJsonObject();
            byte[] bytes = plugin.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            server.route(host, "/plugin-manager/file/" + plugin.get("file").getAsString(), r -> bytes);
        }
        server.route(host, "/plugin-manager/dynamic/plugin/download.do", r -> {
            JsonObject result = new JsonObject();
            for (com.google.gson.JsonElement e : plugins) {
                JsonObject plugin = e.getAsJsonObject();
                if (plugin.get("packagename").getAsString().equals(r.param("packagename", ""))) {
                    result.addProperty("packagename", plugin.get("packagename").getAsString());
                    result.addProperty("version", plugin.get("version").getAsInt());
                    result.addProperty("downloadurl", "https://" + host + "/plugin-manager/file/" + plugin.get("file").getAsString());
                    result.addProperty("size", plugin.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
                }
            }
            return ok(result);
        });
    }

    /** The help centre's feedback form and the list of what was sent, with the answers. */
    private static void feedback(StubServer server, JsonObject data) {
        String help = "help.app.example";
        JsonArray feedbacks = data.getAsJsonArray("business_feedbacks");
        // The form: pictures come from the app (JS bridge selectimage), the rest is posted here.
        server.route(help, "/feedback/ask", r -> "<html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body>"
                + "<form method=\"post\" action=\"/feedback/post\"><textarea name=\"content\"></textarea>"
                + "<input type=\"hidden\" name=\"images\" id=\"images\"><input name=\"contact\">"
                + "<button type=\"button\" onclick=\"AHJsBridge.invoke('selectimage','{}','pick')\">添加图片</button>"
                + "<button type=\"submit\">提交</button></form><script>AHJsBridge.invoke('ready','v2','ready');"
                + "window.AHJsBridge.onCallback=function(id,r){if(id=='pick'){document.getElementById('images').value=r.result.images.join(',');}};"
                + "</script></body></html>");
        server.route(help, "/feedback/post", r -> {
            if (r.param("content", "").trim().isEmpty()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("returncode", 1);
                answer.addProperty("message", "请填写反馈内容");
                return answer;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", feedbacks.size() + 1);
            item.addProperty("content", r.param("content", ""));
            item.addProperty("images", r.param("images", ""));
            item.addProperty("contact", r.param("contact", ""));
            item.addProperty("crashcode", r.param("crashCode", ""));
            item.addProperty("answer", "");
            feedbacks.add(item);
            JsonObject result = new JsonObject();
            result.addProperty("id", item.get("id").getAsInt());
            return ok(result);
        });
        server.route(help, "/feedback/answers", r -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>反馈记录</title></head><body><ul>");
            for (int i = feedbacks.size() - 1; i >= 0; i--) {
                JsonObject item = feedbacks.get(i).getAsJsonObject();
                String answer = item.get("answer").getAsString();
                page.append("<li><p>").append(item.get("content").getAsString()).append("</p><p>")
                        .append(answer.isEmpty() ? "待回复" : answer).append("</p></li>");
            }
            return page.append("</ul></body></html>").toString();
        });
    }
}
