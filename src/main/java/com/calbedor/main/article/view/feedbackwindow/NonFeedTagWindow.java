/*
 * A plain not-interested popup for items without feedback tags. It inflates a fixed layout as its
 * content and is set up as a focusable, outside-touchable window with a transparent background.
 * showAtAnchorViewLeft places it to the left of an anchor, centered vertically on it, and
 * onItemDelete reports the item with an empty tag string.
 */
package com.calbedor.main.article.view.feedbackwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.pvpoint.PVType;

/**
 * 功能描述：用于不支持反馈标签的不感兴趣ui显示
 */
public class NonFeedTagWindow extends AHCompatPopupWindow {
    private View rootContentLayout;
    private Context mContext;

    public NonFeedTagWindow(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootContentLayout = inflater.inflate(R.layout.nonfeedtag_contentview, null);
        setContentView(rootContentLayout);
        init();
    }

    private void init() {
        setAnimationStyle(R.style.popwin_anim_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setClippingEnabled(true);
    }

    /**
     * 用户删除了当前view,用于上报
     */
    public void onItemDelete(BaseNewsEntity newsEntity, int position) {
        PVHomeUtil.pvNegativeFeedBack(newsEntity, PVType.mediaTypeToPvType(newsEntity.mediatype), newsEntity.id, position, newsEntity.jumpurl, true, "", false);
    }

    public void showAtAnchorViewLeft(View anchorView) {
        int[] anchorViewXY = new int[2];
        anchorView.getLocationOnScreen(anchorViewXY);
        // Measures with UNSPECIFIED specs to get the popup's natural size before placing it.
        getContentView().measure(0, 0);
        int popWidth = getContentView().getMeasuredWidth();
        int popHeight = getContentView().getMeasuredHeight();

        int moreHeight = anchorView.getMeasuredHeight();
        // Puts the popup's right edge 8dp left of the anchor's content start. Example: anchor at
        // x=900 with 10px left padding, popup 300 wide, 8dp = 24px gives 900-300+10-24 = 586.
        int xPos = anchorViewXY[0] - popWidth + anchorView.getPaddingLeft() - ScreenUtils.dpToPxInt(mContext, 8);
        // Centers vertically: a 200px popup on a 40px anchor at y=500 goes to 500-(200-40)/2 =
        // 420.
        int yPos = anchorViewXY[1] - (popHeight - moreHeight) / 2;

        showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
    }

}
