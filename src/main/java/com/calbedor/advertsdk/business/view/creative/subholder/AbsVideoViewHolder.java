package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;

import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

/**
 * The video of an expandable (creative) ad, drawn by the host app: it hears the layout's expand
 * and collapse events (AbsExpandableLayout.ExpandListener's ACTION_*).
 */
public abstract class AbsVideoViewHolder extends AdvertItemLayoutBaseHolder {

    public AbsVideoViewHolder(Context context) {
        super(context);
    }

    /** One of AbsExpandableLayout.ExpandListener's ACTION_* codes. */
    public abstract void onAction(int actionCode);
}
