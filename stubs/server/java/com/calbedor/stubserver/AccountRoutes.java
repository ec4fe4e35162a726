/*
 * Answers the app's account, profile, sign-in points and feedback requests by registering handlers
 * on the StubServer that read and change its shared JSON data in place. Users come from the
 * net_users array and are found by an id parameter, by a ticket parameter, or else through
 * NetRoutes.user. register must run before any profile route is served, because update reads the
 * serverOf field it sets. An image code is kept per phone until an SMS code is issued for that
 * phone, and an SMS code is removed once checkSmsCode accepts it, so each code passes only once.
 * Each user's points record is made on first use under account_points, keyed by the user id as a
 * string.
 */
package com.calbedor.stubserver;

import static com.calbedor.stubserver.NetRoutes.fail;
import static com.calbedor.stubserver.NetRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The account part's endpoints: phone registration lookup, countries, club user show,
 * sign out, third-party sign-in and binding (image code, SMS code, bind, login). Users are the
 * net part's "net_users" (NetRoutes issues the sign-in code and signs in); this part's data sits
 * under the "account_" keys of account.json: third-party binds, issued SMS and image codes,
 * countries. Issued codes are printed to the server's log, as a real SMS would reach the phone.
 */
public class AccountRoutes implements StubServer.Routes {

    private final Random random = new Random();
    private StubServer serverOf;

    @Override
    public void register(StubServer server) {
        serverOf = server;
        JsonObject data = server.data();

        // 手机号是否已注册
        server.route("*", "/usereg_v7.4.0/user/verifymobilephone", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("hasreg", userByPhone(data, request.param("phonenum", "")) == null ? 0 : 1);
            return ok(result);
        });

        // 国家与区号
        server.route("*", "/usereg_v5.7.0//User/getcountrylist-pm1.json", request -> {
            JsonObject result = new JsonObject();
            result.add("list", data.getAsJsonArray("account_countries"));
            return ok(result);
        });

        // 论坛用户展示信息
        server.route("*", "/web/user/getclubusershow", request -> {
            JsonObject user = userById(data, request.intParam("memberid", 0));
            if (user == null) {
                return fail(2010404, "用户不存在");
            }
            JsonObject answer = ok(null);
            answer.addProperty("result", "club_user_" + user.get("UserId").getAsInt());
            return answer;
        });

        // 退出登录
        server.route("*", "/api/Young/LogOut", request -> {
            if (userById(data, request.intParam("memberId", 0)) == null) {
                return fail(2010404, "用户不存在");
            }
            data.getAsJsonArray("account_signouts").add(request.intParam("memberId", 0));
            return ok(null);
        });

        // 图形验证码：result.code 为 PNG 的 Base64，图上的字即是验证码
        server.route("*", "/api/userapi/CreateImgCode", request -> {
            String mobile = request.param("mobile", "");
            String code = String.valueOf(1000 + random.nextInt(9000));
            data.getAsJsonObject("account_imgcodes").addProperty(mobile, code);
            System.out.println("image code for " + mobile + ": " + code);
            JsonObject result = new JsonObject();
            result.addProperty("code", imageOf(code));
            return ok(result);
        });

        // 第三方绑定手机号时下发短信验证码；先验图形验证码
        server.route("*", "/api/heycaruser/createvalidcode", request -> {
            String mobile = request.param("mobile", "");
            JsonElement imgCode = data.getAsJsonObject("account_imgcodes").get(mobile);
            if (imgCode != null && !imgCode.getAsString().equals(request.param("imgcode", ""))) {
                return fail(2010301, "图形验证码错误");
            }
            data.getAsJsonObject("account_imgcodes").remove(mobile);
            issueSmsCode(data, mobile);
            return ok(null);
        });

        // 第三方账号是否已绑定：已绑定答 2010600
        server.route("*", "/api/heycaruser/IsExistsBind", request -> {
            JsonObject bind = bindOf(data, request.intParam("plantformid", 0), request.param("openid", ""));
            if (bind != null) {
                return fail(2010600, "该账号已绑定");
            }
            JsonObject result = new JsonObject();
            result.addProperty("userId", 0);
            return ok(result);
        });

