/*
 * Backs a sectioned comment list in which each section is a titled comment group held in mLists,
 * and each row shows either a normal comment or an advert carried inside a CommentEntity. initData
 * replaces the groups, loadMoreData adds to the last group, and insertSpecPositionData puts a new
 * comment first in the last group. Likes are kept in memory as id-and-hot pairs: a tap plays an
 * animation, then raises the count and hands the request to a servant. The media type set through
 * setArticleType decides which app id, share source, profile source and chat-history entry code
 * are used. The class also feeds its section lists to an advert-inserting merger and passes every
 * row it builds to a visibility plugin.
 */
package com.calbedor.main.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleChatHistoryActivity;
import com.calbedor.main.article.activitys.ArticlePictureTextActivity;
import com.calbedor.main.article.advert.adapter.SectionInsertMergerImpl;
import com.calbedor.main.article.advert.holder.AdvertCommentInfoHolder;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.ShareInfoEntity;
import com.calbedor.main.article.bean.result.CommentResult;
import com.calbedor.main.article.inteface.ArtcleCommentWrapperInterface;
import com.calbedor.main.article.pvpoint.PVCommentListUtil;
import com.calbedor.main.article.servant.CommentApprovalPostServant;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.CustomizeImageSpan;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Through OnSectionValueDataSource it exposes its per-section comment lists, so advert items can
 * be wrapped as CommentEntity objects and placed among the comments.
 */
