/*
 * Wraps a TopicHeadView found in the row layout and, on each render, passes the hot-topic and
 * official-topic lists straight to it without copying or filtering them.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.content.Context;
import android.view.View;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.topic.TopicEntity;
import com.calbedor.heycar.views.TopicHeadView;

import java.util.List;

/**
 * 话题热门讨论，官方动态
 */
public class TopicHeadViewHolder extends BaseViewHolder {

    private TopicHeadView topicHeadView;

    public TopicHeadViewHolder(View v, Context context) {
        super(v, context);
        // The cast assumes the inflated layout holds a TopicHeadView under topic_head_view, and
        // findViewById returns null if that id is absent.
        topicHeadView = (TopicHeadView) v.findViewById(R.id.topic_head_view);
    }

    public void render(List<TopicEntity.ResultBean.HottipicklistBean> hottipicklist, List<TopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklist) {

        topicHeadView.setTopicEntityList(hottipicklist, officialtipicklist);
    }
}
