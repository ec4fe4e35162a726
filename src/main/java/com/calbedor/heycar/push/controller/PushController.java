/*
 * Uploads a push token to the server together with the current user's id. A lazily created
 * singleton holds one servant object that is reused for every upload. Success is only logged, and
 * a failure is logged and also reported through BuglyUtils.
 */
package com.calbedor.heycar.push.controller;

import com.calbedor.heycar.servant.push.AddPushTokenSeravnt;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class PushController {
    private static final String TAG = "PushController";
    private static PushController instance;
    private AddPushTokenSeravnt addPushTokenSeravnt;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance; later calls return the same object.
     */
    public static synchronized PushController getInstance() {
        if (instance == null) {
            instance = new PushController();
        }
        return instance;
    }

    /**
     * 上传PushId
     */
    public void addPushToken(String tokenIn) {
        // The servant is built on the first upload and then reused by later calls on this
        // singleton.
        if (addPushTokenSeravnt == null) {
            addPushTokenSeravnt = new AddPushTokenSeravnt();
        }
        // Falls back to 0 when no user info is held, so the token is still sent before any user is
        // known.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        addPushTokenSeravnt.addToken(userId, tokenIn, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String jsonStr, EDataFrom eDataFrom, Object o) {
                LogUtil.i(TAG, "onReceiveData: 上传pushId成功");

            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                // Runs the listener's own failure handling before the local logging and error
                // report.
                super.onFailure(ahError, o);
                LogUtil.i(TAG, "onReceiveData: 上传pushId失败");
                BuglyUtils.reportErrorLog("上传推送ID", ahError);

            }
        });
    }


}
