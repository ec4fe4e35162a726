/*
 * A bottom bar for article pages that adds an inflated row of action icons to the right side of
 * the comment bar it extends. initView shows and styles the icons from one of five fixed page
 * types. update sets each icon from the flags in a Builder, including dark or light styling.
 * setCommentVisibility, setReplyCount and showOperationIcon adjust the comment controls, the reply
 * count badge and the header image on their own. The icon fields are public so callers can attach
 * click listeners or change state directly.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;

public class AHCommentBottomView extends AHUnifiedComment {

    /**
     * The TYPE constants are the values initView accepts; any other value leaves the bar
     * unchanged.
     */
    public static final int TYPE_COMMON_ARTICLE = 1; // 普通文章
    public static final int TYPE_PICTURE_TEXT = 2; // 图文
    public static final int TYPE_PICTURE = 3; // 图片
    public static final int TYPE_BULLETIN = 4;
    public static final int TYPE_SINGLE_PICTURE = 5;
    public ImageView vComment;
    public ImageView vShare;
    public ImageView vDownload;
    public ImageView vHand;
    public ImageView vFavorite;
    public ImageView vMore;
    public TextView vCommentLabel;
    public AHImageView vOperation;//运营头图
    private TextView vReplyCount;

    public AHCommentBottomView(Context context) {
        super(context);
        init();
    }

    public AHCommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Copies the parent's comment label into this class's field so that both names point to
        // the same view.
        vCommentLabel = super.vCommentLabel;
        View view = View.inflate(getContext(), R.layout.article_page_bottom_content, null);
        vComment = (ImageView) view.findViewById(R.id.iv_comment);
        vShare = (ImageView) view.findViewById(R.id.iv_share);
        vDownload = (ImageView) view.findViewById(R.id.iv_download);
        vHand = (ImageView) view.findViewById(R.id.iv_hand);
        vFavorite = (ImageView) view.findViewById(R.id.iv_favorite);
        vMore = (ImageView) view.findViewById(R.id.iv_more);
        vReplyCount = (TextView) view.findViewById(R.id.reply_count);
        vOperation = (AHImageView) view.findViewById(R.id.iv_operation);
        // The row is added through the parent's method, because this class overrides setRightView
        // to do nothing.
        super.setRightView(view);
        setClickable(true);
    }

    /**
     * Does nothing, so callers cannot replace the icon row set up in init.
     */
    @Deprecated
    @Override
    public void setRightView(View view) {

    }

    /**
     * VISIBLE is 0, so any hiding value also hides the reply count. Showing leaves the count as it
     * was, so setReplyCount alone decides whether it appears.
     */
    public void setCommentVisibility(int visibility) {
        vCommentLabel.setVisibility(visibility);
        vComment.setVisibility(visibility);
        if (visibility != 0) {
            vReplyCount.setVisibility(visibility);
        }
    }

    /**
     * Null, empty or zero after trimming hides the badge. For example, " 0 " is hidden and "12" is
     * shown as given.
     */
    public void setReplyCount(String count) {
        if (TextUtils.isEmpty(count) || "0".equals(count.trim())) {
            vReplyCount.setVisibility(GONE);
        } else {
            vReplyCount.setVisibility(VISIBLE);
            vReplyCount.setText(count);
        }
    }

    /**
     * An empty URL leaves the image as it was; it does not hide an image that was already shown.
     */
    public void showOperationIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            vOperation.setVisibility(VISIBLE);
            vOperation.setImageUrl(url);
        }
    }

    /**
     * Only sets the chosen icons to VISIBLE and never hides the others, so icons already visible
     * from the layout or an earlier call stay on. The three picture types also add a 20 dp left
     * margin, make the background transparent and hide vAHLine.
     */
    public void initView(int type) {
        switch (type) {
            case TYPE_BULLETIN:
                vComment.setVisibility(VISIBLE);
                vHand.setVisibility(VISIBLE);
                vShare.setVisibility(VISIBLE);
                vComment.setImageResource(R.drawable.icon_comment);
                vHand.setImageResource(R.drawable.icon_hand_selector);
                vShare.setImageResource(R.drawable.icon_share_b);
                break;
            case TYPE_COMMON_ARTICLE:
                vComment.setVisibility(VISIBLE);
                vFavorite.setVisibility(VISIBLE);
                vShare.setVisibility(VISIBLE);
                vComment.setImageResource(R.drawable.icon_article_comment);
                vFavorite.setImageResource(R.drawable.icon_favorite_selector);
                vShare.setImageResource(R.drawable.top_icon_share);
                break;
            case TYPE_PICTURE:
                vComment.setVisibility(VISIBLE);
                vDownload.setVisibility(VISIBLE);
                vShare.setVisibility(VISIBLE);
                setMarginLeft(vComment, ScreenUtils.dpToPxInt(getContext(), 20f));
                setMarginLeft(vDownload, ScreenUtils.dpToPxInt(getContext(), 20f));
                setMarginLeft(vShare, ScreenUtils.dpToPxInt(getContext(), 20f));
                vComment.setImageResource(R.drawable.icon_comment_w_selector);
                vDownload.setImageResource(R.drawable.icon_download_w_selector);
                vShare.setImageResource(R.drawable.icon_share_white_selector);
                setBackgroundColor(Color.TRANSPARENT);
                vAHLine.setVisibility(GONE);
                break;
            case TYPE_PICTURE_TEXT:
                vComment.setVisibility(VISIBLE);
                vShare.setVisibility(VISIBLE);
                vMore.setVisibility(VISIBLE);
                setMarginLeft(vComment, ScreenUtils.dpToPxInt(getContext(), 20f));
                setMarginLeft(vShare, ScreenUtils.dpToPxInt(getContext(), 20f));
                setMarginLeft(vMore, ScreenUtils.dpToPxInt(getContext(), 20f));
                vComment.setImageResource(R.drawable.icon_comment_w_selector);
                vShare.setImageResource(R.drawable.icon_share_white_selector);
                vMore.setImageResource(R.drawable.icon_more_w_selector);
                setBackgroundColor(Color.TRANSPARENT);
                vAHLine.setVisibility(GONE);
                break;
            case TYPE_SINGLE_PICTURE:
                // TYPE_SINGLE_PICTURE hides the comment label and shows only download and share;
                // it then reaches default, which only breaks.
                vCommentLabel.setVisibility(GONE);
                vDownload.setVisibility(VISIBLE);
                vShare.setVisibility(VISIBLE);
                setMarginLeft(vDownload, ScreenUtils.dpToPxInt(getContext(), 20f));
                setMarginLeft(vShare, ScreenUtils.dpToPxInt(getContext(), 20f));
                vDownload.setImageResource(R.drawable.icon_download_w_selector);
                vShare.setImageResource(R.drawable.icon_share_white_selector);
                setBackgroundColor(Color.TRANSPARENT);
                vAHLine.setVisibility(GONE);
            default:
                break;
        }
    }

    /**
     * The view's layout params must be RelativeLayout params or the cast throws. The margin is
     * written into the existing params object.
     */
    private void setMarginLeft(View view, int left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = left;
    }

    /**
     * A null builder changes nothing. Unlike initView, each icon is set to VISIBLE or GONE from
     * its flag, so the result does not depend on earlier calls. isDark makes the background
     * transparent, hides vAHLine and picks the white icon variants where they differ.
     */
    public void update(Builder build) {
        if (build != null) {
            setBackgroundColor(build.isDark ? Color.TRANSPARENT : getResources().getColor(R.color.color09_alpha_98));
            vAHLine.setVisibility(build.isDark ? GONE : VISIBLE);
            setCommentVisibility(build.isComment ? VISIBLE : GONE);
            if (build.isComment) {
                vComment.setImageResource(build.isDark == true ? R.drawable.icon_article_comment_w : R.drawable.icon_comment_selector);
            }
            vShare.setVisibility(build.isShare ? VISIBLE : GONE);
            if (build.isShare) {
                vShare.setImageResource(build.isDark == true ? R.drawable.icon_share_w : R.drawable.icon_share_b_selector);
            }
            vDownload.setVisibility(build.isDownload ? VISIBLE : GONE);
            if (build.isDownload) {
                vDownload.setImageResource(build.isDark == true ? R.drawable.icon_download_w : R.drawable.icon_download_w_selector);
            }
            vFavorite.setVisibility(build.isFavorite ? VISIBLE : GONE);
            if (build.isFavorite) {
                vFavorite.setImageResource(build.isDark == true ? R.drawable.icon_favorite_selector : R.drawable.icon_favorite_selector);
            }
            vHand.setVisibility(build.isHand ? VISIBLE : GONE);
            if (build.isHand) {
                vHand.setImageResource(build.isDark == true ? R.drawable.icon_hand_selector : R.drawable.icon_hand_selector);
            }

            vMore.setVisibility(build.isMore ? VISIBLE : GONE);
            if (build.isMore) {
                vMore.setImageResource(build.isDark == true ? R.drawable.icon_more_w : R.drawable.icon_more_selector);
            }
        }
    }

    /**
     * All flags default to false, so an untouched Builder hides the comment controls and every
     * icon, and gives a light background.
     */
    public static class Builder {
        public boolean isDark;
        public boolean isComment;
        public boolean isShare;
        public boolean isDownload;
        public boolean isFavorite;
        public boolean isHand;
        public boolean isMore;
    }
}
