// Stand-in for the jiguang share SDK's cn.jiguang.share.android.api.AuthListener: the callbacks of
// an authorize / getUserInfo call.
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

public interface AuthListener {
    void onComplete(Platform platform, int action, BaseResponseInfo data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
