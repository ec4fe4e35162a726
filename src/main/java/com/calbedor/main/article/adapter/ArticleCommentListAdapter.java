/*
 * Feeds a ListView of article comments, mixing comment rows and advert rows, and drives a pinned
 * section header over it. Rows come from CommentListResult.displayList; labelPositionList holds,
 * in ascending order, the row index where each section starts, and labelTextList holds the
 * matching title at the same index. getSectionForPosition, getPositionForSection and
 * getPinnedHeaderState turn those two lists into header state. getView binds each comment, records
 * each section's label view in mLabelTextViews for configureFirstVisibleItem, and wires reply,
 * like, avatar, image and history clicks to activities or a network post. The advert merger reads
 * displayList through getSectionValueData, and adverts are wrapped as CommentEntity so
 * getItemViewType reports them as type 1.
 */
package com.calbedor.main.article.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleChatHistoryActivity;
import com.calbedor.main.article.activitys.ArticleCommentActivity;
import com.calbedor.main.article.activitys.ArticlePictureTextActivity;
import com.calbedor.main.article.advert.adapter.SectionInsertMergerImpl;
import com.calbedor.main.article.advert.holder.AdvertCommentInfoHolder;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.result.CommentListResult;
import com.calbedor.main.article.fragment.ArticleCommentListFragment;
import com.calbedor.main.article.pvpoint.PVCommentListUtil;
import com.calbedor.main.article.servant.CommentApprovalPostServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.CombinePinnedHeaderListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleCommentListAdapter extends BaseAdapter implements SectionIndexer,
        CombinePinnedHeaderListView.CombinePinnedHeaderAdapter, SectionInsertMergerImpl.OnSectionValueDataSource<AdvertItemBean, Object> {

    /**
     * 可见监听方法
     */
    AdvertVisFuncPlugin mAdvertVisFuncPlugin;
    /**
     * Used both as a plain context and, in the reply click, cast to ArticleCommentActivity, so it
     * must be that activity when replies are tapped.
     */
    private Activity mContext;
    /**
     * Gets the reply target fields and supplies rootFlag, news id and video id; a null fragment
     * makes gotoOtherInfo do nothing and gotoChatHistory fall back to empty entrance and id 0.
     */
    private ArticleCommentListFragment mFragment;
    /**
     * Starts at -1 and is only ever set back to -1 in getPinnedHeaderState.
     */
    private int mLocationPosition = -1;
    private CommentListResult mCommentListResult;
    /**
     * Created on the first like push and reused after that; releaseServant hands it to
     * RequestUtil.
     */
    private CommentApprovalPostServant mApprovalPostServant = null;
    private Drawable mDefaultImage;
    private int mTextColor02;
    /**
     * One slot per section, filled by getView with the label TextView of the row that starts that
     * section; configureFirstVisibleItem toggles their visibility.
     */
    private TextView[] mLabelTextViews;
    /**
     * Comments the user has liked while this adapter is alive, keyed by id plus hot flag; it
     * decides the pressed hand icon and blocks a second like.
     */
    List<CommentIdentify> approvaledList;
    /**
     * Passed through to the chat history screen and to the like request.
     */
    private int appId;

    public ArticleCommentListAdapter(Activity context, ArticleCommentListFragment fragment,
                                     CommentListResult commentListResult, int from) {
        mContext = context;
        mFragment = fragment;
        mCommentListResult = commentListResult;
        resetDrawableAndColor();
        approvaledList = new ArrayList<CommentIdentify>();
        appId = from;
        // Sized to the label count at construction; setList resizes it whenever the result is
        // replaced.
        mLabelTextViews = new TextView[commentListResult.labelTextList.size()];
    }

    /**
     * Looks the placeholder drawable and secondary text colour up by resource name; it is public
     * so both can be reloaded after construction.
     */
    public void resetDrawableAndColor() {
        mDefaultImage = ResUtil.getDrawable(mContext, "ahlib_logo_248_186");
        mTextColor02 = ResUtil.getColor(mContext, "ahlib_textcolor02");
    }

    @Override
    public int getCount() {
        return mCommentListResult.displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentListResult.displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every row means the list itself never treats a row as clickable; all
        // interaction goes through the child views' own listeners set in getView.
        return false;
    }

    public CommentListResult getList() {
        return mCommentListResult;
    }

    /**
     * Swaps in a new result, drops the old label view slots by allocating a fresh array of the new
     * label count, then asks the list to rebind.
     */
    public void setList(CommentListResult list) {
        mCommentListResult = list;
        mLabelTextViews = new TextView[list.labelTextList.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The cast relies on every entry of displayList being a CommentEntity, including wrapped
        // adverts.
        CommentEntity commentEntity = (CommentEntity)getItem(position);
        if(commentEntity.getAdvert() != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns (0 for
        // comments, 1 for adverts) so recycled views only come back to rows of their own type.
        return 2;
    }

    /**
     * 用于包装广告嵌入
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A focused non-text view is cleared on each bind; an EditText keeps its focus.
        View v = mContext.getCurrentFocus();
        if (v != null && !(v instanceof EditText)) {
            v.clearFocus();
        }
        final CommentEntity commentEntity = (CommentEntity) mCommentListResult.displayList.get(position);
        if(commentEntity.getAdvert() != null) {
            // Advert rows reuse the recycled view only if its holder has the same view style,
            // otherwise a new holder is built.
            AdvertCommentInfoHolder holder = inflateAdvertView(convertView, commentEntity.getAdvert().viewstyle);
            holder.bindData(commentEntity.getAdvert(),0);
            convertView = holder.getRootView();
        } else {
            ViewHolder holder;
            // First use inflates the comment layout and caches every child in a ViewHolder tag;
            // recycled views skip all the lookups.
            if (convertView == null) {
                LayoutInflater inflater = mContext.getLayoutInflater();
                convertView = inflater.inflate(R.layout.article_comment_item, null);
                holder = new ViewHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.article_comment_item_container);
                holder.ivheader = (AHCircularImageView) convertView.findViewById(R.id.article_comment_item_user_img);
                holder.tvname = (TextView) convertView.findViewById(R.id.article_comment_item_username);
                holder.tvFloor = (TextView) convertView.findViewById(R.id.article_comment_item_floor);
                holder.tvcarname = (TextView) convertView.findViewById(R.id.article_comment_item_carname);
                holder.tvtime = (TextView) convertView.findViewById(R.id.article_comment_item_date);
                holder.tvcontent = (TextView) convertView.findViewById(R.id.article_comment_item_content);
                holder.tvoriginalcontent = (TextView) convertView.findViewById(R.id.article_comment_item_me);
                holder.tvoriginalComment = (TextView) convertView.findViewById(R.id.article_comment_item_me_content);
                holder.layoutOriginal = convertView.findViewById(R.id.article_comment_layout);
                holder.layoutReply = convertView.findViewById(R.id.article_comment_reply);
                holder.imgReply = (ImageView) convertView.findViewById(R.id.article_comment_imgReply);
                holder.approvalLabel = (TextView) convertView.findViewById(R.id.article_comment_ApprovalLabel);
                holder.imgApproval = (ImageView) convertView.findViewById(R.id.article_comment_imgApproval);
                holder.imgVip = (ImageView) convertView.findViewById(R.id.imgVip);
                holder.replyImg = (RemoteImageView) convertView.findViewById(R.id.article_comment_item_reply_img);
                holder.commentImg = (RemoteImageView) convertView.findViewById(R.id.article_comment_item_img);
                holder.labelView = convertView.findViewById(R.id.article_comment_label_item_container);
                holder.labelTextView = (TextView) convertView.findViewById(R.id.article_comment_label_item_text);
                holder.relativeLayoutApproval = (LinearLayout) convertView.findViewById(R.id.article_comment_relativeLayout_approval);
                holder.pointerColor = convertView.findViewById(R.id.point_color);
                holder.tvHistoryComment = (TextView) convertView.findViewById(R.id.history_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.d("jdoe", "commentEntity - id = " + commentEntity.getId());
            Log.d("jdoe", "commentEntity - hostComment = " + commentEntity.isHotcomment());
            Log.d("jdoe", this.getClass().getSimpleName());

            // A liked comment gets the pressed hand icon; both branches set the same label colour.
            if (approvaledList.contains(new CommentIdentify(commentEntity.getId(), commentEntity.isHotcomment()))) {
                holder.imgApproval.setImageResource(R.drawable.icon_hand_press);
                holder.approvalLabel.setTextColor(mContext.getResources().getColor(R.color.c_a1));
            } else {
                holder.imgApproval.setImageResource(R.drawable.icon_hand_p);
                holder.approvalLabel.setTextColor(mContext.getResources().getColor(R.color.c_a1));
            }

            final ImageView listenerView = holder.imgApproval;
            final TextView approvalNumTv = holder.approvalLabel;
            // Reply stores the tapped comment's id and picture URLs on the fragment, sets the
            // drawer hint with the commenter's name, then opens the comment drawer.
            View.OnClickListener replyListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.mTargetId = commentEntity.getId();
                    mFragment.targetBigPicUrl = commentEntity.getBigPicUrl();
                    mFragment.targetSmallPicUrl = commentEntity.getSmallPicUrl();
                    ((ArticleCommentActivity) mContext).setDrawerEditHint("回复 " + commentEntity.getUsername() + " 的评论");
                    ((ArticleCommentActivity) mContext).postComment();
                }
            };
            holder.imgReply.setOnClickListener(replyListener);

            View.OnClickListener approvalListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like goes through only if this comment is not yet in approvaledList and
                    // the user is logged in; because of the short circuit, checkLogin (which may
                    // open the login screen) is never called for an already liked comment.
                    boolean isContained = approvaledList.contains(new CommentIdentify(commentEntity.getId(),
                            commentEntity.isHotcomment()));
                    if (!isContained && checkLogin()) {
                        if (null != commentEntity) {
                            // The comment is marked as liked before the animation starts, so a
                            // second tap during the animation is ignored.
                            approvaledList.add(new CommentIdentify(commentEntity.getId(),
                                    commentEntity.isHotcomment()));
                        }

                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_big);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Count, colour, icon and network push only change once the scale
                                // animation ends; for an up count of 4 the label shows 5 and the
                                // entity stores 5.
                                approvalNumTv.setText(java.lang.Integer.toString(commentEntity.getUpCount() + 1));
                                approvalNumTv.setTextColor(mTextColor02);
                                commentEntity.setUpCount(commentEntity.getUpCount() + 1);
                                listenerView.setImageResource(R.drawable.icon_hand_press);
                                pushApproval(commentEntity);
                            }
                        });

                        listenerView.startAnimation(animation);
                    }
                }
            };

            holder.relativeLayoutApproval.setOnClickListener(approvalListener);
            // A zero count shows an empty label instead of "0".
            if (commentEntity.getUpCount() != 0) {
                holder.approvalLabel.setText(java.lang.Integer.toString(commentEntity.getUpCount()));
            } else {
                holder.approvalLabel.setText("");
            }
            holder.ivheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoOtherInfo(commentEntity);
                }
            });

            holder.tvname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoOtherInfo(commentEntity);
                }
            });


            // A business account badge wins over any car owner level; levels 1, 2 and 3 each pick
            // their own icon and any other level hides the badge.
            if (commentEntity.getIsBusinessAuth() == 1) {
                holder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_icon_business_vip));
                holder.imgVip.setVisibility(View.VISIBLE);
            } else {
                if (commentEntity.getCarownerlevels() == 1) {
                    holder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv1));
                    holder.imgVip.setVisibility(View.VISIBLE);
                } else if (commentEntity.getCarownerlevels() == 2) {
                    holder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv2));
                    holder.imgVip.setVisibility(View.VISIBLE);
                } else if (commentEntity.getCarownerlevels() == 3) {
                    holder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv3));
                    holder.imgVip.setVisibility(View.VISIBLE);
                } else {
                    holder.imgVip.setVisibility(View.GONE);
                }
            }


            // The recycled avatar is reset to the default picture before the new URL is handed
            // over.
            holder.ivheader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.userpic_man_default));
            holder.ivheader.setImageUrl(commentEntity.getUserHead());

            String imageUrl = commentEntity.getSmallPicUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                // Only one of the two image views is shown: replyImg when the comment is marked as
                // added, commentImg otherwise; both open the big picture on tap.
                if (commentEntity.getIsadd()) {
                    holder.commentImg.setVisibility(View.GONE);
                    holder.replyImg.setVisibility(View.VISIBLE);
                    holder.replyImg.setImageDrawable(mDefaultImage);
                    holder.replyImg.setImageUrl(imageUrl);
                    holder.replyImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendShare(commentEntity);
                        }
                    });
                } else {
                    holder.replyImg.setVisibility(View.GONE);
                    holder.commentImg.setVisibility(View.VISIBLE);
                    holder.commentImg.setImageDrawable(mDefaultImage);
                    holder.commentImg.setImageUrl(imageUrl);
                    holder.commentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendShare(commentEntity);
                        }
                    });
                }
            } else {
                holder.commentImg.setVisibility(View.GONE);
                holder.replyImg.setVisibility(View.GONE);
            }

            holder.tvname.setText(commentEntity.getUsername());
            holder.tvFloor.setText(commentEntity.getFloor() + "楼");
            holder.tvtime.setText(commentEntity.getReplytime());
            holder.tvcontent.setText(commentEntity.getReplycontent());
            holder.tvcarname.setText(commentEntity.getCarName());
            // The quoted original block appears only when there is source content; the source name
            // line is hidden when the name is empty but the content still shows.
            if (!TextUtils.isEmpty(commentEntity.getSourcecontent())) {
                holder.layoutOriginal.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(commentEntity.getSourcename())) {
                    holder.tvoriginalcontent.setVisibility(View.VISIBLE);
                    holder.tvoriginalcontent.setText(commentEntity.getSourcename());
                    holder.tvoriginalComment.setText(commentEntity.getSourcecontent());
                } else {
                    holder.tvoriginalcontent.setVisibility(View.GONE);
                    holder.tvoriginalComment.setText(commentEntity.getSourcecontent());
                }
            } else {
                holder.layoutOriginal.setVisibility(View.GONE);
            }
            // The label strip is shown only on the first row of a section, where the lookup
            // returns a non-negative section index; rows inside a section get a negative value and
            // hide it.
            int section = getSectionForPosition(position);
            if (section >= 0) {
                holder.labelView.setEnabled(false);
                holder.labelView.setVisibility(View.VISIBLE);
                String labelText = mCommentListResult.labelTextList.get(section);
                holder.labelTextView.setEnabled(false);
                holder.labelTextView.setText(labelText);
                // Keeps a reference to this label view so configureFirstVisibleItem can hide it
                // while the pinned header shows the same title.
                if (mLabelTextViews.length > 0) {
                    mLabelTextViews[section] = holder.labelTextView;
                }
            } else {
                holder.labelView.setVisibility(View.GONE);
            }

            // The history link text is filled from a string resource with the chat count and shown
            // only for comments flagged to show chat.
            if (commentEntity.isShowChat()) {
                int historyCommentCount = commentEntity.getChatCount();
                holder.tvHistoryComment.setText(mContext.getString(R.string.common_show_history_comment, historyCommentCount));
                holder.tvHistoryComment.setVisibility(View.VISIBLE);

            } else {
                holder.tvHistoryComment.setVisibility(View.GONE);
            }

            holder.tvHistoryComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoChatHistory(commentEntity.getId(), commentEntity.getUserId(), commentEntity.getSourcenameId());
                }
            });
        }
        //广告的可见性函数需在此进行调用
        if(mAdvertVisFuncPlugin != null) {
            // Runs for both advert and comment rows, after convertView holds the final bound view.
            mAdvertVisFuncPlugin.packVisibilityFunction(position, convertView);
        }
        return convertView;
    }


    /**
     * 跳聊天记录
     *
     * @param commentId 沟通id
     */
    private void gotoChatHistory(int commentId, int userId, int sourceUserId) {
        // The logged-in user id is sent with the click statistics.
        int carOwnerId = UmsAnalytics.getUserId();
        String fromEntrance = "";
        int newsId = 0;
        // rootFlag selects the entrance code and which id is sent: flags 1, 23, 26 and 55 give
        // "1", 7 gives "2", 27 gives "6" with the news id, and 4 gives "3" with the video id; any
        // other flag leaves an empty entrance and id 0.
        if (mFragment != null) {
            int rootFlag = mFragment.getRootFlag();
            switch (rootFlag) {
                case 1:
                case 23:
                case 26:
                case 55:
                    fromEntrance = "1";
                    newsId = mFragment.getNewsId();
                    break;
                case 7:
                    fromEntrance = "2";
                    newsId = mFragment.getNewsId();
                    break;
                case 4:
                    fromEntrance = "3";
                    newsId = mFragment.getVideoId();
                    break;
                case 27:
                    fromEntrance = "6";
                    newsId = mFragment.getNewsId();
                    break;
            }
        }
        // The click is recorded before the chat history screen is opened with the same news id and
        // entrance.
        PVCommentListUtil.recordAllClickPV(carOwnerId, newsId,
                fromEntrance);
        ArticleChatHistoryActivity.invoke(mContext, commentId, userId, sourceUserId, appId,
                String.valueOf(newsId), fromEntrance);
    }

    /**
     * Opens the picture page with the comment's big picture URL and fixed page type and share
     * source extras.
     */
    private void sendShare(CommentEntity item) {
        Intent intent = new Intent(mContext, ArticlePictureTextActivity.class);
        intent.putExtra("key_page_type", 7);
        intent.putExtra("imageUrl", item.getBigPicUrl());
        intent.putExtra("shareSource", 4);
        mContext.startActivity(intent);
    }

    /**
     * Maps rootFlag to the "from" code for the user page: 1, 23, 26 and 27 give "1", 55 gives "5",
     * 7 gives "4", 4 gives "3", and any other flag sends an empty string.
     */
    private void gotoOtherInfo(CommentEntity item) {
        if (mFragment != null) {
            String from = "";
            int rootFlag = mFragment.getRootFlag();
            switch (rootFlag) {
                case 1:
                case 26:
                case 23:
                case 27:
                    from = "1";
                    break;
                case 55:
                    from = "5";
                    break;
                case 7:
                    from = "4";
                    break;
                case 4:
                    from = "3";
                    break;
            }
            ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()),
                    item.getUsername(), from);
        }
    }

    /**
     * Called from the like animation's end; the servant is built lazily on the first like and
     * sends the app id and comment id.
     */
    private void pushApproval(CommentEntity commentEntity) {
        if (mApprovalPostServant == null) {
            mApprovalPostServant = new CommentApprovalPostServant();
        }
        mApprovalPostServant.getRequestParams(appId, commentEntity.getId());
    }


    /**
     * Releases the like request held by the servant.
     */
    public void releaseServant() {
        RequestUtil.releaseRequest(mApprovalPostServant);
    }

    /**
     * Caches the child views of one comment row so a recycled row is rebound without findViewById
     * calls.
     */
    static class ViewHolder {

        TextView tvFloor;
        TextView tvname;
        TextView tvtime;
        TextView tvcontent;
        TextView tvoriginalcontent;
        TextView tvoriginalComment;
        TextView tvcarname;
        TextView approvalLabel;
        ImageView imgVip;
        AHCircularImageView ivheader;
        RemoteImageView replyImg;
        RemoteImageView commentImg;
        View layoutOriginal;
        View layoutReply;
        TextView labelTextView;
        View labelView;
        ImageView imgReply;
        ImageView imgApproval;
        RelativeLayout container;
        LinearLayout relativeLayoutApproval;
        View pointerColor;
        TextView tvHistoryComment;//查看历史评论
    }

    /**
     * Identity of a liked comment; the hot flag is part of it, so the same comment id in the hot
     * list and the normal list is tracked separately.
     */
    class CommentIdentify {
        private int CommentId;
        private boolean IsHot;

        public CommentIdentify(int CommentId, boolean IsHot) {
            this.CommentId = CommentId;
            this.IsHot = IsHot;
        }

        public int getCommentId() {
            return CommentId;
        }

        public boolean isIsHot() {
            return IsHot;
        }

        @Override
        public boolean equals(Object obj) {
            // Two identities match only when both the comment id and the hot flag are equal;
            // ArrayList.contains in getView relies on this equals.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            } else {
                CommentIdentify u = (CommentIdentify) obj;
                return this.getCommentId() == u.getCommentId() && this.isIsHot() == u.isIsHot();
            }
        }
    }

    /**
     * Returns whether a user is logged in, and opens the login screen when not.
     */
    private boolean checkLogin() {
        boolean isHaveLogin = UserHelper.isLogin();
        if (!isHaveLogin) {
            SchemaUtil.invokeLogin(mContext);
        }
        return isHaveLogin;
    }

    /**
     * Returns 0 for a negative row, 2 for the last row before the next section starts, and 1
     * otherwise. With labels at [0, 3, 10], row 9 gives section 1, the next section starts at 10,
     * and 9 == 10 - 1 gives 2; row 5 gives 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        if (realPosition < 0
                || (this.mLocationPosition != -1 && this.mLocationPosition == realPosition)) {
            return 0;
        }

        this.mLocationPosition = -1;
        int section = getSectionForPosition(realPosition);
        // A value below -1 means the row lies inside a section but is not its first row: -2 maps
        // to section 0, -3 to section 1, and so on.
        if (section < -1) {
            section = -section - 2;
        }
        // Rows before the first label keep section -1, so this looks up section 0 and the row just
        // before the first label also gets 2; past the last section the lookup returns -1 and the
        // result is 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        // A row before the first label stays at -1 and leaves the header text unchanged.
        int section = getSectionForPosition(realPosition);
        if (section < -1) {
            section = -section - 2;
        }

        // Every row inside a section sets the header title. For a row such as 5 with labels
        // [0, 3, 10], the header shows section 1.
        if (section >= 0) {
            String title = (String) getSections()[section];
            TextView tvTitle = (TextView) header.findViewById(R.id.article_comment_label_item_text);
            header.findViewById(R.id.point_color);
            tvTitle.setText(title);
        }
    }

    /**
     * 置顶时分类显示
     * @param firstVisibleItem
     */
    @Override
    public void configureFirstVisibleItem(int firstVisibleItem) {
        LogUtil.d("ArticleCommentListAdapter", "position = " + firstVisibleItem);
        int sectionPosition = getSectionForPosition(firstVisibleItem);
        LogUtil.d("ArticleCommentListAdapter", "sectionPosition = " + sectionPosition);
        int pinnedHeaderState = getPinnedHeaderState(firstVisibleItem);
        LogUtil.d("ArticleCommentListAdapter", "headerState = " + pinnedHeaderState);
        int length = mLabelTextViews.length;
        LogUtil.d("ArticleCommentListAdapter", "length = " + length);
        for (int i = 0; i < length; ++i) {
            LogUtil.d("ArticleCommentListAdapter", "mLabelTextViews[" + i + "] = " + mLabelTextViews[i]);
            if (mLabelTextViews[i] != null) {
                mLabelTextViews[i].setVisibility(
                        (sectionPosition >= 0 && i == sectionPosition)
                                && (pinnedHeaderState == 2
                                || pinnedHeaderState == 1) ?
                                View.INVISIBLE : View.VISIBLE
                );
            }
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Any index outside the label list, including -1 and one past the last section, returns
        // -1, which callers read as no such section.
        if (section < 0 || section >= mCommentListResult.labelTextList.size()) {
            return -1;
        }

        return mCommentListResult.labelPositionList.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Rows outside the list return -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // Binary search needs labelPositionList sorted ascending. A row that starts a section
        // returns its section index; any other row returns minus the insertion point minus one,
        // for example row 5 with labels [0, 3, 10] gives -3.
        int index = Arrays.binarySearch(mCommentListResult.labelPositionList.toArray(), position);
        return index;
    }

    @Override
    public Object[] getSections() {
        // The label texts in section order, indexed the same as labelPositionList.
        return mCommentListResult.labelTextList.toArray();
    }

    /**
     * Created on first request; getView only calls it when it already exists.
     */
    @Override
    public AdvertVisFuncPlugin getAdvertVisFuncPlugin() {
        if(mAdvertVisFuncPlugin == null) {
            mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
        }
        return mAdvertVisFuncPlugin;
    }

    @Override
    public List<List<Object>> getSectionValueData() {
        List<List<Object>> allList = new ArrayList<List<Object>>();
        allList.add(mCommentListResult.displayList);
        return allList;
    }

    @Override
    public List<Object> getValueData(int pos) {
        // Index 0 returns displayList and any higher index returns null; each call builds a new
        // outer list.
        if(pos < getSectionValueData().size()) {
            return getSectionValueData().get(pos);
        }
        return null;
    }

    @Override
    public boolean haveAdvertBean(Object object) {
        CommentEntity commentEntity = null;
        if(object != null && object instanceof CommentEntity) {
            commentEntity = (CommentEntity)object;
        }
        return commentEntity != null && commentEntity.getAdvert() != null;
    }

    @Override
    public Object wrapperAdvertBean(AdvertItemBean advertItemBean) {
        CommentEntity commentEntity = new CommentEntity();
        commentEntity.setAdvert(advertItemBean);
        return commentEntity;
    }

    @Override
    public int getFilterOffset(List<Object> list, int advertPos) {
        // No offset is applied to advert positions.
        return 0;
    }

    private AdvertCommentInfoHolder inflateAdvertView(View convertView, int viewstyle) {
        AdvertCommentInfoHolder holder;
        // The cast assumes a recycled view handed to an advert row carries an
        // AdvertCommentInfoHolder tag, which the separate view types keep true.
        if(convertView != null && ((AdvertCommentInfoHolder) convertView.getTag()).getViewStyle() == viewstyle) {
            // A recycled row is reused only when its holder was built with the same view style.
            holder = (AdvertCommentInfoHolder) convertView.getTag();
        } else {
            // New holders build their views and tag the root with themselves so a later recycle
            // can find them.
            holder = new AdvertCommentInfoHolder(mContext,viewstyle);
            holder.initView();
            holder.getRootView().setTag(holder);
        }
        return holder;
    }
}
