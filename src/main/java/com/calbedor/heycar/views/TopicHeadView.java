/*
 * The topic square header: up to four hot topics and four official topics, each shown as a title
 * and a rounded image, where a click opens TopicSquareActivity for that topic's id.
 * setTopicEntityList stores both lists in public fields and refreshes the views. onClick later
 * reads the same fields. A group is shown only when its list has at least four entries; otherwise
 * all of its title and image views are GONE. Tags 0–7 on the click containers map into the two
 * lists.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.entity.topic.TopicEntity;

import java.util.List;

/**
 * 话题广场头部控制组件，包括热门话题和官方话题的标题和图片
 */
public class TopicHeadView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "TopicHeadView";

    private Context mContext;

    //是动态加载话题View的父布局
    private View mRootView;

    //热门话题和官方话题的控件，通过findViewById获得
    private TextView mHotTv1;
    private TextView mHotTv2;
    private TextView mHotTv3;
    private TextView mHotTv4;
    private TextView mOfficialTv1;
    private TextView mOfficialTv2;
    private TextView mOfficialTv3;
    private TextView mOfficialTv4;

    private AHImageView mHotIv1;
    private AHImageView mHotIv2;
    private AHImageView mHotIv3;
    private AHImageView mHotIv4;

    private AHImageView mOfficialIv1;
    private AHImageView mOfficialIv2;
    private AHImageView mOfficialIv3;
    private AHImageView mOfficialIv4;

    //话题实体类数据
    public List<TopicEntity.ResultBean.HottipicklistBean> hottipicklistBeanList;
    public List<TopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklistBeanList;

    public TopicHeadView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public TopicHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        //导入对应布局
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.topic_head_layout, this);
        //获取热门榜单和官方榜单的控件
        mHotTv1 = (TextView) mRootView.findViewById(R.id.hot_topic_tv1);
        mHotTv2 = (TextView) mRootView.findViewById(R.id.hot_topic_tv2);
        mHotTv3 = (TextView) mRootView.findViewById(R.id.hot_topic_tv3);
        mHotTv4 = (TextView) mRootView.findViewById(R.id.hot_topic_tv4);
        mOfficialTv1 = (TextView) mRootView.findViewById(R.id.official_topic_tv1);
        mOfficialTv2 = (TextView) mRootView.findViewById(R.id.official_topic_tv2);
        mOfficialTv3 = (TextView) mRootView.findViewById(R.id.official_topic_tv3);
        mOfficialTv4 = (TextView) mRootView.findViewById(R.id.official_topic_tv4);


        mHotIv1 = (AHImageView) mRootView.findViewById(R.id.hot_topic_iv1);
        mHotIv2 = (AHImageView) mRootView.findViewById(R.id.hot_topic_iv2);
        mHotIv3 = (AHImageView) mRootView.findViewById(R.id.hot_topic_iv3);
        mHotIv4 = (AHImageView) mRootView.findViewById(R.id.hot_topic_iv4);


        mOfficialIv1 = (AHImageView) mRootView.findViewById(R.id.official_topic_iv1);
        mOfficialIv2 = (AHImageView) mRootView.findViewById(R.id.official_topic_iv2);
        mOfficialIv3 = (AHImageView) mRootView.findViewById(R.id.official_topic_iv3);
        mOfficialIv4 = (AHImageView) mRootView.findViewById(R.id.official_topic_iv4);

        //为控件增加点击事件,分别是0-3为热门话题1,2,3,4;4-7为官方话题1,2,3,4；为view设置tag，方便数组获取对应的信息
        findViewById(R.id.hot_topic1).setTag(0);
        // Listeners go on the container views, not on the text or image views. The tag is an
        // autoboxed Integer, which onClick casts back to int.
        findViewById(R.id.hot_topic1).setOnClickListener(this);
        findViewById(R.id.hot_topic2).setTag(1);
        findViewById(R.id.hot_topic2).setOnClickListener(this);
        findViewById(R.id.hot_topic3).setTag(2);
        findViewById(R.id.hot_topic3).setOnClickListener(this);
        findViewById(R.id.hot_topic4).setTag(3);
        findViewById(R.id.hot_topic4).setOnClickListener(this);

        findViewById(R.id.official_topic1).setTag(4);
        findViewById(R.id.official_topic1).setOnClickListener(this);
        findViewById(R.id.official_topic2).setTag(5);
        findViewById(R.id.official_topic2).setOnClickListener(this);
        findViewById(R.id.official_topic3).setTag(6);
        findViewById(R.id.official_topic3).setOnClickListener(this);
        findViewById(R.id.official_topic4).setTag(7);
        findViewById(R.id.official_topic4).setOnClickListener(this);
    }


    /**
     * 通过点击view的tag获取对应的话题ID，跳转到当前话题界面
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as fast double clicks are dropped.
        if (!ClickUtil.isFastDoubleClick()) {
            int index = (int) v.getTag();
            int topicSquareID;
            // Tags 0–3 index the hot list directly. Tags 4–7 index the official list after
            // subtracting 4; for example, tag 5 reads official entry 1.
            if (index <= 3) {
                if (hottipicklistBeanList.size() > index) {//防止数组越界
                    topicSquareID = hottipicklistBeanList.get(index).getTipickid();
                    skipTopic(topicSquareID);
                }
            } else {
                // This guards against a list shorter than four. For example, with 2 official
                // entries and tag 6, index 2 is not less than 2, so nothing opens.
                if (officialtipicklistBeanList.size() > index - 4) {//防止数组越界
                    topicSquareID = officialtipicklistBeanList.get(index -4).getTipickid();
                    skipTopic(topicSquareID);
                }
            }
        }
    }

    private void skipTopic(int topicSquareID) {
        Bundle bundle = new Bundle();
        // The topic id travels to TopicSquareActivity as an int extra under the key topicSquareId.
        bundle.putInt("topicSquareId", topicSquareID);
        Intent intent = new Intent(getContext(), TopicSquareActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * 根据传入的话题实体类对话题进行更新
     */
    public void updateTopicTitleContent() {
        Log.i(TAG, "updateTopicTitleContent: hottipicklistBeanList.size()===> " + hottipicklistBeanList.size());
        Log.i(TAG, "updateTopicTitleContent: officialtipicklistBeanList.size()===> " + officialtipicklistBeanList.size());

        // A null list counts as size 0 here, which hides that group.
        showOrHideHot(hottipicklistBeanList == null ? 0 : hottipicklistBeanList.size());
        showOrHideOfficial(officialtipicklistBeanList == null ? 0 : officialtipicklistBeanList.size());
        // If either list is empty, no text or image is set for either group. For example, with 5
        // hot and 0 official entries, the hot views become visible but keep whatever content they
        // had before.
        if (mRootView == null || hottipicklistBeanList.size() == 0 || officialtipicklistBeanList.size() == 0) {
            return;
        }

        //若传来的数组长度小于4则不表示
        if (hottipicklistBeanList.size() >= 4) {
            mHotTv1.setText(String.format("#%s#", hottipicklistBeanList.get(0).getTitle()));
            mHotTv2.setText(String.format("#%s#", hottipicklistBeanList.get(1).getTitle()));
            mHotTv3.setText(String.format("#%s#", hottipicklistBeanList.get(2).getTitle()));
            mHotTv4.setText(String.format("#%s#", hottipicklistBeanList.get(3).getTitle()));

            // setRadius returns the object that setImageUrl is then called on, passing the entry's
            // image URL and the default topic card drawable.
            mHotIv1.setRadius(8.0f).setImageUrl(hottipicklistBeanList.get(0).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mHotIv2.setRadius(8.0f).setImageUrl(hottipicklistBeanList.get(1).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mHotIv3.setRadius(8.0f).setImageUrl(hottipicklistBeanList.get(2).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mHotIv4.setRadius(8.0f).setImageUrl(hottipicklistBeanList.get(3).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
        }

        // The official group uses the same rule: four or more entries fill all four slots.
        if (officialtipicklistBeanList.size() >= 4) {
            mOfficialTv1.setText(String.format("#%s#", officialtipicklistBeanList.get(0).getTitle()));
            mOfficialTv2.setText(String.format("#%s#", officialtipicklistBeanList.get(1).getTitle()));
            mOfficialTv3.setText(String.format("#%s#", officialtipicklistBeanList.get(2).getTitle()));
            mOfficialTv4.setText(String.format("#%s#", officialtipicklistBeanList.get(3).getTitle()));

            mOfficialIv1.setRadius(8.0f).setImageUrl(officialtipicklistBeanList.get(0).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mOfficialIv2.setRadius(8.0f).setImageUrl(officialtipicklistBeanList.get(1).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mOfficialIv3.setRadius(8.0f).setImageUrl(officialtipicklistBeanList.get(2).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
            mOfficialIv4.setRadius(8.0f).setImageUrl(officialtipicklistBeanList.get(3).getImgurl(), R.drawable.find_topiccard_topic_placechart_def);
        }

    }

    /**
     * Both fields are stored even when one of them is null. The refresh runs only when both are
     * non-null, so a null argument leaves the views as they were.
     */
    public void setTopicEntityList(List<TopicEntity.ResultBean.HottipicklistBean> hottipicklistBeanList, List<TopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklistBeanList) {
        this.hottipicklistBeanList = hottipicklistBeanList;
        this.officialtipicklistBeanList = officialtipicklistBeanList;
        if (officialtipicklistBeanList == null || hottipicklistBeanList == null) return;
        updateTopicTitleContent();
    }

    /**
     * All eight hot views are either shown or hidden together. For example, size 3 makes every one
     * GONE, and size 4 or more makes every one VISIBLE.
     */
    private void showOrHideHot(int size) {
        mHotTv1.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotTv2.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotTv3.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotTv4.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotIv1.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotIv2.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotIv3.setVisibility(size >= 4 ? VISIBLE : GONE);
        mHotIv4.setVisibility(size < 4 ? GONE : VISIBLE);
    }

    /**
     * Applies the same four-entry threshold to the eight official views.
     */
    private void showOrHideOfficial(int size) {
        mOfficialTv1.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialTv2.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialTv3.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialTv4.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialIv1.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialIv2.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialIv3.setVisibility(size >= 4 ? VISIBLE : GONE);
        mOfficialIv4.setVisibility(size < 4 ? GONE : VISIBLE);
    }

}
