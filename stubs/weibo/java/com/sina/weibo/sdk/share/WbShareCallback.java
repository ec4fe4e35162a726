// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback: a share's outcome.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
