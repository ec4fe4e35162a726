/*
 * Splits the image browser into two sides. The View shows the images and the save result. The
 * Presenter reads the launching Intent, saves the image at a given position and reports the image
 * count.
 */
package com.calbedor.heycar.commonbase.interfaces;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 大图浏览页的 View 与 Presenter 约定
 */
public interface PictrueBrowserContract {

    interface View {
        /**
         * 显示图片列表并定位到 selectPosition
         */
        void initBrowserImageDatas(List data, int selectPosition);

        /**
         * 保存图片的结果提示
         */
        void showSaveImageMsg(int resource, boolean isSuccess);
    }

    interface Presenter {
        void parseIntent(Intent intent);

        void downloadImage(Context mContext, int currentPosition);

        int getImagesTatalSize();
    }
}
