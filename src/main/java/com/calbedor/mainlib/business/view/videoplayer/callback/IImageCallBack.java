package com.calbedor.mainlib.business.view.videoplayer.callback;

import android.widget.ImageView;

/**
 * Lets the caller load the cover image into the given view.
 */
public interface IImageCallBack {

    /**
     * @param imgUrl 直播封面图的地址
     * @param ivFirst 需要绑定封面图的ImageView
     */
    void setImageUrl(String imgUrl, ImageView ivFirst);
}
