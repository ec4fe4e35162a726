/*
 * Overrides only getVideoCard, so range tracking, release and the half-visible rule are inherited
 * unchanged. Only a TopicCardViewHolder with isVideo set yields a card; all other holders are
 * skipped.
 */
package com.calbedor.heycar.listener;

import android.support.v7.widget.RecyclerView;

import com.calbedor.heycar.adapters.topic.viewholder.TopicCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;

/**
 * 话题卡片列表（关注流、发现-话题）的静音自动播放
 */
public class TopicHCMutePlayOnScrollListener extends HCMutePlayOnScrollListener {

    @Override
    protected VideoBizCardView getVideoCard(RecyclerView.ViewHolder holder) {
        if (holder instanceof TopicCardViewHolder && ((TopicCardViewHolder) holder).isVideo) {
            return ((TopicCardViewHolder) holder).mDynamicItemVideo;
        }
        return null;
    }
}
