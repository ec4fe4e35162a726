/*
 * Shows an advert image from a layout with a close button and a "广告" tag styled in code.
 * switchScreen resizes the image between 140×105 dp and 200×150 dp; both sizes are 4:3. Close
 * clicks are forwarded to the listener given through setCloseListener.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;

public class AdvertVideoPauseHolder extends AdvertItemLayoutBaseHolder {

    private AHImageView vAdvertImg;
    private View.OnClickListener mCloseListener;

    public AdvertVideoPauseHolder(Context context) {
        super(context);
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.mCloseListener = closeListener;
    }

    /**
     * The layout params are changed in place without requesting a layout here, so the new size
     * takes effect on the next layout pass. Nothing happens before initView has found the image.
     */
    public void switchScreen(boolean isFullScreen){
        if(vAdvertImg != null){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vAdvertImg.getLayoutParams();
            if(layoutParams != null){
                // Both dimensions are converted from dp using the plugin context.
                layoutParams.width = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(),isFullScreen?200f:140f);
                layoutParams.height = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(),isFullScreen?150f:105f);
            }
        }
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_video_pause_content_layout;
    }

    @Override
    public void initView() {
        super.initView();
        vAdvertImg = (AHImageView) findView(R.id.aiv_video_advert);
        AHImageView vAdvertClose = (AHImageView) findView(R.id.aiv_video_advert_close);
        // The close listener is looked up at click time, so setCloseListener works whether it is
        // called before or after initView.
        vAdvertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
            }
        });

        // The tag is styled in code: 9sp text, centred, without font padding, on the common advert
        // label background.
        TagView vAdvertTag = (TagView) findView(R.id.tv_advert_tag);
        vAdvertTag.setBackgroundResource(R.drawable.advert_common_label);
        vAdvertTag.setTextColor(vAdvertTag.getContext().getResources().getColor(R.color.color09_alpha_50));
        vAdvertTag.setTextSize(TypedValue.COMPLEX_UNIT_SP,9f);
        vAdvertTag.setIncludeFontPadding(false);
        vAdvertTag.setGravity(Gravity.CENTER);
        vAdvertTag.setText("广告");
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        // vAdvertImg is returned even when the bean is null, leaving whatever image it already
        // showed.
        if(vAdvertImg != null && advertImgBean != null){
            vAdvertImg.setImageUrl(advertImgBean.src);
        }
        return vAdvertImg;
    }
}
