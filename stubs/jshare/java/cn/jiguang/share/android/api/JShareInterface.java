// Stand-in for the jiguang share SDK's cn.jiguang.share.android.api.JShareInterface (sign-in part).
// No WeChat or QQ client exists here: authorize answers at once, on the main thread, with a local
// test identity for the platform (action 1, an AccessTokenInfo), and getUserInfo with that
// identity's profile (action 8, a UserInfo), so the app's third-party sign-in flow can run.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.UserInfo;

public class JShareInterface {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFO = 8;

    private static final Set<String> authorized = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized boolean isAuthorize(String platform) {
        return authorized.contains(platform);
    }

    public static synchronized void removeAuthorize(String platform, AuthListener listener) {
        authorized.remove(platform);
    }

    public static void authorize(final String platform, final AuthListener listener) {
        synchronized (JShareInterface.class) {
            authorized.add(platform);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform(platform), ACTION_AUTHORIZING,
                        new AccessTokenInfo("token-" + platform, 7200L, "refresh-" + platform, openId(platform)));
            }
        });
    }

    public static void getUserInfo(final String platform, final AuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String openId = openId(platform);
                UserInfo info = new UserInfo(openId, platform + "用户", "",
                        "{\"openid\":\"" + openId + "\",\"unionid\":\"union-" + openId + "\"}");
                listener.onComplete(new Platform(platform), ACTION_USER_INFO, info);
            }
        });
    }

    private static String openId(String platform) {
        return "openid-" + platform.toLowerCase();
    }
}
