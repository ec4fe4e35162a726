/*
 * Holds the views of a platform feed card. The layout comes from getLayoutID, and setCustomView
 * resolves the child views after the superclass's setup. bindData expects data[0] to be a
 * PlatformCardEntity and data[1] and data[2] to be Integers. It fills the author header, time,
 * exclusive label, reply count and share icon. Taps on the avatar, name, reply area and share icon
 * are forwarded to the CardAction given through setCardListener, which must be set before the user
 * taps.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.main.article.bean.PlatformCardEntity;
import com.calbedor.mainlib.common.view.AHLabelView;

public class PlatformCardViewHolder extends CardViewHolder {
    /**
     * Reloaded from resources at the start of every bindData; mBgColor01 is read from color09.
     */
    protected int mTextColor02;
    protected int mTextColor04;
    protected int mTextColor05;
    protected int mTextColor12;
    protected int mBgColor01;
    protected FrameLayout mContentView;//内容区域
    protected View feedHeader;
    protected AHCircularImageView ivheader;
    protected TextView tvName;
    protected TextView tvTime;
    protected AHLabelView tvTag;
    protected TextView tvReplyCount;
    protected TextView tvApprovalCount;
    protected ImageView imgApproval;
    protected View approvalView;
    protected View replyView;
    protected ImageView imgReply;
    protected View shareIcon;
    /**
     * Every click handler calls this listener directly, so it must be set before any click can
     * happen.
     */
    private CardAction cardListener;

    public PlatformCardViewHolder(Context context) {
        super(context);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.platform_card_layout;
    }

    public void resetColor() {
        mTextColor02 = mContext.getResources().getColor(R.color.color02);
        mTextColor04 = mContext.getResources().getColor(R.color.color04);
        mTextColor05 = mContext.getResources().getColor(R.color.color05);
        mTextColor12 = mContext.getResources().getColor(R.color.color12);
        mBgColor01 = mContext.getResources().getColor(R.color.color09);
    }

    @Override
    protected void setCustomView() {
        super.setCustomView();
        findViews();
    }

    @Override
    public void bindData(Object... data) {
        resetColor();
        // Casts depend on the argument order: entity, position, type. A shorter array or a wrong
        // type throws at these lines.
        final PlatformCardEntity item = (PlatformCardEntity) data[0];
        int position = (Integer) data[1];
        final int type = (Integer) data[2];

        tvReplyCount.setText(item.getReplycount());

        View.OnClickListener replyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 回复
                cardListener.replyAction(item);
            }
        };

        replyView.setOnClickListener(replyListener);

        initFeedHeaderData(item, position);

        tvTime.setText(item.getPublishtime());

        // Only ident 1 shows the label, using style 8. The else branch is needed so a recycled
        // holder does not keep the label from a previous item.
        if (item.getIdent() == 1){
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setStyle(8);
            tvTag.setText("独播");
        } else {
            tvTag.setVisibility(View.GONE);
        }

        // The share icon is shown only when the share URL is non-empty, and its tap passes newsid
        // narrowed to int.
        if (!TextUtils.isEmpty(item.getShareurl())) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//分享
                    cardListener.shareActin((int)item.getNewsid() , item.getShareurl());
                }
            });
        } else {
            shareIcon.setVisibility(View.GONE);
        }


        // These states are restored on every bind so a recycled holder starts from the same
        // enabled, visible state.
        replyView.setEnabled(true);
        approvalView.setEnabled(true);
        tvTime.setVisibility(View.VISIBLE);
    }

    private void initFeedHeaderData(final PlatformCardEntity item, int position) {
        feedHeader.setVisibility(View.VISIBLE);
        // The old bitmap is cleared and the default image set first, so an item with no small
        // picture, or one still loading, never shows the previous user's avatar.
        ivheader.setImageBitmap(null);
        ivheader.setDefaultImage(mContext.getResources().getDrawable(
                R.drawable.userpic_man_default));
        if (!TextUtils.isEmpty(item.getSmallpic())) {
            ivheader.setImageUrl(item.getSmallpic());
        }

        tvName.setText(item.getUsername());

        // The avatar and the name share one listener, so both report the same header click.
        View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardListener.headerClickAction(item);
            }
        };

        ivheader.setOnClickListener(headerClickListener);
        tvName.setOnClickListener(headerClickListener);
    }

    @Override
    public void bindLogicData(Object... data) {

    }

    /**
     * 初始化View
     */
    private void findViews() {
        feedHeader = findViewById(R.id.platform_card_feed_header);
        ivheader = (AHCircularImageView) findViewById(R.id.platform_card_user_img);
        tvName = (TextView) findViewById(R.id.platform_card_username);
        tvTime = (TextView) findViewById(R.id.platform_card_reply_time);
        tvTag = (AHLabelView) findViewById(R.id.tv_particular_video);
        tvReplyCount = (TextView) findViewById(R.id.platform_card_reply_count);
        tvApprovalCount = (TextView) findViewById(R.id.platform_card_reply_approval_count);
        imgApproval = (ImageView) findViewById(R.id.platform_card_reply_imgapproval);
        approvalView = findViewById(R.id.platform_card_reply_approval);
        replyView = findViewById(R.id.platform_card_reply_ll);
        imgReply = (ImageView) findViewById(R.id.platform_card_reply_img);
        mContentView = (FrameLayout) findViewById(R.id.platform_card_content);
        shareIcon = findViewById(R.id.platform_card_share_icon);

    }

    public void setCardListener(CardAction cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Callbacks the host supplies to handle card interactions; each receives the bound entity, or
     * for sharing its id and URL.
     */
    public interface CardAction {
        void headerClickAction(PlatformCardEntity item);
        void replyAction(PlatformCardEntity item);
        void shareActin(int id , String url);
    }
}
