/*
 * Receives callbacks from the Huawei push SDK. A new token is stored through HeyCarSPTools and
 * then uploaded by PushController. Pass-through messages are decoded and logged. Every event posts
 * an analytics event. An opened notification or a clicked notification button also cancels the
 * notification given by pushNotifyId. The pushMsg extra is then parsed as a JSON array whose first
 * two objects supply a topic URL and a native flag, and both are only logged.
 */
package com.calbedor.heycar.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.calbedor.heycar.push.controller.PushController;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.LogUtil;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为推送消息接收器
 */
public class HWPushMessageReceiver extends PushReceiver {
    public static final String TAG = "HWPushMessageReceiver";
    private HeyCarSPTools tools;

    @Override
    public void onToken(Context context, String tokenIn, Bundle extras) {
        // A new HeyCarSPTools is built on each token callback, so the field only ever holds the
        // one from the latest call.
        tools = new HeyCarSPTools(context);
        tools.set_my_push_token(tokenIn);
        // extras must be non-null here, or the call throws; a missing belongId is logged as null.
        String belongId = extras.getString("belongId");
        LogUtil.i(TAG, "onToken: tokenIn === >" + "belongId is:" + belongId + " Token is:" + tokenIn);
        PushController.getInstance().addPushToken(tokenIn);
    }

    //接收透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Any decoding exception is caught and logged, and false is returned whether or not
            // decoding succeeded.
            String content = new String(msg, "UTF-8");
            LogUtil.i(TAG, "onPushMsg: Receive a push pass message with the message:" + content);
        } catch (Exception e) {
            LogUtil.i(TAG, "onPushMsg: Receive push pass message, exception:" + e.getMessage());
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        // Posted for every event type before the type is checked, so events other than opens and
        // button clicks are counted as well.
        heicar_outside_push_click("a");

        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            //获取消息中的“pushNotifyId”值
            notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is both the default and the no-id value, so a missing pushNotifyId skips the
            // cancel.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                //取消通知消息
                manager.cancel(notifyId);
            }
        }
        // For event types other than the two above, notifyId stays 0 in this log line.
        String message = extras.getString("pushMsg");
        LogUtil.i(TAG, "onEvent: Received event,notifyId:" + notifyId + " msg:" + message);
        LogUtil.i(TAG, "onEvent: extras==>" + extras.toString());
        try {
            // A pushMsg that is not a JSON array throws JSONException, which is caught and printed
            // below.
            JSONArray jsonArray = new JSONArray(message);
            // Arrays with fewer than two elements are skipped. For example,
            // [{"TopicUrl":"x"},{"IsH5Native":1}] logs topicUrl x and isH5Native 1; a non-object
            // element makes getJSONObject throw.
            if (jsonArray.length() >= 2) {
                JSONObject jo1 = jsonArray.getJSONObject(0);
                String topicUrl = jo1.optString("TopicUrl");
                JSONObject jo2 = jsonArray.getJSONObject(1);
                // optInt yields 0 when IsH5Native is absent or not numeric.
                int isH5Native = jo2.optInt("IsH5Native", 0);
                LogUtil.i(TAG, "onEvent: topicUrl==>" + topicUrl);
                LogUtil.i(TAG, "onEvent: isH5Native==>" + isH5Native);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtil.i(TAG, "onPushState: The Push connection status is:" + pushState);
    }

    public void heicar_outside_push_click(String type) {
        int uid = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uid = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }

        // Posts heicar_outside_push with the current user id, or 0 when no user info is held.
        UmsParams params = new HCUmsParam();
        params.put("user_id", String.valueOf(uid), 1);

        UmsAnalytics.postEventWithParams("heicar_outside_push", params);
    }
}
