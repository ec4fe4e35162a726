/*
 * Caches the logged-in user, read as JSON from a content URI, and tracks the foreground Activity
 * so dialogs and pages can be opened from anywhere. isLogin, getUser and getPhoneAuth each
 * register one content observer on first use. They return the cached User and read the provider
 * only while the cache is null. The observer re-parses on every change, so login or logout
 * elsewhere updates the cache. setCurrentActivity must have been called with a live Activity
 * before showRelogin or invokeBindPhone do anything. isShowing keeps a second relogin dialog from
 * opening while one is up.
 */
package com.calbedor.mainlib.common.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.view.dialog.AHAlertDialog;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHelper {
    /**
     * One-time guard for registObserver; set once and never reset.
     */
    private static boolean isRegistObserver = false;
    public static final String LOGIN_EXPIRE_ACTION = "com.miravex.autohome.LOGIN_EXPIRE_ACTION";
    /**
     * 重新登录页面Activity返回码
     */
    public static final int RELOGIN_REQUEST_CODE = 0x2760;
    /**
     * 用户个人信息的URI
     */
    private static String uriAuth = "content://com.calbedor.main.me.data.user/getuserinfo";
    /**
     * Null means no successful parse yet, a non-zero return code, or malformed data. It is written
     * from caller threads and from the observer on the main thread.
     */
    private static volatile User user;
    /**
     * Held weakly so this helper does not keep a finished Activity alive; get() can return null
     * after collection.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * True from the point showRelogin decides to show until a button is tapped or show() throws;
     * calls made in between return early.
     */
    private static boolean isShowing = false;
    /**
     * Moves dialog work onto the main thread when showRelogin is called from elsewhere.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 查询用户是否登录
     */
    public static boolean isLogin() {
        Uri uri = Uri.parse(uriAuth);
        registObserver(uri);
        if (user == null) {
            String data = PluginDataHelper.getData(uri);
            LogUtil.d("userinfo:" + data);
            parseUser(data);
            if (user == null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取用户基本信息
     */
    public static User getUser() {
        Uri uri = Uri.parse(uriAuth);
        registObserver(uri);
        if (user != null) {
            return user;
        }
        String data = PluginDataHelper.getData(uri);
        parseUser(data);
        return user;
    }

    /**
     * 获取手机认证信息 0，未认证，1，已认证
     */
    public static boolean getPhoneAuth() {
        Uri uri = Uri.parse(uriAuth);
        registObserver(uri);
        if (user == null) {
            String data = PluginDataHelper.getData(uri);
            LogUtil.d("userinfo:" + data);
            parseUser(data);
            if (user != null && user.getAllowpost() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (user != null && user.getAllowpost() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 注册监听器
     */
    private static void registObserver(final Uri uri) {
        if (!isRegistObserver) {
            // onChange runs on the main thread and replaces or clears the cached user with
            // whatever the provider now returns.
            PluginContext.getInstance().getContext().getContentResolver().registerContentObserver(uri, false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    String data = PluginDataHelper.getData(uri);
                    LogUtil.d("debuguser", "ContentObserver-----onChange----data=" + data);
                    parseUser(data);
                }
            });
            isRegistObserver = true;
        }
    }


    private static void parseUser(String data) {
        // Only null is skipped. An empty string reaches the JSONObject constructor, throws, and
        // clears the user.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int returnCode = jsonObject.getInt("returncode");
                if (returnCode == 0) {
                    JSONObject userData = jsonObject.getJSONObject("result");
                    User u = new User();
                    // loginname, userid, usertoken and isvuser are required, and a missing one
                    // throws and clears the user. The opt* fields fall back to "" or 0.
                    u.setLoginName(userData.getString("loginname"));
                    u.setUserId(userData.getInt("userid"));
                    u.setUserName(userData.optString("nickname"));
                    u.setUserPicUrl(userData.optString("userpic"));
                    u.setUserToken(userData.getString("usertoken"));
                    u.setAllowpost(userData.optInt("allowpost"));
                    u.setMobilePhone(userData.optString("mobilephone"));
                    u.setVUser((userData.getInt("isvuser") == 1));
                    u.setSessionLogin(userData.optString("SessionLogin"));
                    u.setInitName(userData.optInt("initname"));
                    // Assigned only after every field is set, so readers never see a partial User.
                    user = u;
                } else {
                    user = null;
                }
            } catch (JSONException e) {
                user = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置当前的Activity
     *
     * @param act
     */
    public static void setCurrentActivity(Activity act) {
        // A null argument is ignored, keeping the previous reference.
        if (act != null) {
            currentActivity = new WeakReference<Activity>(act);
        }
    }

    /**
     * 获取当前的Activity
     */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void showRelogin() {
        // Without a live Activity this returns without setting isShowing, so a later call can
        // still show the dialog.
        if (isShowing || currentActivity == null || currentActivity.get() == null) {
            return;
        }
        isShowing = true;
        // The dialog must be built on the main thread. The posted runnable reads currentActivity
        // again when it runs, so it uses whichever Activity is current at that moment.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showReloginDialog(currentActivity.get());
                }
            });
        } else {
            showReloginDialog(currentActivity.get());
        }

    }

    private static void showReloginDialog(final Activity act) {
        // Analytics counters bracket the dialog: one on show, one per button.
        UMengHelper.addUMengCount("v400_other_login_register", "登陆注册页-忘记密码-弹窗");
        AHAlertDialog.Builder builder = new AHAlertDialog.Builder(act);
        builder.setTitle("温馨提示");
        builder.setMessage("用户身份验证失败，请重新登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowing = false;
                // The login page is opened by URI with RELOGIN_REQUEST_CODE, so the Activity's
                // onActivityResult can tell this result apart.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/"));
                IntentHelper.startActivityForResult(act, intent, RELOGIN_REQUEST_CODE);
                UMengHelper.addUMengCount("v400_other_login_register", "登陆注册页-忘记密码-弹窗-确定");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowing = false;
                UMengHelper.addUMengCount("v400_other_login_register", "登陆注册页-忘记密码-弹窗-取消");
            }
        });
        // Not cancelable, so isShowing is reset only through one of the two buttons.
        builder.setCancelable(false);
        try {
            builder.show();
            // The broadcast goes out only if show() did not throw. On failure isShowing is reset
            // so a later call can try again.
            act.sendBroadcast(new Intent(LOGIN_EXPIRE_ACTION));
            LogUtil.v("login expired broadcast send ...");
        } catch (Exception e) {
            e.printStackTrace();
            isShowing = false;
        }
    }

    public static void invokeBindPhone() {
        // Does nothing without a live current Activity.
        if (currentActivity == null || currentActivity.get() == null) {
            return;
        }
        IntentHelper.startActivity(currentActivity.get(), new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://loginactivate")));
    }
}
