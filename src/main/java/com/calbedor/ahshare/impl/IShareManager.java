/*
 * The contract for one platform's share implementation: checking that the client is installed,
 * sending content for a scene, and taking activity results.
 */
package com.calbedor.ahshare.impl;

import android.content.Intent;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;

/**
 * 一个分享平台（微信、QQ、微博）的分享实现
 */
public interface IShareManager {

    /**
     * 平台客户端是否可用
     */
    boolean isInstalled();

    /**
     * @param shareType 平台内的分享场景（如微信好友、朋友圈）
     */
    void share(ShareInfoBean shareInfoBean, int shareType, AHBaseShareDrawer.ShareCallback shareCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
