/*
 * Builds a feed card whose body is a ratio layout set to 0.5625. The layout holds a panorama view,
 * a small icon pinned to the top right, and a centered tip image that starts hidden. The holder
 * tracks two conditions: whether the panorama has finished loading, and how many tip blinks are
 * still owed. tryShowTipAnimation only runs when both are met, so showTip works whether it is
 * called before or after loading completes. Each run fades the tip in and out. If more runs
 * remain, the next one is scheduled 2 seconds after the current one ends. hideTip cancels whatever
 * is left.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.view.EqualRatioRelativeLayout;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.calbedor.mainlib.common.view.AHPanoramaView;

public class PanoramaCardView extends BaseCardView implements ICardViewHolder<PanoramaCardView.PanoramaCardViewHolder> {

    public PanoramaCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.article_card_common_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // The body views are built in code. Their ids are set so the holder's findViewById calls
        // can find them again.
        EqualRatioRelativeLayout ratioLayout = new EqualRatioRelativeLayout(bodyParent.getContext());
        ratioLayout.setRatio(0.5625f);

        AHPanoramaView aivPanorama = new AHPanoramaView(bodyParent.getContext());
        aivPanorama.setId(R.id.panorama_view);
        ratioLayout.addView(aivPanorama, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        AHImageView aivVR = new AHImageView(bodyParent.getContext());
        aivVR.setId(R.id.panorama_icon);
        aivVR.setImageResource(R.drawable.icon_vr);
        aivVR.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon is 28dp square, sits 10dp in from the top and right edges, and is aligned to
        // the parent's right side.
        RelativeLayout.LayoutParams aivVRLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dpToPxInt(bodyParent.getContext(), 28f),
                ScreenUtils.dpToPxInt(bodyParent.getContext(), 28f));
        aivVRLayoutParams.rightMargin = ScreenUtils.dpToPxInt(bodyParent.getContext(), 10f);
        aivVRLayoutParams.topMargin = ScreenUtils.dpToPxInt(bodyParent.getContext(), 10f);
        aivVRLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ratioLayout.addView(aivVR, aivVRLayoutParams);

        AHImageView aivTip = new AHImageView(bodyParent.getContext());
        aivTip.setId(R.id.panorama_tip_view);
        aivTip.setImageResource(R.drawable.ad_vr_tip);
        aivTip.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The tip stays GONE except while its animation plays; the animation listener toggles it.
        aivTip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams aivTipLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dpToPxInt(bodyParent.getContext(), 72f),
                ScreenUtils.dpToPxInt(bodyParent.getContext(), 82f));
        aivTipLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratioLayout.addView(aivTip, aivTipLayoutParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins are converted with PluginContext's context rather than bodyParent's: 15dp on
        // the left and right, 8dp on top.
        layoutParams.leftMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 15f);
        layoutParams.topMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 8f);
        layoutParams.rightMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 15f);
        bodyParent.addView(ratioLayout, layoutParams);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.article_card_common_footer, footerView);
    }

    @Override
    public PanoramaCardViewHolder getViewHolder() {
        // One holder per card view, cached in the tag so the panorama callback is registered only
        // once.
        PanoramaCardViewHolder holder = (PanoramaCardViewHolder)getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new PanoramaCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    public class PanoramaCardViewHolder extends ArticleBaseCardViewHolder {

        public AHPanoramaView vPanorama;

        public AHImageView vTip;

        /**
         * Stored and returned for callers; nothing in this class reads it.
         */
        private String dataTag;
        
        /**
         * Set by the panorama load callback. After clearPanoramaCompletedFlag, tips wait for the
         * next load-complete callback.
         */
        private boolean panoramaCompletedFlag = false;

        /**
         * The number of tip runs still owed. Each run decrements it before animating.
         */
        private int needShowTipCount = 0;

        PanoramaCardViewHolder(View holderView) {
            super(holderView);
            vPanorama = (AHPanoramaView)holderView.findViewById(R.id.panorama_view);
            // The callback marks loading as done and then retries, so a showTip request made
            // before loading finished plays as soon as the panorama is ready.
            vPanorama.setPanoramaCallback(new AHPanoramaView.PanoramaCallback() {
                @Override
                public void onPanoramaLoadComplete() {
                    panoramaCompletedFlag = true;
                    tryShowTipAnimation();
                }
            });
            vTip = (AHImageView) holderView.findViewById(R.id.panorama_tip_view);
        }

        public void setDataTag(String dataTag) {
            this.dataTag = dataTag;
        }

        public String getDataTag() {
            return this.dataTag;
        }

        public void clearPanoramaCompletedFlag() {
            this.panoramaCompletedFlag = false;
        }

        public void showTip() {
            // Requests two runs. If the panorama is loaded, the count drops 2→1 and the first fade
            // starts. When it ends, the count is 1, so a retry is posted for 2000ms later; that
            // retry drops the count to 0 and fades again, and when it ends nothing further is
            // scheduled. If the panorama is not loaded, the count stays at 2 until the callback
            // arrives.
            needShowTipCount = 2;
            tryShowTipAnimation();
        }

        public void hideTip() {
            // Zeroing the count means a retry that was already posted finds nothing to do, because
            // tryShowTipAnimation checks the count first.
            needShowTipCount = 0;
            if (vTip != null) {
                vTip.clearAnimation();
                vTip.setVisibility(View.GONE);
            }
        }

        private void tryShowTipAnimation() {
            if (needShowTipCount > 0 && panoramaCompletedFlag) {
                // The count is decremented before the animation starts, so the check in
                // onAnimationEnd sees only the runs that remain.
                needShowTipCount --;
                if (vTip != null) {
                    final AlphaAnimation animation = new AlphaAnimation(1, 0.2f);
                    animation.setDuration(750);
                    // A repeat count of 1 plays the 750ms fade from 1 to 0.2 twice, so each run
                    // lasts about 1500ms.
                    animation.setRepeatCount(1);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (vTip != null) {
                                vTip.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (vTip != null) {
                                vTip.setVisibility(View.GONE);
                                if (needShowTipCount > 0) {
                                    // Posted on vTip, so the retry runs on the UI thread and goes
                                    // through the same count and load checks again.
                                    vTip.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryShowTipAnimation();
                                        }
                                    }, 2000);
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    vTip.startAnimation(animation);
                }
            }
        }
    }
}
