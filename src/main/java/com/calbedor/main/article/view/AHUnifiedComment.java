/*
 * Builds a comment bar in code from a divider, a right-hand FrameLayout for extra controls and a
 * text label that fills the space to its left, then applies the background and label colors.
 * Callers set the label's text, click listener, clickable and enabled state, and may add their own
 * views to the right-hand area.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;

public class AHUnifiedComment extends RelativeLayout {

    /** 评论框前部分的分割线 */
    protected View vAHLine;
    /** 评论控件右侧用于放一些功能区域view */
    protected FrameLayout vRightLayout;
    protected TextView vCommentLabel;

    public AHUnifiedComment(Context context) {
        this(context, null);
    }

    /**
     * Each child gets its ID before the next one is added, because the right area's and the
     * label's LEFT_OF rules find their siblings by those IDs. The divider has no rule, so it sits
     * at the top-left at full width and the divider-height dimension.
     */
    public AHUnifiedComment(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 分割线
        vAHLine = new View(context);
        vAHLine.setId(R.id.unified_comment_tip_line);
        vAHLine.setBackgroundColor(getResources().getColor(R.color.color07));
        addView(vAHLine, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_top_bar_divider_height));

        // 添加右侧功能view
        vRightLayout = new FrameLayout(context);
        vRightLayout.setId(R.id.unified_comment_right_layout);
        LayoutParams rightViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightViewParams.addRule(RelativeLayout.LEFT_OF, R.id.unified_comment_tip_line);
        addView(vRightLayout, rightViewParams);

        // 评论大的label
        vCommentLabel = new TextView(context);
        vCommentLabel.setId(R.id.unified_comment_label);
        vCommentLabel.setGravity(Gravity.CENTER_VERTICAL);
        vCommentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        vCommentLabel.setPadding(ScreenUtils.dpToPxInt(getContext(),15), 0, 0, 0);
        LayoutParams commentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentParams.addRule(RelativeLayout.LEFT_OF, R.id.unified_comment_right_layout);
        addView(vCommentLabel, commentParams);

        // Called last because it sets the label's text color, so vCommentLabel must already exist.
        setColorForPackageName();
    }

    /** 设置背景颜色 */
    public void setColorForPackageName(){
        setBackgroundColor(getResources().getColor(R.color.color09_alpha_98));
        vCommentLabel.setTextColor(getResources().getColor(R.color.c_a1));
    }

    public void setCommentText(String mCommentText) {
        vCommentLabel.setText(mCommentText);
    }

    /** 设置评论发布按钮监听事件 */
    public void setCommentListener(OnClickListener listener) {
        vCommentLabel.setOnClickListener(listener);
    }

    public void setCommentClickable(boolean clickable) {
        vCommentLabel.setClickable(clickable);
    }

    public void setCommentEnable(boolean isEnable) {
        vCommentLabel.setEnabled(isEnable);
    }

    /**
     * 添加评论框右侧功能view
     *
     * @param rightView 右侧功能view
     */
    public void setRightView(View rightView) {
        // A null view is ignored. Each non-null view is added to the FrameLayout at full size, so
        // repeated calls stack views over one another instead of replacing the earlier one.
        if (rightView != null) {
            vRightLayout.addView(rightView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