        // 第三方账号登录
        server.route("*", "/api/heycaruser/OAuthLogin", request -> {
            JsonObject bind = bindOf(data, request.intParam("plantFormId", 0), request.param("orginalId", ""));
            JsonObject user = bind == null ? null : userById(data, bind.get("userId").getAsInt());
            if (user == null) {
                return fail(2010601, "该账号未绑定");
            }
            JsonObject result = new JsonObject();
            result.addProperty("userId", user.get("UserId").getAsInt());
            result.addProperty("pcpopClub", user.get("PcpopClub").getAsString());
            result.addProperty("userName", user.get("NickName").getAsString());
            result.addProperty("mobilePhone", user.get("MobilePhone").getAsString());
            result.addProperty("userState", 0);
            result.addProperty("sessionLogin", user.get("PcpopClub").getAsString());
            result.addProperty("sex", user.get("Sex").getAsInt());
            result.addProperty("headImage", user.get("HeadImage").getAsString());
            return ok(result);
        });

        // 第三方账号绑定手机号（新手机号即注册）
        server.route("*", "/api/heycaruser/OAuthRegisterUser", request -> {
            String mobile = request.param("mobile", "");
            if (!checkSmsCode(data, mobile, request.param("validcode", ""))) {
                return fail(2010500, "验证码输入错误");
            }
            JsonObject user = userByPhone(data, mobile);
            if (user == null) {
                user = createUser(data, mobile, request.param("nickName", ""), request.param("headPic", ""));
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("plantFormId", request.intParam("plantFormId", 0));
            bind.addProperty("openId", request.param("openId", ""));
            bind.addProperty("userId", user.get("UserId").getAsInt());
            data.getAsJsonArray("account_binds").add(bind);
            JsonObject result = new JsonObject();
            result.addProperty("userid", user.get("UserId").getAsInt());
            result.addProperty("pcpopclub", user.get("PcpopClub").getAsString());
            result.addProperty("sessionLogin", user.get("PcpopClub").getAsString());
            result.addProperty("nickname", user.get("NickName").getAsString());
            result.addProperty("mobilephone", user.get("MobilePhone").getAsString());
            result.addProperty("userstate", 0);
            return ok(result);
        });

        // ---- profile ----
        server.route("*", "/api/HeyCarUser/UpdateNickName", request -> update(data, request, "NickName", request.param("nickName", "")));
        server.route("*", "/api/HeyCarUser/updateusersex", request -> update(data, request, "Sex", request.param("sex", "0")));
        server.route("*", "/api/heycaruser/UpdateMSign", request -> update(data, request, "Msign", request.param("mSign", "")));
        server.route("*", "/api/HeyCarUser/UpdateUserHeadPic", request -> update(data, request, "HeadImage", request.param("headPic", "")));
        server.route("*", "/api/user/UpdateUserBirthday", request -> update(data, request, "Birthday", request.param("birthday", "")));
        server.route("*", "/api/Young/UpdateFollowAge", request -> {
            JsonObject answer = update(data, request, "AgeRange", request.param("youngfollowage", ""));
            if (answer.get("returncode").getAsInt() == 0) {
                answer.addProperty("result", request.param("youngfollowage", ""));
            }
            return answer;
        });
        // 资料修改（修改资料页：性别、生日、昵称，空值不改）
        server.route("*", "/api/UserApi/UpdateUserInfo", request -> {
            JsonObject user = userById(data, request.intParam("userId", 0));
            if (user == null) {
                return fail(1001, "请先登录");
            }
            if (request.intParam("sex", 0) != 0) {
                user.addProperty("Sex", request.intParam("sex", 0));
            }
            for (String[] field : new String[][]{{"nickName", "NickName"}, {"birthday", "Birthday"}}) {
                if (!request.param(field[0], "").isEmpty()) {
                    user.addProperty(field[1], request.param(field[0], ""));
                }
            }
            return ok(null);
        });
        // 关注的年龄段
        server.route("*", "/api/user/get", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonObject result = new JsonObject();
            result.addProperty("memberid", user.get("UserId").getAsInt());
            result.addProperty("name", user.get("NickName").getAsString());
            result.addProperty("youngfollowage", user.has("AgeRange") ? user.get("AgeRange").getAsString() : "");
            return ok(result);
        });
        // 兴趣标签（逗号分隔的标签 id），可带关注的年龄段
        server.route("*", "/api/Young/FollowTag", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonArray tags = new JsonArray();
            for (String id : request.param("yougthTags", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    tags.add(Integer.parseInt(id.trim()));
                }
            }
            user.add("tags", tags);
            String min = request.param("attnminAge", "");
            String max = request.param("attnmaxAge", "");
            if (!min.isEmpty() && !max.isEmpty()) {
                user.addProperty("AgeRange", min + "-" + max);
            }
            return ok(null);
        });
        // 头像上传：收下图片（表单字段 image），此后在答复的地址上供图，并设为用户头像
        server.route("*", "/api/UserApi/UpdateUserHeader", request -> {
            JsonObject user = userOf(server, request);
            byte[] picture = request.files.get("image");
            if (user == null) {
                return fail(1001, "请先登录");
            }
            if (picture == null || picture.length == 0) {
                return fail(2010802, "请选择图片");
            }
            user.addProperty("HeadImage", server.keep("img.vendor.example", "/heycar/avatar/", picture));
            JsonObject answer = ok(null);
            answer.add("result", user.get("HeadImage"));
            return answer;
        });
        // 获赞、关注、粉丝数
        server.route("*", "/api/HeyCarUser/GetMyCountInfo", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(2010404, "用户不存在");
            }
            int id = user.get("UserId").getAsInt();
            JsonObject result = new JsonObject();
            int praise = 0;
            for (JsonElement e : data.getAsJsonArray("topic_posts")) {
                if (e.getAsJsonObject().get("memberid").getAsInt() == id) {
                    praise += e.getAsJsonObject().get("likecount").getAsInt();
                }
            }
            result.addProperty("praiseCount", String.valueOf(praise));
            result.addProperty("followCount", String.valueOf(count(data, "topic_follows", "userid", id)));
            result.addProperty("fansCount", String.valueOf(count(data, "topic_follows", "otheruserid", id)));
            return ok(result);
        });

        // ---- points ----
        // 禁言：用户数据里有 Forbidden（禁言说明）的答 type 1 与该说明
        server.route("*", "/api/HeyCarSign/ISForbidden", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            String forbidden = user.has("Forbidden") ? user.get("Forbidden").getAsString() : "";
            JsonObject result = new JsonObject();
            result.addProperty("type", forbidden.isEmpty() ? 0 : 1);
            result.addProperty("msg", forbidden);
            return ok(result);
        });
        server.route("*", "/api/heycaruser/GetTask", request -> {
            JsonObject user = userOf(server, request);
            JsonObject result = new JsonObject();
            // not signed in today: the task dialog (which signs in), unless the user chose not to be
            // reminded (NotRemind): state 1, the sign-in page; signed in: state 2, the task dialog
            boolean remind = user != null && !points(data, user).has("notRemind");
            result.addProperty("isShow", remind && !signedToday(data, user) ? 1 : 0);
            result.addProperty("state", user == null ? 0 : signedToday(data, user) ? 2 : 1);
            return ok(result);
        });
        server.route("*", "/api/HeyCarSign/SignIn", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonObject points = points(data, user);
            String today = java.time.LocalDate.now().toString();
            if (!today.equals(points.get("lastSign").getAsString())) {
                points.addProperty("lastSign", today);
                points.addProperty("days", points.get("days").getAsInt() + 1);
                points.addProperty("unusedPoints", points.get("unusedPoints").getAsInt() + 5);
            }
            JsonObject result = new JsonObject();
            result.addProperty("hinttext", "签到成功，已连续签到" + points.get("days").getAsInt() + "天，获得5积分");
            return ok(result);
        });
        server.route("*", "/api/HeyCarSign/GetSignInInfo", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            // 今日未签到：答 2，首页入口（type 1）随即签到
            if (!signedToday(data, user)) {
                return fail(2, "今日未签到");
            }
            JsonObject points = points(data, user);
            int days = points.has("days") ? points.get("days").getAsInt() : 0;
            JsonObject result = new JsonObject();
            result.addProperty("taskid", 1);
            result.addProperty("timestamp", System.currentTimeMillis() / 1000 + 3600);
            result.addProperty("days", days);
            result.addProperty("score", points.has("unusedPoints") ? points.get("unusedPoints").getAsInt() : 0);
            result.addProperty("count", 3);
            result.addProperty("introduceurl", "https://m.vendor.example/heycar/sign/introduce");
            JsonArray list = new JsonArray();
            for (int need : new int[]{3, 7, 14}) {
                JsonObject step = new JsonObject();
                step.addProperty("ratio", Math.min(1.0, days / (double) need));
                list.add(step);
            }
            result.add("list", list);
            return ok(result);
        });
        // 去做任务：记下用户领取的任务
        server.route("*", "/api/HeyCarSign/ExecuteTask", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonObject points = points(data, user);
            if (!points.has("tasks")) {
                points.add("tasks", new JsonArray());
            }
            points.getAsJsonArray("tasks").add(request.intParam("taskId", 0));
            return ok(null);
        });
        server.route("*", "/api/HeyCarSign/NotRemind", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            points(data, user).addProperty("notRemind", true);
            return ok(null);
        });
        server.route("*", "/api/heycaruser/GetTotalIntegral", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonObject result = new JsonObject();
            result.addProperty("unusedPoints", points(data, user).get("unusedPoints").getAsInt());
            return ok(result);
        });
        server.route("*", "/api/HeyCarLuckDraw/ShareInfo", request -> ok(data.getAsJsonObject("account_share_info")));
        server.route("*", "/api/HeyCarLuckDraw/GetWinningList", request -> mine(server, request, "account_prizes"));
        server.route("*", "/api/HeyCarLuckDraw/GetInvitationList", request -> mine(server, request, "account_invitations"));
        // 评论等任务的助力值（文章模块，auth 为用户票据）：每个任务每个对象记一次
        server.route("*", "/news_v8.8.5/news/addhelpscore", request -> {
            JsonObject user = userOf(server, request);
            if (user == null) {
                return fail(1001, "请先登录");
            }
            JsonObject points = points(data, user);
            if (!points.has("helpscores")) {
                points.add("helpscores", new JsonArray());
            }
            com.google.gson.JsonPrimitive task = new com.google.gson.JsonPrimitive(
                    request.param("typeid", "") + ":" + request.param("objid", ""));
            if (points.getAsJsonArray("helpscores").contains(task)) {
                return fail(2016011, "今日已获得助力值");
            }
            points.getAsJsonArray("helpscores").add(task);
            return fail(0, "获得1助力值");
        });

        // ---- settings: feedback ----
        server.route("*", "/api/HeyCarTiPick/Feedback", request -> {
            String json = request.param("feedbackjson", "");
            String describe = "";
            try {
                describe = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("describe").getAsString();
            } catch (RuntimeException notAFeedback) {
                // no description
            }
            if (describe.trim().isEmpty()) {
                return fail(2010700, "反馈内容不能为空");
            }
            data.getAsJsonArray("account_feedbacks").add(json);
            return ok(null);
        });
    }

    /** Issues a six-digit SMS code for the phone, keeps it under account_codes and logs it. */
    static String issueSmsCode(JsonObject data, String mobile) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        data.getAsJsonObject("account_codes").addProperty(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** True when the code is the one issued for the phone; a used code is spent. */
    static boolean checkSmsCode(JsonObject data, String mobile, String code) {
        JsonElement issued = data.getAsJsonObject("account_codes").get(mobile);
        if (issued == null || code == null || code.isEmpty() || !issued.getAsString().equals(code)) {
            return false;
        }
        data.getAsJsonObject("account_codes").remove(mobile);
        return true;
    }

    /** The user named by memberId / memberid / userid / userId, else by the ticket the app sends. */
    static JsonObject userOf(StubServer server, StubServer.Request request) {
        for (String key : new String[]{"memberId", "memberid", "userid", "userId", "member_id"}) {
            int id = request.intParam(key, 0);
            if (id != 0) {
                return userById(server.data(), id);
            }
        }
        String ticket = request.param("authorization", request.param("pcpopclub", request.param("auth", "")));
        if (!ticket.isEmpty()) {
            for (JsonElement e : server.data().getAsJsonArray("net_users")) {
                if (ticket.equals(e.getAsJsonObject().get("PcpopClub").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return NetRoutes.user(server, request);
    }

    private JsonObject update(JsonObject data, StubServer.Request request, String field, String value) {
        JsonObject user = null;
        for (String key : new String[]{"memberId", "memberid"}) {
            if (user == null && request.intParam(key, 0) != 0) {
                user = userById(data, request.intParam(key, 0));
            }
        }
        if (user == null) {
            user = NetRoutes.user(serverOf, request);
        }
        if (user == null) {
            return fail(1001, "请先登录");
        }
        if (value.isEmpty() && !"Msign".equals(field)) {
            return fail(2010801, "内容不能为空");
        }
        if ("Sex".equals(field)) {
            user.addProperty(field, Integer.parseInt(value));
        } else {
            user.addProperty(field, value);
        }
        return ok(null);
    }

    private static int count(JsonObject data, String key, String field, int id) {
        int n = 0;
        if (data.has(key)) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get(field).getAsInt() == id) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The user's points record (sign-in streak, last sign-in day, points), made on first use. */
    private static JsonObject points(JsonObject data, JsonObject user) {
        JsonObject all = data.getAsJsonObject("account_points");
        String id = user.get("UserId").getAsString();
        if (!all.has(id)) {
            JsonObject points = new JsonObject();
            points.addProperty("days", 0);
            points.addProperty("lastSign", "");
            points.addProperty("unusedPoints", 0);
            all.add(id, points);
        }
        return all.getAsJsonObject(id);
    }

    private static boolean signedToday(JsonObject data, JsonObject user) {
        return java.time.LocalDate.now().toString().equals(points(data, user).get("lastSign").getAsString());
    }

    /** The signed-in member's page of the items under key (those whose "to" is the member). */
    private static JsonObject mine(StubServer server, StubServer.Request request, String key) {
        JsonObject user = userOf(server, request);
        if (user == null) {
            return fail(1001, "请先登录");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("to").getAsInt() == user.get("UserId").getAsInt()) {
                items.add(e);
            }
        }
        return ok(pageByLastId(items, request));
    }

    /** {list: the items after lastId (by their lastid, newest first), at most pageSize}. */
    static JsonObject pageByLastId(JsonArray items, StubServer.Request request) {
        int lastId = request.intParam("lastId", 0);
        int size = request.intParam("pageSize", 20);
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            int id = e.getAsJsonObject().get("lastid").getAsInt();
            if ((lastId == 0 || id < lastId) && list.size() < size) {
                list.add(e);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    static JsonObject userByPhone(JsonObject data, String phone) {
        for (JsonElement e : data.getAsJsonArray("net_users")) {
            if (e.getAsJsonObject().get("MobilePhone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject userById(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("net_users")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A new user for the phone, in the shape NetRoutes keeps its users. */
    static JsonObject createUser(JsonObject data, String phone, String nickName, String headPic) {
        JsonArray users = data.getAsJsonArray("net_users");
        int id = 1000;
        for (JsonElement e : users) {
            id = Math.max(id, e.getAsJsonObject().get("UserId").getAsInt());
        }
        id++;
        JsonObject user = new JsonObject();
        user.addProperty("UserId", id);
        user.addProperty("MemberId", id);
        user.addProperty("NickName", nickName == null || nickName.isEmpty() ? "Driver" + id : nickName);
        user.addProperty("Sex", 0);
        user.addProperty("HeadImage", headPic == null ? "" : headPic);
        user.addProperty("Birthday", "");
        user.addProperty("Constellation", "");
        user.addProperty("Msign", "");
        user.addProperty("MobilePhone", phone);
        user.addProperty("PcpopClub", "ticket-" + id);
        user.add("tags", new JsonArray());
        users.add(user);
        return user;
    }

    private static JsonObject bindOf(JsonObject data, int platform, String openId) {
        for (JsonElement e : data.getAsJsonArray("account_binds")) {
            JsonObject bind = e.getAsJsonObject();
            if (bind.get("plantFormId").getAsInt() == platform && bind.get("openId").getAsString().equals(openId)) {
                return bind;
            }
        }
        return null;
    }

    private static String imageOf(String code) throws Exception {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 16, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
