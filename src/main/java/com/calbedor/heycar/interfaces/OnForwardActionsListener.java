/*
 * Declares a single callback that receives the ShareParams for a share action.
 */
package com.calbedor.heycar.interfaces;

import com.calbedor.main.article.util.share.ShareParams;

public interface OnForwardActionsListener {
    void onShare(ShareParams shareParams);//分享 !
}
