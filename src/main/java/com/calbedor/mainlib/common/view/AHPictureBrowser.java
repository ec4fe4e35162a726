package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

/**
 * The big-picture browser that screens put in their layouts: the picture pager over
 * PictureEntity pages.
 */
public class AHPictureBrowser extends AHPictureViewPage<PictureEntity> {

    public AHPictureBrowser(Context context) {
        super(context);
    }

    public AHPictureBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
