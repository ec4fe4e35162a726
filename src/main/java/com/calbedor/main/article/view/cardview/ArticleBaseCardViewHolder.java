/*
 * Binds the common article card layout. The constructor looks up the header, footer, title,
 * introduction, tags, footer texts, action view, icon and bottom divider once, and the getters
 * hand them out. Each getter makes its view visible as it returns it, so after resetAllViewState
 * blanks and hides most views, only those fetched again come back into sight. Visibility changes
 * requested from a non-main thread are posted to the view instead of applied at once. The action
 * view doubles as an expand button, and setExtendible must run before setOnExtendClickListener for
 * the click to be attached.
 */
package com.calbedor.main.article.view.cardview;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

public abstract class ArticleBaseCardViewHolder extends BaseCardViewHolder {

    protected View holderView;
    protected TextView title;
    protected TextView introduction;
    protected TagView tag1;
    protected TagView tag2;
    protected TextView category;
    protected TextView commentCount;
    protected TextView source;
    protected TextView more;
    protected AHCircularImageView ivIcon;
    protected View commonHeader;
    protected View commonFooter;
    protected AHCommonDivider vAHCommonDivider;

    public OnExtendClickListener onExtendClickListener;

    /**
     * The click wrapper is attached only if the action view exists and is already clickable at
     * this moment, which setExtendible(true) arranges; the wrapper calls the listener passed in
     * here, not the public field.
     */
    public void setOnExtendClickListener(final OnExtendClickListener onExtendClickListener) {
        this.onExtendClickListener = onExtendClickListener;
        if (more != null && more.isClickable()) {
            if (onExtendClickListener != null) {
                more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onExtendClickListener.onClick(v);
                    }
                });
            }
        }
    }

    public interface OnExtendClickListener {
        public void onClick(View v);
    }

    /**
     * All lookups happen in the constructor, so nothing is added here.
     */
    @Override
    protected void setupViewHolder() {

    }

    public ArticleBaseCardViewHolder(View itemView) {
        super(itemView);
        this.holderView = itemView;

        // Any of these lookups gives null when the layout lacks the id, which is why most methods
        // below check for null before use.
        commonHeader = holderView.findViewById(R.id.ahlib_common_header);
        commonFooter = holderView.findViewById(R.id.linear_cardbox_common_footer_root);
        title = (TextView) holderView.findViewById(R.id.tv_cardbox_title);
        introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
        tag1 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder1);
        tag2 = (TagView) holderView.findViewById(R.id.tv_cardbox_placeholder2);
        category = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder3);// 左侧小分类
        commentCount = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder4);// 评论计数
        source = (TextView) holderView.findViewById(R.id.tv_cardbox_placeholder5);// 来源
        more = (TextView) holderView.findViewById(R.id.tv_cardbox_action);// 右浮动
        ivIcon = (AHCircularImageView) holderView.findViewById(R.id.tv_cardbox_icon);
        vAHCommonDivider = (AHCommonDivider) holderView.findViewById(R.id.divider_bottom);

    }

    @Override
    public TextView getTextView(int resId) {
        // Looks the view up again on each call; the cast fails if the id names a view of another
        // type.
        return (TextView) holderView.findViewById(resId);

    }

    @Override
    public ImageView getImageView(int resId) {
        return (ImageView) holderView.findViewById(resId);

    }

    @Override
    public TextView getTitle() {
        showView(title);
        return title;
    }

    @Override
    public TextView getIntroduction() {
        showView(introduction);
        return introduction;
    }

    @Override
    public TextView getCommentCount() {
        showView(commentCount);
        return commentCount;
    }

    @Override
    public TextView getSource() {
        showView(source);
        return source;
    }

    @Override
    public TextView getMore() {

        showView(more);
        return more;
    }

    @Override
    public TagView getTag1() {
        showView(tag1);
        return tag1;
    }

    @Override
    public TagView getTag2() {
        showView(tag2);
        return tag2;
    }

    @Override
    public TextView getCategory() {
        showView(category);
        return category;
    }

    @Override
    public AHCircularImageView getIconImageView() {
        showView(ivIcon);
        return ivIcon;
    }

    @Override
    public void showBottomDivider(boolean show) {

        if (vAHCommonDivider != null) {
            vAHCommonDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void showView(final View view) {
        if (view != null) {
            // Comparing loopers tells whether this runs on the main thread; if not, the change is
            // posted so it runs later on the UI thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }

                });
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void hideView(final View view) {
        if (view != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    public void run() {
                        view.setVisibility(View.GONE);
                    }

                });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetAllViewState() {

        // Clears the text and hides each view that exists; the icon is only hidden, and its image
        // is not cleared.
        if (title != null) {
            title.setText(null);
            title.setVisibility(View.GONE);
        }
        if (introduction != null) {
            introduction.setText(null);
            introduction.setVisibility(View.GONE);
        }
        if (tag1 != null) {
            tag1.setText(null);
            tag1.setVisibility(View.GONE);
        }
        if (tag2 != null) {
            tag2.setText(null);
            tag2.setVisibility(View.GONE);
        }
        if (category != null) {
            category.setText(null);
            category.setVisibility(View.GONE);
        }
        if (commentCount != null) {
            commentCount.setText(null);
            commentCount.setVisibility(View.GONE);
        }
        if (source != null) {
            source.setText(null);
            // Source is the one view reset to VISIBLE, so it stays shown even if getSource is
            // never called.
            source.setVisibility(View.VISIBLE);
        }
        if (more != null) {
            more.setText(null);
            more.setVisibility(View.GONE);
        }
        if (ivIcon != null) {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExtendible(boolean extended) {

        // The action view is used below without a null check, so the layout must contain it before
        // this is called.
        showView(more);
        if (extended) {
            // Expanded state: text cleared, view made clickable and given the more selector as its
            // left drawable; setOnExtendClickListener checks this clickable flag.
            more.setText(null);
            more.setClickable(true);
            more.setCompoundDrawablesWithIntrinsicBounds(R.drawable.article_common_footer_more_selector, 0, 0, 0);

        } else {
            // Collapsed state keeps any text and listener already set but turns clicks off and
            // removes the drawables.
            more.setClickable(false);
            more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public void setReadedState(boolean hasRead) {
        // Read and unread titles differ only in text colour; a missing title is ignored.
        if (title != null) {
            if (hasRead) {
                readedStyle(title);
            } else {
                unReadedStyle(title);
            }
        }
    }

    @Override
    protected void readedStyle(TextView title) {
        if (title != null) {
            title.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    protected void unReadedStyle(TextView title) {
        if (title != null) {
            title.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public void showHeader(boolean show) {
        if (commonHeader != null) {
            commonHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showFooter(boolean show) {
        if (commonFooter != null) {
            commonFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * These setters are empty here, so calling them on this class changes nothing.
     */
    @Override
    public void setCategory(String text) {

    }

    @Override
    public void setComment(String text) {

    }

    @Override
    public void setSource(String text) {

    }

    @Override
    public void setMore(String text) {

    }

    @Override
    public void setLeftFooterTag(String leftTag, int idRes) {

    }

    @Override
    public void setBottomTag1(String tag, int idRes) {

    }

    @Override
    public void setBottomTag2(String tag, int idRes) {

    }

}
