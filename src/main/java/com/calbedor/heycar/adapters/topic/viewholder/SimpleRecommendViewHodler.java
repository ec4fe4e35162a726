/*
 * Binds a home promotion entity into a row that holds one banner image and an introduction line.
 * findViews applies an 8dp corner setting to the image once, and bindData sizes it from the screen
 * width and loads the URL at that size.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;

public class SimpleRecommendViewHodler extends BaseViewHolder {
    private AHImageView topicImgIv;
    private TextView topicContentTv;

    public SimpleRecommendViewHodler(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    protected void findViews(View itemView) {
        topicImgIv = (AHImageView) itemView.findViewById(R.id.topic_img_iv);
        topicContentTv = (TextView) itemView.findViewById(R.id.topic_content_tv);
        int radius=ScreenUtils.dp2Px(8f);
        topicImgIv.setAsCircleForce(radius, radius, 0f, 0f);
    }

    public void setViewsTag() {

    }

    /**
     * 设置当前视图数据
     *
     * @param data
     */
    public void bindData(HomePromotionEntity data) {
        // A null entity or result returns early, so the row keeps whatever it showed before.
        if (data == null || data.getResult() == null) {
            return;
        }
        // The cast requires the image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topicImgIv.getLayoutParams();
        layoutParams.width = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(20f);
        // The height keeps a 355:178 ratio and multiplies before dividing to avoid integer
        // truncation; e.g. at density 3, width 1000 gives 1000 * 534 / 1065 = 501.
        layoutParams.height = layoutParams.width * ScreenUtils.dp2Px(178f) / ScreenUtils.dp2Px(355f);
        topicImgIv.setNetImageUrl(data.getResult().getImgurl(),
                R.drawable.home_recommend_def,
                layoutParams.width,
                layoutParams.height);
        topicContentTv.setText(data.getResult().getIntroduction());
    }
}
