/*
 * Receives MiPush SDK callbacks for pass-through messages, notification arrival and clicks,
 * command results and registration results, and copies what each one carries into this receiver's
 * instance fields. Each of the three message callbacks records the content plus the first
 * non-empty value among topic, alias and user account. A click also posts an analytics event and
 * may open a page chosen from the message extras. A successful register result saves the
 * registration id through HeyCarSPTools and passes it to PushController for upload.
 */
package com.calbedor.heycar.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.push.controller.PushController;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class XMPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XMPushMessageReceiver";

    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mUserAccount;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1;
    /**
     * Rebuilt from the callback's context on each register result, just before the token is saved.
     */
    private HeyCarSPTools tools;


    // 透传消息到达时回调
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only one of topic, alias and user account is recorded per message, checked in that
        // order. A message carrying both a topic and an alias updates mTopic and leaves mAlias as
        // it was.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        LogUtil.i(TAG, "onReceivePassThroughMessage: message.getExtra()===>" + message.getExtra());
    }

    // 用户点击通知栏消息时回调, 根据extra中的TopicUrl和IsH5Native打开对应页面
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Posted before the message is read, so the event is reported on every click, including
        // clicks whose extras open no page.
        heicar_outside_push_click("a");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        LogUtil.i(TAG, "onNotificationMessageClicked: message.getExtra()===>" + message.getExtra());
        Map<String, String> extraData = message.getExtra();
        // A page is opened only when the extra map exists, is non-empty and holds non-empty
        // TopicUrl and IsH5Native values. Otherwise the click only updates the fields.
        if (extraData != null && extraData.size() != 0) {
            String topicUrl = extraData.get("TopicUrl");
            String isH5Native = extraData.get("IsH5Native");
            if (!TextUtils.isEmpty(topicUrl) && !TextUtils.isEmpty(isH5Native)) {
                // Only the exact value "1" routes topicUrl through SchemeUtil. Any other non-empty
                // value, such as "0", opens TopicDetailActivity2 with topicUrl under the "url"
                // extra.
                if (isH5Native.equals("1")) {
                    SchemeUtil.invokeNativeActivity(context, topicUrl);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", topicUrl);
                    intent.setClass(context, TopicDetailActivity2.class);
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    // CLEAR_TOP drops any activities stacked above an existing
                    // TopicDetailActivity2.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        }
    }

    // 通知栏消息到达时回调
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        LogUtil.i(TAG, "onNotificationMessageArrived: message.getExtra()===>" + message.getExtra());
    }

    // 命令执行结果回调, resultCode为0时表示命令执行成功
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list yields null rather than an exception. For example, a
        // one-element list gives cmdArg1 its value and leaves cmdArg2 null.
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
        // Every branch writes only when the result code is 0, so a failed command leaves the
        // earlier value in place.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtil.i(TAG, "onCommandResult: mRegId---->" + mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // accept-time is the one command that uses both arguments, storing them as the
                // start and end times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    // 注册的结果在此回调, 成功时cmdArg1为注册id
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        tools = new HeyCarSPTools(context);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = arguments != null && arguments.size() > 0 ? arguments.get(0) : null;
        String cmdArg2 = arguments != null && arguments.size() > 1 ? arguments.get(1) : null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtil.i(TAG, "onReceiveRegisterResult: mRegId---->" + mRegId);
                // The id is stored locally before it is handed to PushController.
                tools.set_my_push_token(mRegId);
                // 往服务器提交推送信息
                PushController.getInstance().addPushToken(mRegId);
            }
        }
    }

    /**
     * Posts the heicar_outside_push event with user_id set to the signed-in user's id. When
     * HeyCarUserHelper has no user info, user_id is "0".
     */
    public void heicar_outside_push_click(String type) {
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }

        UmsParams param = new HCUmsParam();
        param.put("user_id", String.valueOf(userId), 1);

        UmsAnalytics.postEventWithParams("heicar_outside_push", param);
    }
}
