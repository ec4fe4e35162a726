/*
 * Only exposes the protected CardViewHolder constructor, so item cards can defer inflating their
 * layout until the first bindData call.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardholder;

import android.content.Context;

/**
 * 卡片里的一个子项：图片宽高在布局加载前给定；isChildInit 为 false 时布局等第一次绑定数据再加载
 */
public abstract class ItemCardViewHolder extends CardViewHolder {

    public ItemCardViewHolder(Context context, boolean isChildInit, int imageWidth, int imageHeight) {
        super(context, isChildInit, imageWidth, imageHeight);
    }
}
