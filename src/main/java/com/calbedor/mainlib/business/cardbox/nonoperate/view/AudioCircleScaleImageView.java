/*
 * A circular cover image that only adds constructors to AHCircularImageView, so its look and
 * measuring come wholly from that class.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;

/**
 * 音频卡片上的圆形封面
 */
public class AudioCircleScaleImageView extends AHCircularImageView {

    public AudioCircleScaleImageView(Context context) {
        super(context);
    }

    public AudioCircleScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