public class CommonArticleCommentListAdapter extends
        SectionedBaseAdapter implements SectionInsertMergerImpl.OnSectionValueDataSource<AdvertItemBean,CommentEntity>{
    /**
     * 文章
     */
    public static final int APP_ID_ARTICLE = 1;
    /**
     * 说客
     */
    public static final int APP_ID_SHUOKE = 7;
    /**
     * These ids reach like requests and chat-history launches through appId. initAppId maps media
     * types to the article, shuoke, video, third-party, WeChat shuoke and topic ids only, so the
     * small-video and travel ids can be set only through setAppId.
     */
    public static final int APP_ID_VIDEO = 4;
    public static final int APP_ID_SMALL_VIDEO = 30;
    public static final int APP_ID_THIRDPARTY = 23;
    public static final int APP_ID_WECHAT_SHUOKE = 26;
    public static final int APP_ID_TRAVEL = 22;
    /**
     * 专题周刊
     */
    public static final int APP_ID_TOPIC_ARTICLE = 27;

    /**
     * Each entry is one section. Rows are indexed as
     * mLists.get(section).getCommentList().get(position), so every group must have a non-null
     * comment list before the list is drawn.
     */
    private List<CommentResult.CommentGroup> mLists = new ArrayList<CommentResult.CommentGroup>();

    /**
     * Read only when a comment row is first inflated, so recycled rows keep whatever visibility
     * they got at inflation time.
     */
    private boolean isFromSmallVideo = false;

    /**
     * Key for a like record. The same comment id can appear in both a hot section and a normal
     * section, and each appearance is liked separately.
     */
    class CommentIdentify {
        private int CommentId;
        private boolean IsHot;

        public CommentIdentify(int commentId, boolean isHot) {
            super();
            this.CommentId = commentId;
            this.IsHot = isHot;
        }

        public int getCommentId() {
            return CommentId;
        }

        public boolean isIsHot() {
            return IsHot;
        }

        /**
         * ArrayList.contains in getItemView relies on this equality of both id and hot flag. For
         * example, (42, true) and (42, false) are different records.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && getClass() == obj.getClass()) {
                CommentIdentify other = (CommentIdentify) obj;
                return this.getCommentId() == other.getCommentId() && this.isIsHot() == other.isIsHot();
            }
            return false;
        }
    }

    private Context mContext;
    private Fragment mFragment;
    private Drawable mDefaultImage;
    private Drawable mUserVipIcon;
    private CommentApprovalPostServant mApprovalPostServant = null;
    /**
     * A row shows as liked when its comment matches an entry here. The click handler checks
     * contains before adding, so each pair is stored at most once.
     */
    private List<CommentIdentify> approvaledList; // 存放 Id && IsHot
    private int mTextColor01;
    private int mTextColor18;
    private int mTextColor21;
    private int mTextColor02;
    private int mTextColor03;
    private int mBgColor01;
    private int mBgColor35;
    /**
     * Set only by setArticleType and 0 until then. It selects the branches in gotoChatHistory,
     * getShareSource, gotoOtherInfo and the compere check in getItemView.
     */
    private int mMediaType;
    /**
     * Passed to the page-view record and to the chat-history screen as the object the comments
     * belong to.
     */
    private int objecteId;


    /**
     * Whichever of setAppId and setArticleType runs last decides appId, because setArticleType
     * overwrites it with the mapped id.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    private int appId;

    /**
     * Must be called before rows are inflated to take effect, because getItemView reads the flag
     * only in its inflation branch.
     */
    public void setFromSmallVideo(boolean isFromSmallVideo) {
        this.isFromSmallVideo = isFromSmallVideo;
    }

    /**
     * mContext must be assigned before resetDrawableAndColor, which loads resources through it.
     * getItemView later casts this context to Activity, so an Activity is expected here.
     */
    public CommonArticleCommentListAdapter(Context context, Fragment fragment) {
        super();
        this.mContext = context;
        this.mFragment = fragment;
        resetDrawableAndColor();
        approvaledList = new ArrayList<CommentIdentify>();
    }

    /**
     * Looks up drawables and colors by resource name through ResUtil. Calling it again reloads
     * them, and rows pick up the new values the next time they are bound.
     */
    public void resetDrawableAndColor() {
        mDefaultImage = ResUtil.getDrawable(mContext, "ahlib_logo_248_186");
        mUserVipIcon = ResUtil.getDrawable(mContext, "ahlib_user_icon_vip");
        mTextColor01 = ResUtil.getColor(mContext, "ahlib_textcolor01");
        mTextColor18 = ResUtil.getColor(mContext, "ahlib_textcolor18");
        mTextColor21 = ResUtil.getColor(mContext, "ahlib_textcolor21");
        mTextColor02 = ResUtil.getColor(mContext, "ahlib_textcolor02");
        mTextColor03 = ResUtil.getColor(mContext, "ahlib_textcolor03");
        mBgColor01 = ResUtil.getColor(mContext, "ahlib_bgcolor01");
        mBgColor35 = ResUtil.getColor(mContext, "ahlib_bgcolor35");
    }

    /**
     * Switches between the pressed and normal hand icons. Both branches are needed because a
     * recycled row may still show the other state.
     */
    private void setApprovalImageView(ImageView iv_approval, boolean isTaped) {
        if (isTaped == true) {
            iv_approval.setImageResource(R.drawable.icon_hand_press);
        } else {
            iv_approval.setImageResource(R.drawable.icon_hand_p);
        }
    }


    /**
     * A null argument leaves the current data untouched, while an empty list clears every section.
     */
    public void initData(List<CommentResult.CommentGroup> groups) {
        if (groups != null) {
            mLists.clear();
            mLists.addAll(groups);
            notifyDataSetChanged();
        }
    }

    /**
     * Empty means no non-null group reports getCommentCount() above zero. It reads the group's
     * reported count, not the size of its comment list, so a group whose count is 0 counts as
     * empty even if its list holds entries.
     */
    @Override
    public boolean isEmpty() {
        boolean isEmpty = true;
        if (mLists.size() > 0) {
            for (CommentResult.CommentGroup groupBean : mLists) {
                if (groupBean != null) {
                    if (groupBean.getCommentCount() > 0) {
                        isEmpty = false;
                        break;
                    }
                }
            }
        }
        return isEmpty;
    }

    /**
     * Only the last incoming group is used, and its comments are added to the end of the last
     * existing group. Nothing happens until initData has supplied at least one group, so the first
     * page has to go through initData.
     */
    public void loadMoreData(List<CommentResult.CommentGroup> mMoreLists) {
        if (mMoreLists != null && !mMoreLists.isEmpty() && mLists.size() > 0) {
            List<CommentEntity> mCommentResults = mMoreLists.get(mMoreLists.size() - 1).getCommentList();
            mLists.get(mLists.size() - 1).getCommentList().addAll(mCommentResults);
            notifyDataSetChanged();
        }
    }

    /**
     * With groups [hot, latest], the entity becomes item 0 of latest. With no groups, a single
     * group titled "最新评论" is created to hold it. The method returns false only for a null entity.
     */
    public boolean insertSpecPositionData(CommentEntity entity) {
        boolean isInsertElement = false;
        if (entity != null) {
            if (mLists.size() > 0) {
                mLists.get(mLists.size() - 1).getCommentList().add(0, entity);
            } else {
                CommentResult.CommentGroup groupBean = new CommentResult.CommentGroup();
                groupBean.setTitle("最新评论");
                List<CommentEntity> mCommentlist = new ArrayList<CommentEntity>();
                mCommentlist.add(entity);
                groupBean.setCommentList(mCommentlist);
                mLists.add(groupBean);
            }
            notifyDataSetChanged();
            isInsertElement = true;
        }
        return isInsertElement;
    }

    @Override
    public int getSectionCount() {
        return mLists.size();
    }

    /**
     * Assumes section is within range and the group's list is non-null, as the sectioned base
     * adapter only asks for existing sections.
     */
    @Override
    public int getCountForSection(int section) {
        return mLists.get(section).getCommentList().size();
    }

    // 广告条目使用额外的视图类型
    @Override
    public int getItemViewType(int section, int position) {
        // The base type is shifted up by one for rows whose entity carries an advert. If the base
        // returns 0, a comment row stays 0 and an advert row becomes 1. The bounds checks make
        // out-of-range positions fall back to the base type.
        int normalViewIndex = super.getItemViewType(section,position);
        boolean hasAdvert = false ;
        if (mLists != null && section < mLists.size() ) {
            CommentResult.CommentGroup groupBean = mLists.get(section);
            if (groupBean != null) {
                 List<CommentEntity> commentEntityList = groupBean.getCommentList();
                 if (commentEntityList != null &&  position < commentEntityList.size() ) {
                     CommentEntity commentEntity = commentEntityList.get(position);
                     if(commentEntity.getAdvert() != null ){
                         hasAdvert = true;
                     }
                 }
            }
        }
        if(hasAdvert){
            normalViewIndex++;
        }
        return normalViewIndex;
    }

    /**
     * Reserves the extra type used by advert rows, so the list never hands an advert view to a
     * comment row or the reverse.
     */
    @Override
    public int getItemViewTypeCount() {
        return super.getItemViewTypeCount() + 1;
    }

    /**
     * Each built row is handed to the visibility plugin together with its flat list position. This
     * only happens once getAdvertVisFuncPlugin has created the plugin.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position,convertView,parent);
        if(mAdvertVisFuncPlugin != null && itemView != null){
            mAdvertVisFuncPlugin.packVisibilityFunction(position,itemView);
        }
        return itemView;
    }

    /**
     * Builds or rebinds one row. Advert entities go through an AdvertCommentInfoHolder. Comment
     * rows use a ViewHolder and have their like state, listeners, images, quoted text and history
     * link rebound on every call, because the views are recycled.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        // When a row is bound, focus held by any view other than an EditText or WebView is
        // cleared, so text input and web content keep their focus.
        View currentFocus = ((Activity)(mContext)).getCurrentFocus();
        if (currentFocus != null) {
            if (!(currentFocus instanceof EditText) && !(currentFocus instanceof WebView)) {
                currentFocus.clearFocus();
            }
        }
        final CommentEntity comment = ((CommentResult.CommentGroup)(mLists.get(section))).getCommentList().get(position);
        // An advert row's convertView always comes from an advert row, thanks to the separate view
        // type. That is why inflateAdvertView can safely cast its tag to AdvertCommentInfoHolder.
        if (comment.getAdvert() != null) {
            AdvertCommentInfoHolder advertCommentInfoHolder = inflateAdvertView(convertView, comment.getAdvert().viewstyle);
            advertCommentInfoHolder.bindData(comment.getAdvert(),0);
            convertView = advertCommentInfoHolder.getRootView();
        } else {
            final ViewHolder holder;
            // A new comment row caches its child views in a ViewHolder stored as the view's tag,
            // so rebinding later needs no findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) (mContext)).getLayoutInflater();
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
                holder.tvoriginal_comment = (TextView) convertView.findViewById(R.id.article_comment_item_me_content);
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
                holder.pointColor = convertView.findViewById(R.id.point_color);
                holder.relativeLayoutApproval = (LinearLayout) convertView.findViewById(R.id.article_comment_relativeLayout_approval);
                holder.tvHistoryComment = (TextView) convertView.findViewById(R.id.history_comment);
                convertView.setTag(holder);
                // Floor and time are hidden here once. Because it happens only at inflation, later
                // binds never show them again for small video.
                if(isFromSmallVideo){
                    holder.tvFloor.setVisibility(View.GONE);
                    holder.tvtime.setVisibility(View.GONE);

                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every bind hides the label view, because the row may have been recycled from a state
            // where it was visible.
            holder.labelView.setVisibility(View.GONE);

            Log.d("CommentTrace", "commentEntity - id = " + comment.getId());
            Log.d("CommentTrace", "commentEntity - hostComment = " + comment.isHotcomment());
            Log.d("CommentTrace", "approvaledList size = " + approvaledList.size());
            for (CommentIdentify info : approvaledList) {
                Log.d("CommentTrace", "*****commentEntity - id = " + info.getCommentId());
                Log.d("CommentTrace", "*****commentEntity - hostComment = " + info.IsHot);
            }
            Log.d("CommentTrace", this.getClass().getSimpleName());
            // The like state is derived from the in-memory records, not from the entity. A
            // recycled row therefore gets the icon and color that match its new comment.
            if (approvaledList.contains(new CommentIdentify(comment.getId(), comment.isHotcomment()))) {
                setApprovalImageView(holder.imgApproval, true);
                holder.approvalLabel.setTextColor(mTextColor02);
            } else {
                setApprovalImageView(holder.imgApproval, false);
                holder.approvalLabel.setTextColor(mContext.getResources().getColor(R.color.c_a1));
            }

            // Final copies so the anonymous listeners below can reach these views.
            final ImageView listenerView = holder.imgApproval;
            final TextView approvalNumTv = holder.approvalLabel;

            // A user without login info is sent to the login screen by intent action. Otherwise
            // the fragment, if it implements ArtcleCommentWrapperInterface, is given the comment's
            // picture URLs and id, and then asked to open a reply with a prompt naming the
            // comment's author.
            OnClickListener replyOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Intent intent = new Intent();
                        intent.setAction(".activity.FastLoginActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        mContext.startActivity(intent);
                        Log.i("", "onClick: ---->开启了登陆界面");
                    } else {
                        boolean isHot = comment.isHotcomment();
                        if (mFragment instanceof ArtcleCommentWrapperInterface) {
                            ArtcleCommentWrapperInterface pageFragment = (ArtcleCommentWrapperInterface) mFragment;
                            pageFragment.setTargetInfor(comment.getBigPicUrl(), comment.getSmallPicUrl(), comment.getId());
                            pageFragment.postComment(10, true, isHot, "回复 " + comment.getUsername() + " 的评论");
                        }
                    }
                }
            };
            holder.imgReply.setOnClickListener(replyOnClickListener);

            OnClickListener approvalOnClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Intent intent = new Intent();
                        intent.setAction(".activity.FastLoginActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        mContext.startActivity(intent);
                        Log.i("", "onClick: ---->开启了登陆界面");
                    } else {
                        Log.d("CommentTrace", "评论点赞");
                        // Taps on a comment already liked in this adapter do nothing, so each
                        // id-and-hot pair can be liked once.
                        final boolean isContained = approvaledList.contains(new CommentIdentify(comment.getId(), comment.isHotcomment()));
                        if (!isContained) {
                            if (comment != null) {
                                Log.d("CommentTrace", "添加最近评论点赞记录");
                                // The record is added before the animation starts, so a second tap
                                // during the animation is ignored.
                                approvaledList.add(new CommentIdentify(comment.getId(), comment.isHotcomment()));
                            }
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_big);
                            animation.setAnimationListener(new AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The label is written from getUpCount() + 1 before the entity
                                    // is incremented. With 4 likes, the label shows "5" and the
                                    // entity then stores 5. Reversing these two lines would show
                                    // 6. The request is sent only after the animation ends.
                                    approvalNumTv.setText(Integer.toString(comment.getUpCount() + 1));
                                    approvalNumTv.setTextColor(mTextColor02);
                                    comment.setUpCount(comment.getUpCount() + 1);
                                    setApprovalImageView(listenerView, true);
                                    pushApproval(comment.getId());
                                }
                            });
                            listenerView.startAnimation(animation);
                        }
                    }
                }
            };
            holder.relativeLayoutApproval.setOnClickListener(approvalOnClickListener);
            // A zero count shows an empty label rather than "0".
            if (comment.getUpCount() != 0) {
                holder.approvalLabel.setText(Integer.toString(comment.getUpCount()));
            } else {
                holder.approvalLabel.setText("");
            }
            holder.ivheader.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoOtherInfo(comment);
                }
            });
            holder.tvname.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoOtherInfo(comment);
                }
            });

            // The default picture is set before the URL, so the row has a placeholder rather than
            // the previous user's picture from a recycled row.
            holder.ivheader.setImageDrawable(ResUtil.getDrawable(mContext, "ahlib_userpic_default"));
            holder.ivheader.setImageUrl(comment.getUserHead());
            String imageUrl = comment.getSmallPicUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                final String imgUrl;
                imgUrl = imageUrl;
                // getIsadd picks which of the two image views shows the picture, and the other is
                // hidden. With no small picture URL both are hidden. Tapping either one opens the
                // large picture through startSiglePictureActivity.
                if (comment.getIsadd()) {
                    holder.commentImg.setVisibility(View.GONE);
                    holder.replyImg.setVisibility(View.VISIBLE);
                    holder.replyImg.setImageDrawable(mDefaultImage);
                    holder.replyImg.setImageUrl(imgUrl);
                    holder.replyImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startSiglePictureActivity(comment);
                        }
                    });

                } else {
                    holder.replyImg.setVisibility(View.GONE);
                    holder.commentImg.setVisibility(View.VISIBLE);
                    holder.commentImg.setImageDrawable(mDefaultImage);
                    holder.commentImg.setImageUrl(imgUrl);
                    holder.commentImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startSiglePictureActivity(comment);
                        }
                    });
                }
            } else {
                holder.commentImg.setVisibility(View.GONE);
                holder.replyImg.setVisibility(View.GONE);
            }
            holder.tvname.setText(comment.getUsername());
            // The floor view shows the reply time. The time and car-name views are filled but
            // hidden on every bind.
            holder.tvFloor.setText(comment.getReplytime());
            holder.tvtime.setText(comment.getReplytime());
            holder.tvtime.setVisibility(View.GONE);
            holder.tvcontent.setText(comment.getReplycontent());
            holder.tvcarname.setText(comment.getCarName());
            holder.tvcarname.setVisibility(View.GONE);
            // The quoted-comment block appears only when there is source content. The source name
            // line is hidden when the name is empty, while the content is still shown.
            if (!TextUtils.isEmpty(comment.getSourcecontent())) {
                View sourceLayout = holder.layoutOriginal;
                sourceLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(comment.getSourcename())) {
                    holder.tvoriginalcontent.setVisibility(View.VISIBLE);
                    holder.tvoriginalcontent.setText(comment.getSourcename());
                    holder.tvoriginal_comment.setText(comment.getSourcecontent());
                } else {
                    holder.tvoriginalcontent.setVisibility(View.GONE);
                    holder.tvoriginal_comment.setText(comment.getSourcecontent());
                }

            } else {
                holder.layoutOriginal.setVisibility(View.GONE);
            }

            // The history link text is formatted with the chat count. The click listener below is
            // set on every bind, but the link can only be tapped while it is visible.
            if (comment.isShowChat()) {

                int historyCommentCount = comment.getChatCount();
                holder.tvHistoryComment.setText(mContext.getString(R.string.common_show_history_comment, historyCommentCount));
                holder.tvHistoryComment.setVisibility(View.VISIBLE);

            } else {
                holder.tvHistoryComment.setVisibility(View.GONE);
            }

            holder.tvHistoryComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoChatHistory(comment.getId(), comment.getUserId(), comment.getSourcenameId());
                }
            });
            // Only WeChat shuoke pages mark compere comments. A one-time layout listener waits
            // until the car-name view has a width before rewriting its text.
            if (initAppId(mMediaType) == APP_ID_WECHAT_SHUOKE && comment.iscompere()) {
                final ViewHolder holder1 = holder;
                ViewTreeObserver observer = holder1.tvcarname.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 布局完成后截断文字并在末尾追加主持人标签图片
                        if (holder1.tvcarname.getWidth() > 0) {
                            TextPaint paint = holder1.tvcarname.getPaint();
                            int left = holder1.tvcarname.getPaddingLeft();
                            int right = holder1.tvcarname.getPaddingRight();
                            // Room for three characters at the current text size is kept for the
                            // tag. For example, width 600, padding 10 on each side and text size
                            // 40 give space 120 and a text width of 460.
                            int space = ((int) paint.getTextSize()) * 3;
                            int width = (holder1.tvcarname.getWidth() - left - right) - space;

                            String message = holder1.tvcarname.getText().toString();

                            // The text is cut to fit that width with an end ellipsis, then a space
                            // and the tag string are appended.
                            message = (String) TextUtils.ellipsize(message, paint, width, TextUtils.TruncateAt.END);
                            message += " ";
                            String tag = " img";
                            // The span covers exactly the tag: for a 12-character message, start
                            // 12 and end 16. The four characters are drawn as the host label
                            // image.
                            int start = message.length();
                            int end = start + tag.length();

                            SpannableStringBuilder builder = new SpannableStringBuilder(
                                    message + tag);
                            CustomizeImageSpan span = new CustomizeImageSpan(mContext, R.drawable.label_host);
                            builder.setSpan(span, start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder1.tvcarname.setText(builder);
                        }
                        // The listener removes itself after its first call, even when the width
                        // was 0. The older removal method is used below API 16, where
                        // removeOnGlobalLayoutListener does not exist.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            holder1.tvcarname.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder1.tvcarname.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Article and third-party map to entry code "1", both shuoke types to "2", video to "3" and
     * topic articles to "6". Other media types send an empty code. A page view is recorded before
     * the history screen opens.
     */
    private void gotoChatHistory(int parentId, int parentUid, int sonUid) {
        int userId = UmsAnalytics.getUserId();
        String pageEntryTitle = "";
        switch (mMediaType) {
            case MediaType.ARTICLE:
                pageEntryTitle = "1";
                break;
            case MediaType.SHUOKE:
                pageEntryTitle = "2";
                break;
            case MediaType.VIDEO:
                pageEntryTitle = "3";
                break;
            case MediaType.THIRDPARTY:
                pageEntryTitle = "1";
                break;
            case MediaType.WECHAT_SHUOKE:
                pageEntryTitle = "2";
                break;
            case MediaType.TOPIC_ARTICLE:
                pageEntryTitle = "6";
                break;
            default:
                break;
        }
        PVCommentListUtil.recordAllClickPV(userId, objecteId, pageEntryTitle);
        ArticleChatHistoryActivity.invoke(mContext, parentId, parentUid, sonUid
                , appId, String.valueOf(objecteId), pageEntryTitle);
    }

    public void setObjecteId(int objecteId) {
        this.objecteId = objecteId;
    }

    /**
     * A new header view is inflated on every call, and convertView is not reused. The text comes
     * from the group's title field.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.article_comment_label_item, null);
        TextView tvText = (TextView) view.findViewById(R.id.article_comment_label_item_text);
        view.findViewById(R.id.point_color);
        String strText = mLists.get(section).title;
        tvText.setText(strText);
        return view;


    }


    /**
     * Sets the media type and the matching appId together, so the like requests and the routing
     * stay consistent.
     */
    public void setArticleType(int mediatype) {
        mMediaType = mediatype;
        appId = initAppId(mediatype);
    }

    /**
     * Unknown media types fall back to the article app id.
     */
    private int initAppId(int mediatype) {
        int appdId = APP_ID_ARTICLE;
        switch (mediatype) {
            case MediaType.ARTICLE:
                appdId = APP_ID_ARTICLE;
                break;
            case MediaType.SHUOKE:
                appdId = APP_ID_SHUOKE; //说客
                break;
            case MediaType.VIDEO:
                appdId = APP_ID_VIDEO; //视频
                break;
            case MediaType.THIRDPARTY:
                appdId = APP_ID_THIRDPARTY; //第三方
                break;
            case MediaType.WECHAT_SHUOKE:
                appdId = APP_ID_WECHAT_SHUOKE; //微信说客
                break;
            case MediaType.TOPIC_ARTICLE:
                appdId = APP_ID_TOPIC_ARTICLE; //专题周刊
                break;
            default:
                break;
        }
        return appdId;
    }


    /**
     * 判断是否登录了
     */
    private boolean checkLogin() {
        // When the user is not logged in, the login schema is opened, and false is returned so the
        // caller can stop.
        boolean isHaveLogin = UserHelper.isLogin();

        if (!isHaveLogin) {
            SchemaUtil.invokeLogin(mContext);
        }
        return isHaveLogin;
    }

    /**
     * Does nothing unless the fragment implements ArtcleCommentWrapperInterface. Missing share URL
     * and title are sent as empty strings, and the large picture URL is opened on the picture-text
     * screen with page type 7.
     */
    private void startSiglePictureActivity(CommentEntity item) {
        if (mFragment instanceof ArtcleCommentWrapperInterface) {
            ShareInfoEntity shareInfoEntity = ((ArtcleCommentWrapperInterface) mFragment).getShareInfor();
            Intent intent = new Intent(mContext, ArticlePictureTextActivity.class);
            intent.putExtra("key_page_type", 7);

            String shareURL = shareInfoEntity.shareurl;
            if (TextUtils.isEmpty(shareURL)) {
                shareURL = "";
            }
            intent.putExtra("shareUrl", shareURL);

            String title = shareInfoEntity.sharetitle;
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            intent.putExtra("title", title);

            intent.putExtra("imageUrl", item.getBigPicUrl());
            intent.putExtra("shareSource", getShareSource());
            mContext.startActivity(intent);
        }
    }

    /**
     * Video maps to 3 and kuaibao to 11. Every other media type, including articles and hangqing,
     * gets 1.
     */
    private int getShareSource() {
        int shareSource = 1;
        switch (mMediaType) {
            case MediaType.ARTICLE:
                shareSource = 1;
                break;
            case MediaType.VIDEO:
                shareSource = 3;
                break;
            case MediaType.KUAIBAO:
                shareSource = 11;
                break;
            case MediaType.HANGQING:
                shareSource = 1;
                break;
            default:
                shareSource = 1;
                break;
        }
        return shareSource;
    }

    /**
     * Opens the commenter's profile with a source code chosen by media type: "4" for shuoke, "3"
     * for video, and "1" for the article-like types. Unlisted media types open nothing.
     */
    private void gotoOtherInfo(CommentEntity item) {
        switch (mMediaType) {
            case MediaType.ARTICLE:
                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "1");
                break;
            case MediaType.SHUOKE:
                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "4");
                break;
            case MediaType.VIDEO:

                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "3");
                break;
            case MediaType.THIRDPARTY://第三方
                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "1");
                break;
            case MediaType.WECHAT_SHUOKE:
                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "1");
                break;
            case MediaType.TOPIC_ARTICLE:
                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(item.getUserId()), item.getUsername(), "1");
                break;
            default:
                break;
        }
    }


    /**
     * The servant is created on the first like and then reused. Each like hands it the current
     * appId and the comment id.
     */
    private void pushApproval(int replyId) {
        if (mApprovalPostServant == null) {
            mApprovalPostServant = new CommentApprovalPostServant();
        }
        mApprovalPostServant.getRequestParams(appId, replyId);
    }

    /**
     * 释放资源
     */
    public void releaseServant() {
        // Releases the servant created by pushApproval. The field is still null if no like was
        // made in this adapter.
        RequestUtil.releaseRequest(mApprovalPostServant);
    }

    @Override
    public CommentEntity getItem(int section, int position) {
        return mLists.get(section).getCommentList().get(position);
    }

    /**
     * Returns the position unless both section and position are above zero, in which case it
     * returns the comment id. Section 0, position 5 gives 5, section 1, position 0 gives 0, and
     * section 1, position 3 gives that comment's id.
     */
    @Override
    public long getItemId(int section, int position) {
        long id = position;
        if(position > 0 && section > 0){
            id = mLists.get(section).getCommentList().get(position).getId();
        }

        return id;
    }

    /**
     * Stored as the tag of comment rows only. Advert rows carry an AdvertCommentInfoHolder
     * instead.
     */
    static class ViewHolder {
        View layoutOriginal;
        View layoutReply;
        RelativeLayout container;
        TextView tvFloor;
        AHCircularImageView ivheader;
        TextView tvname;
        TextView tvtime;
        TextView tvcontent;
        TextView tvcarname;
        TextView tvoriginalcontent;
        TextView tvoriginal_comment;
        ImageView imgApproval;
        ImageView imgReply;
        TextView approvalLabel;
        ImageView imgVip;
        RemoteImageView commentImg;
        RemoteImageView replyImg;
        View labelView;
        TextView labelTextView;
        View pointColor;
        LinearLayout relativeLayoutApproval;
        TextView tvHistoryComment;
    }

    /**
     * A new outer list is built on each call. Its entries are the lists returned by each group's
     * getCommentList.
     */
    @Override
    public List<List<CommentEntity>> getSectionValueData() {
        List<List<CommentEntity>> listResult = new ArrayList<List<CommentEntity>>();
        for(CommentResult.CommentGroup groupBean : mLists) {
            listResult.add(groupBean.getCommentList());
        }
        return listResult;
    }

    /**
     * Returns null for an index at or past the number of sections, or for a null group.
     */
    @Override
    public List<CommentEntity> getValueData(int sectionIndex) {
        List<CommentEntity> listResult = null;
        if(sectionIndex < mLists.size() ){
            CommentResult.CommentGroup groupBean = mLists.get(sectionIndex);
            if (groupBean != null) {
                listResult = groupBean.getCommentList();
            }
        }
        return listResult;
    }

    /**
     * An entity counts as an advert whenever it carries an advert bean. This is the same test that
     * getItemView and getItemViewType use.
     */
    @Override
    public boolean haveAdvertBean(CommentEntity commentEntity) {
        return commentEntity != null && commentEntity.getAdvert() != null;
    }

    /**
     * Wraps an advert in an otherwise empty CommentEntity so it can sit in a comment list and be
     * rendered as an advert row.
     */
    @Override
    public CommentEntity wrapperAdvertBean(AdvertItemBean advertItemBean) {
        CommentEntity entity = new CommentEntity();
        entity.setAdvert(advertItemBean);
        return entity;
    }

    /**
     * Returns no offset for every section and position.
     */
    @Override
    public int getFilterOffset(List<CommentEntity> commentEntities, int defaultSectionIndexRealPosition) {
        return 0;
    }


    /**
     * Created lazily by getAdvertVisFuncPlugin. Until then getView skips the visibility step.
     */
    private AdvertVisFuncPlugin mAdvertVisFuncPlugin;

    @Override
    public AdvertVisFuncPlugin getAdvertVisFuncPlugin() {
        if(mAdvertVisFuncPlugin == null ){
            mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
        }
        return mAdvertVisFuncPlugin;
    }

    /**
     * 广告评论布局
     */
    private AdvertCommentInfoHolder inflateAdvertView(View view, int typeView) {
        AdvertCommentInfoHolder advertHolder = null;
        // The recycled advert view is reused only when its holder has the requested view style.
        // With cached style 2 and requested style 3, a new holder is built, initialised, and set
        // as the tag of its root view.
        if (view != null && ((AdvertCommentInfoHolder) view.getTag()).getViewStyle() == typeView) {
            advertHolder = (AdvertCommentInfoHolder) view.getTag();
        } else {
            advertHolder = new AdvertCommentInfoHolder(mContext, typeView);
            advertHolder.initView();
            advertHolder.getRootView().setTag(advertHolder);
        }
        return advertHolder;
    }

}
