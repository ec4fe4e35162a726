/*
 * Handles JPush broadcasts by their action. Registration, custom messages, received notifications,
 * rich-push callbacks and connection changes are only logged. An opened notification posts an
 * analytics event and then navigates. Before dispatching, onReceive logs every extra through
 * printBundle, and GetBundle copies TopicUrl and IsH5Native out of the JSON in
 * cn.jpush.android.EXTRA into instance fields, which the opened-notification branch then reads.
 * When the flag is 1, the URL goes to SchemeUtil.invokeNativeActivity; otherwise
 * TopicDetailActivity2 is started with the URL. Any exception in onReceive is caught and logged.
 */
package com.calbedor.heycar.push.jp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.helper.jp.Logger;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */
public class JPPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPPushMessageReceiver";
    /**
     * Set only by GetBundle when EXTRA holds valid JSON; otherwise it keeps the value this
     * instance already had, null for a new one.
     */
    private String topicUrl;//url
    /**
     * Only the exact value 1 selects the native route; 0, the default from optInt, and any other
     * value open TopicDetailActivity2.
     */
    private int isH5Native;//是native弹窗用的

    @Override
    public void onReceive(Context context, Intent intent) {
        // One try covers logging, extraction and every branch, so a failure anywhere ends handling
        // for this broadcast with a single log line.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[JPPushMessageReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // This must run before the action checks so that topicUrl and isH5Native are filled
            // for the NOTIFICATION_OPENED branch. A null extras bundle makes printBundle throw
            // first, and the catch below then logs it and skips all handling.
            GetBundle(context, bundle);
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // bundle is non-null by this point, because printBundle has already iterated over
                // it.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[JPPushMessageReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPPushMessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPPushMessageReceiver] 接收到推送下来的通知");
                // getInt returns 0 if the notification id is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[JPPushMessageReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPPushMessageReceiver] 用户点击打开了通知");
                heicar_outside_push_click("a");
                // For example, EXTRA {"TopicUrl":"u","IsH5Native":1} sends u to SchemeUtil, while
                // {"TopicUrl":"u"} starts TopicDetailActivity2 with extra url set to u.
                if (isH5Native == 1) {
                    SchemeUtil.invokeNativeActivity(context, topicUrl);
                } else {
                    Intent i = new Intent();
                    i.putExtra("url", topicUrl);
                    i.setClass(context, TopicDetailActivity2.class);
                    // NEW_TASK is required because a receiver's Context is not an Activity.
                    // CLEAR_TOP reuses an existing TopicDetailActivity2 in the task and clears the
                    // activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[JPPushMessageReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent rather than the bundle, with false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[JPPushMessageReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[JPPushMessageReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[JPPushMessageReceiver] onReceive error: " + e);
        }

    }

    /**
     * Builds one log line per extra. NOTIFICATION_ID and CONNECTION_CHANGE are read with typed
     * getters, EXTRA is expanded into one line per JSON key, and all other keys use the generic
     * get.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string adds no line, and the loop moves on to the next
                // key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // For example, EXTRA {"TopicUrl":"u"} yields "key:cn.jpush.android.EXTRA,
                        // value: [TopicUrl - u]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid EXTRA JSON is logged, and the remaining keys are still printed.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Only the EXTRA key is examined. Both fields are assigned only after the JSON parses, so
     * empty or invalid JSON leaves both unchanged.
     */
    private void GetBundle(Context context, Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                    // If the JSON lacks TopicUrl, optString sets an empty string, which is passed
                    // on unchanged when the notification is opened.
                    topicUrl = json.optString("TopicUrl");
                    isH5Native = json.optInt("IsH5Native", 0);//是否弹出native界面，如果是0则直接跳转H5，

                } catch (JSONException e) {
                }

            }
        }
    }

    /**
     * Posts heicar_outside_push with the current user id, or 0 when no user info is held, in the
     * same way as the Huawei receiver.
     */
    public void heicar_outside_push_click(String type) {
        int uid = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }

        UmsParams params = new HCUmsParam();
        params.put("user_id", String.valueOf(uid), 1);

        UmsAnalytics.postEventWithParams("heicar_outside_push", params);
    }
}
