/*
 * Fills the content container on each bind with either the host's video holder or a picture from
 * the first combined part. The video holder must be set before bindData, or a contentstype 2 ad
 * falls back to the picture. The fold button and the expand and collapse events are forwarded
 * outward and inward. mShowsVideo records which case the last bind chose.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioImageView;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

/**
 * The content an expandable ad opens: the video (contentstype 2, drawn by the host's video
 * holder) or the big picture of its first combined part, and the fold button (handled by the
 * outer layout). The video hears the expand and collapse events.
 */
public class ExpContentViewHolder extends AdvertItemLayoutBaseHolder implements AbsExpandableLayout.ExpandListener {

    /**
     * An AdvertAddInfoBean.contentstype value. Only this value selects the video.
     */
    static final int CONTENT_TYPE_VIDEO = 2;

    private View.OnClickListener mOnClickOuterListener;
    private AbsVideoViewHolder mVideoViewHolder;
    /**
     * Set by bindData. onAction uses it so events reach the video holder only while it is the one
     * shown.
     */
    private boolean mShowsVideo;

    public ExpContentViewHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_content;
    }

    @Override
    public void initView() {
        super.initView();
        // The fold click has no effect until setOnClickOuterListener is called. The listener is
        // read at click time, so it may be set after initView.
        findView(R.id.advert_creative_bottom_center_upward_fold_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickOuterListener != null) {
                    mOnClickOuterListener.onClick(v);
                }
            }
        });
    }

    public void setOnClickOuterListener(View.OnClickListener listener) {
        mOnClickOuterListener = listener;
    }

    public void setAdvertVideoView(AbsVideoViewHolder videoViewHolder) {
        mVideoViewHolder = videoViewHolder;
    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        super.bindData(advertItemBean, position);
        FrameLayout container = (FrameLayout) findView(R.id.advert_creative_content_container);
        // Clears the last bind's video or picture, so a rebind never stacks two contents.
        container.removeAllViews();
        // first is null when any link on the path to combines is null, or when combines is empty.
        // The container then stays empty.
        AdvertUIBean first = advertItemBean == null || advertItemBean.addata == null
                || advertItemBean.addata.combines == null || advertItemBean.addata.combines.isEmpty()
                ? null : advertItemBean.addata.combines.get(0);
        // Example: contentstype 2 with no video holder set gives false, so the picture branch
        // runs. With a holder set, the video is shown.
        mShowsVideo = first != null && first.info != null && first.info.contentstype == CONTENT_TYPE_VIDEO
                && mVideoViewHolder != null;
        if (mShowsVideo) {
            // The video holder is initialised again on every bind before data is bound, and its
            // root view is added to this container.
            mVideoViewHolder.initView();
            mVideoViewHolder.bindData(advertItemBean, position);
            container.addView(mVideoViewHolder.getRootView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (first != null && first.img != null) {
            AdvertCustomRatioImageView img = new AdvertCustomRatioImageView(mContext);
            img.setRatio(0.5625f);
            img.setImageUrl(first.img.src);
            addListener(img, first.img, true);
            container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return null;
    }

    @Override
    public void onAction(int action) {
        // Checked so that events from the layout are dropped when the picture is shown or no
        // holder is set.
        if (mShowsVideo) {
            mVideoViewHolder.onAction(action);
        }
    }
}
