/*
 * Overrides only getVideoCard, so scroll tracking, the autoplay setting and the half-visible rule
 * come unchanged from HCMutePlayOnScrollListener. Only a PersonalThemeViewHolder with isVideo set
 * yields a card.
 */
package com.calbedor.heycar.listener;

import android.support.v7.widget.RecyclerView;

import com.calbedor.heycar.adapters.my.viewholder.PersonalThemeViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;

/**
 * 个人主页动态列表的静音自动播放
 */
public class PersonalHCMutePlayOnScrollListener extends HCMutePlayOnScrollListener {

    @Override
    protected VideoBizCardView getVideoCard(RecyclerView.ViewHolder holder) {
        if (holder instanceof PersonalThemeViewHolder && ((PersonalThemeViewHolder) holder).isVideo) {
            return ((PersonalThemeViewHolder) holder).mDynamicItemVideo;
        }
        return null;
    }
}
