/*
 * Feeds a pinned-header list for one bulletin post, with a header row for the author and text,
 * picture or video attachment rows, divider rows, comment rows and advert rows, each chosen by the
 * row item's type code. getView binds each row from a BulletinPageAdapterViewData and keeps a view
 * holder in the recycled view's tag; advert rows are built through AdvertCommentInfoHolder
 * instead. Binding the header row stores the picture list, video count and header entity.
 * Attachment clicks, comment label bars and the pinned header later read these, so the header must
 * be bound first, or setHederEntity called. Sections come from a sorted list of label positions
 * given through setLabelPositionList. The section data source methods expose the whole backing
 * list as one section and wrap adverts as type-4 rows.
 */
package com.calbedor.main.article.bulletin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncPlugin;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleChatHistoryActivity;
import com.calbedor.main.article.activitys.ArticlePictureTextActivity;
import com.calbedor.main.article.activitys.BulletinCommentPageActivity;
import com.calbedor.main.article.advert.adapter.SectionInsertMergerImpl;
import com.calbedor.main.article.advert.holder.AdvertCommentInfoHolder;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bulletin.BulletinCommentPageFragment;
import com.calbedor.main.article.bulletin.BulletinPageAdapterViewData;
import com.calbedor.main.article.bulletin.bean.BulletinCommentPageHeaderEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageAttachmentEntity;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.FullScreenVideoPlayUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.view.CombinePinnedHeaderListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves SectionIndexer and the pinned-header contract from the row list mList, and is the data
 * source through which advert beans are placed into that same list.
 */
public class BulletinCommentListAdapter extends ArrayListAdapter<BulletinPageAdapterViewData> implements SectionIndexer,  CombinePinnedHeaderListView.CombinePinnedHeaderAdapter,
                                                                                                         SectionInsertMergerImpl.OnSectionValueDataSource<AdvertItemBean, BulletinPageAdapterViewData>{

    private HeaderListener mHeaderListener;
    private BulletinCommentPageActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * List positions of label rows, one per section. getSectionForPosition binary-searches it, so
     * it must stay ascending, and getPositionForSection indexes it by section number.
     */
    private List<Integer> mLabelPositionList;
    /**
     * A comment row at this position shows its label bar even when the position is not in the
     * label list.
     */
    private int mSelectPosition;
    /**
     * Source of the like and comment counts for label bars and the pinned header. It is set by
     * setHederEntity or, while still null, by the first header row that getView binds.
     */
    private BulletinCommentPageHeaderEntity headerEntity;
    /**
     * Section titles returned by getSections.
     */
    private List<String> mLabelTextList;
    private BulletinCommentPageFragment mFragment;
    /**
     * Stays null until getAdvertVisFuncPlugin creates it; while null, getView skips the visibility
     * hook.
     */
    AdvertVisFuncPlugin    mAdvertVisFuncPlugin;


    /**
     * Called from getView with the row position each time a comment row shows its label bar.
     */
    public interface HeaderListener{
        public void refreshHeaderInfo(int position);
    }
    public void setHeaderListener(HeaderListener headerListener){
        mHeaderListener = headerListener;
    }
    public void setHederEntity(BulletinCommentPageHeaderEntity obj){
        headerEntity = obj;
    }
    public BulletinCommentListAdapter(BulletinCommentPageActivity context, BulletinCommentPageFragment fragment) {
        super(context);
        mActivity = context;
        mFragment = fragment;
        mInflater = mActivity.getLayoutInflater();
        resetDrawableAndColor();
    }
    public void setSelectionPosition(int pos){
        mSelectPosition = pos;
    }
    public void resetDrawableAndColor() {

    }
    public void setLabelPositionList(List<Integer> list){
        mLabelPositionList = list;
    }
    public void setTextList(ArrayList<String> list){
        mLabelTextList = list;
    }
    @Override
    public long getItemId(int position) { return position; }
    @Override
    public int getItemViewType(int position) {
        BulletinPageAdapterViewData dt = mList.get(position);
        // Item types 0 to 4 map to the same view type, and any other code falls back to 2, so that
        // row is bound as a header row.
        int type = 2;
        switch (dt.getType()){
            case 0: //line
                type = 0;
                break;
            case 1: //attachment
                type = 1;
                break;
            case 2: //header
                type = 2;
                break;
            case 3: //comment
                type = 3;
                break;
            case 4: //ad
                type = 4;
                break;
            default:
                break;
        }
        return type;
    }
    @Override
    public int getViewTypeCount() {
        // Matches the five values getItemViewType can return, since ListView requires every view
        // type to be below this count.
        return 5;
    }
    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // Only comment rows act as clickable list items; header, attachment, line and advert rows
        // do not.
        return (type == 3);
    }
    /**
     * Number of videos in the header's attachments, subtracted from an attachment index to get a
     * picture index.
     */
    public int videoNum;
    /**
     * Pictures of the header entity passed to the picture viewer; this field and videoNum are
     * filled only when a header row is bound.
     */
    private ArrayList<ImageEntity> picList;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder headerholder = null;
        CommentViewHolder commentholder = null;
        AttachmentViewHolder attachmentHolder = null;
        final BulletinPageAdapterViewData dt = mList.get(position);
        View v = null;
        // Advert rows are recognised by their advert bean rather than by view type, and they skip
        // the holder switch below entirely.
        if(dt.getAdvert() != null){
            // The advert's view style decides whether the recycled view's holder can be reused.
            AdvertCommentInfoHolder advertView = (AdvertCommentInfoHolder) inflateAdvertView(convertView, dt.getAdvert().viewstyle);
            advertView.bindData(dt.getAdvert(), 0);
            v = advertView.getRootView();
        }else{
            v = convertView;
            // With no recycled view, the layout for the row type is inflated and its holder stored
            // in the tag, so later recycled views skip the findViewById calls.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0://line
                        v = mActivity.getLayoutInflater().inflate(R.layout.bulletin_comment_page_header_line, null);
                        LineViewHolder lineHolder = new LineViewHolder();
                        lineHolder.container = (RelativeLayout) v.findViewById(R.id.bulletin_comment_page_line_container);
                        lineHolder.headerLine = (ImageView) v.findViewById(R.id.bulletin_comment_page_line);
                        v.setTag(lineHolder);
                        break;
                    case 1:// attachment
                        v = mActivity.getLayoutInflater().inflate(R.layout.bulletin_content_attachment_list_row, null);
                        attachmentHolder = new AttachmentViewHolder();
                        attachmentHolder.container = v.findViewById(R.id.bulletin_attach_container);
                        attachmentHolder.imgPlay = (ImageView)v.findViewById(R.id.bulletin_page_play_icon);
                        attachmentHolder.imgAttatchment =(AHImageView) v.findViewById(R.id.bulletin_content_attachment_img);
                        v.setTag(attachmentHolder);
                        break;
                    case 2://header
                        headerholder = new HeaderViewHolder();
                        v = mInflater.inflate(R.layout.bulletin_comment_page_header_list_row, null);
                        headerholder.container = v.findViewById(R.id.bulletin_comment_commentlist_container);
                        headerholder.userImage = (AHCircularImageView) v.findViewById(R.id.platform_card_user_img);
                        headerholder.userName = (TextView) v.findViewById(R.id.platform_card_username);
                        headerholder.txtContent = (TextView) v.findViewById(R.id.bulletin_item_content);
                        headerholder.txtdate = (TextView) v.findViewById(R.id.platform_card_attention);
                        v.setTag(headerholder);
                        break;
                    case 3:// comment list item
                        v = mInflater.inflate(R.layout.bulletin_comment_page_comment_item, null);
                        commentholder = new CommentViewHolder();
                        commentholder.container = v.findViewById(R.id.bulletin_comment_item_container);
                        commentholder.contentContainer = v.findViewById(R.id.article_comment_item_container);
                        commentholder.ivheader = (AHCircularImageView) v.findViewById(R.id.article_comment_item_user_img);
                        commentholder.tvname = (TextView) v.findViewById(R.id.article_comment_item_username);
                        commentholder.tvtime = (TextView) v.findViewById(R.id.article_comment_item_carname);
                        commentholder.tvcontent = (TextView) v.findViewById(R.id.article_comment_item_content);
                        commentholder.originalContainer = (RelativeLayout) v.findViewById(R.id.article_comment_layout);
                        commentholder.originalContainerme = v.findViewById(R.id.article_comment_item_me_layout);
                        commentholder.tvoriginalcontentLine = v.findViewById(R.id.article_comment_item_me_line);
                        commentholder.tvoriginalcontent = (TextView) v.findViewById(R.id.article_comment_item_me);
                        commentholder.tvoriginalComment = (TextView) v.findViewById(R.id.article_comment_item_me_content);
                        commentholder.imgVip = (ImageView) v.findViewById(R.id.imgVip);
                        commentholder.labelView = (RelativeLayout) v.findViewById(R.id.bulletin_comment_pinned);
                        commentholder.upcountTextView = (TextView) v.findViewById(R.id.txtupcount);
                        commentholder.commentTextView = (TextView) v.findViewById(R.id.txtreplay);
                        commentholder.bottomLine = v.findViewById(R.id.bottom_line);
                        commentholder.tvHistoryComment = (TextView) v.findViewById(R.id.history_comment);
                        // The floor and reply widgets of the comment layout are hidden once at
                        // inflation, and no binding below turns them back on.
                        v.findViewById(R.id.article_comment_item_floor).setVisibility(View.GONE);
                        v.findViewById(R.id.article_comment_reply).setVisibility(View.GONE);
                        v.setTag(commentholder);
                        break;
                    default:
                        break;
                }
            } else {
                // A recycled view comes from the same view type bucket, so its tag holds the
                // matching holder.
                switch (getItemViewType(position)) {
                    case 0://
                        LineViewHolder lineHolder = (LineViewHolder) v.getTag();
                        break;
                    case 1://
                        attachmentHolder = (AttachmentViewHolder) v.getTag();
                        break;
                    case 2://
                        headerholder = (HeaderViewHolder) v.getTag();
                        break;
                    case 3:
                        commentholder = (CommentViewHolder) v.getTag();
                        break;
                    default:
                        break;
                }
            }
            switch (getItemViewType(position)) {
                case 0:// 编辑分割线
                    break;
                case 1:// 影视配图列表 item
                    attachmentHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.color09));
                    final Object so = dt.getListItem();
                    // Rows whose item is missing or not an attachment entity get the background
                    // but no image or click handler.
                    if (so == null || !(so instanceof BulletinPageAttachmentEntity)) {
                        break;
                    }
                    final BulletinPageAttachmentEntity attachment = (BulletinPageAttachmentEntity) so;
                    ViewGroup.LayoutParams para = attachmentHolder.imgAttatchment.getLayoutParams();
                    float width = (float)attachment.getWidth();
                    float height = (float)attachment.getHeight();
                    // Scales the image to the full screen width and keeps its aspect ratio. For an
                    // 800 by 600 picture on a 1080-pixel-wide screen, the ratio is 1.333 and the
                    // height becomes 810.
                    float ratio = width/height;
                    int screenwidth = getScreenWidth(mActivity);
                    width = screenwidth;
                    height = width/ratio;
                    para.height = (int) height;
                    para.width = (int) width;
                    attachmentHolder.imgAttatchment.setLayoutParams(para);
                    attachmentHolder.imgAttatchment.setPadding(30,30,30,0);
                    attachmentHolder.imgAttatchment.setDefaultImage(mContext.getResources().getDrawable(R.drawable.logo_default_big));
                    final int attachmentType = attachment.getType();
                    final String picUrl = attachment.getPicUrl();
                    // The click handler below reads the row position back from this id rather than
                    // from the captured position.
                    attachmentHolder.imgAttatchment.setId(position);
                    // Type 0 is a picture. Any other type shows the play icon over the same
                    // preview image.
                    if(attachmentType == 0){
                        attachmentHolder.imgAttatchment.setImageUrl(picUrl);
                        attachmentHolder.imgPlay.setVisibility(View.INVISIBLE);
                    } else{
                        attachmentHolder.imgAttatchment.setImageUrl(picUrl);
                        attachmentHolder.imgPlay.setVisibility(View.VISIBLE);
                    }
                    attachmentHolder.imgAttatchment.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              int position = v.getId();
                              if(mList.get(position) != null){
                                  BulletinPageAttachmentEntity attachment = (BulletinPageAttachmentEntity)mList.get(position).getListItem();
                                  if (attachment != null) {
                                      String videoUrl = attachment.getVideoPageUrl();
                                      String picUrl = attachment.getPicUrl();
                                      // Only a type-1 attachment with a video page URL plays.
                                      // Anything else opens the picture viewer. Page-view
                                      // reporting is switched off on both the activity and the
                                      // fragment before playback starts.
                                      if (!TextUtils.isEmpty(videoUrl)&& attachment.getType() == 1) {
                                          mActivity.setPvEnabled(false);
                                          mFragment.setPvEnabled(false);
                                          startPlayVideo(videoUrl, picUrl);
                                      }else{

                                          // Turns the list position into a picture index: one row
                                          // is subtracted here and videoNum in gotoPicturePage.
                                          // Position 4 with one video opens picture 2.
                                          gotoPicturePage(picList, (position ) - 1);
                                      }
                                  }
                              }
                          }
                      }
                    );
                    break;
                case 2:// 编辑comments
                    headerholder.container.setBackgroundColor(mContext.getResources().getColor(R.color.color09));
                    final Object headerobj = dt.getListItem();
                    if (headerobj == null) {
                        break;
                    }
                    // This local shadows the field of the same name; the field is assigned below
                    // only when it is still null.
                    BulletinCommentPageHeaderEntity headerEntity = (BulletinCommentPageHeaderEntity) headerobj;
                    // Cached for attachment clicks, which pass picList and videoNum on to the
                    // picture viewer.
                    picList = headerEntity.picList;
                    videoNum = headerEntity.videoCount;

                    // A recycled row starts from the default avatar before the header's image URL
                    // is applied.
                    headerholder.userImage.setImageResource(R.drawable.userpic_man_default);
                    headerholder.userImage.setImageUrl(headerEntity.getHeadImg());
                    final String userName = "" + headerEntity.getEditorName();
                    headerholder.userName.setText("" + headerEntity.getEditorName());
                    headerholder.txtdate.setText(headerEntity.getPublishTime());
                    String mString = headerEntity.getContent();
                    // The text is trimmed for display, but emptiness is checked on the untrimmed
                    // string, so content made only of whitespace stays visible as an empty line.
                    headerholder.txtContent.setText(mString.trim());
                    if(TextUtils.isEmpty(mString)){
                        headerholder.txtContent.setVisibility(View.GONE);
                    }else {
                        headerholder.txtContent.setVisibility(View.VISIBLE);
                    }
                    final int memberId = headerEntity.getMemberId();
                    final String blogUrl = headerEntity.getBlogUrl();
                    headerholder.userImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without a blog URL, the avatar and name open the author's user
                            // profile with the source value "8"; otherwise the blog page opens in
                            // the in-app browser.
                            if(TextUtils.isEmpty(blogUrl)){
                                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(memberId), userName, "8");
                            }else{
                                CommBrowserActivity.invoke(mContext, blogUrl);
                            }
                        }
                    });
                    headerholder.userName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(blogUrl)){
                                ActivityUtils.startUserInfoActivty(mContext, String.valueOf(memberId), userName, "8");
                            }else{
                                CommBrowserActivity.invoke(mContext, blogUrl);
                            }
                        }
                    });
                    // Keeps the first header entity seen, so one already given through
                    // setHederEntity is not replaced here.
                    if (this.headerEntity == null) {
                        headerEntity = (BulletinCommentPageHeaderEntity) headerobj;
                        this.headerEntity = headerEntity;
                    }
                    break;
                case 3:
                    Object objComment = dt.getListItem();
                    // Rows without a CommentEntity item are left unbound.
                    if (objComment == null || !(objComment instanceof CommentEntity)) {
                        break;
                    }
                    final CommentEntity commentEntity = (CommentEntity) objComment;
                    final String blogUrlComment = commentEntity.getBlogUrl();
                    commentholder.ivheader.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same routing as the header: the profile opens with source "9" when
                            // the commenter has no blog URL, and the browser opens otherwise.
                            if(TextUtils.isEmpty(blogUrlComment)){
                                gotoOtherInfo(commentEntity, "9");
                            }else{
                                CommBrowserActivity.invoke(mContext, blogUrlComment);
                            }
                        }
                    });
                    commentholder.tvname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(TextUtils.isEmpty(blogUrlComment)){
                                gotoOtherInfo(commentEntity, "9");
                            }else{
                                CommBrowserActivity.invoke(mContext, blogUrlComment);
                            }
                        }
                    });
                    // Business authentication takes precedence over owner levels, and any level
                    // other than 1 to 3 hides the badge.
                    if (commentEntity.getIsBusinessAuth() == 1) {
                        commentholder.imgVip.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.user_icon_business_vip));
                        commentholder.imgVip.setVisibility(View.VISIBLE);
                    }else if (commentEntity.getCarownerlevels() == 1) {
                        // 一级车主
                        commentholder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv1));
                        commentholder.imgVip.setVisibility(View.VISIBLE);
                    } else if (commentEntity.getCarownerlevels() == 2) {
                        // 二级车主
                        commentholder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv2));
                        commentholder.imgVip.setVisibility(View.VISIBLE);
                    } else if (commentEntity.getCarownerlevels() == 3) {
                        // 三级车主
                        commentholder.imgVip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sv3));
                        commentholder.imgVip.setVisibility(View.VISIBLE);
                    } else {
                        commentholder.imgVip.setVisibility(View.GONE);
                    }
                    commentholder.ivheader.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.userpic_man_default));
                    commentholder.ivheader.setImageUrl(commentEntity.getUserHead());
                    commentholder.tvname.setText(commentEntity.getUsername());
                    commentholder.tvtime.setText(commentEntity.getReplytime());
                    final String replyContent = commentEntity.getReplycontent();
                    if (!TextUtils.isEmpty(replyContent) ) {
                        commentholder.tvcontent.setVisibility(View.VISIBLE);
                        commentholder.tvcontent.setText(replyContent);
                    }else {
                        commentholder.tvcontent.setVisibility(View.GONE);
                    }
                    // The quoted source block is shown only when the source content has text.
                    if(!TextUtils.isEmpty(commentEntity.getSourcecontent())){
                        commentholder.originalContainer.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(commentEntity.getSourcename())) {
                            String comment200Sub = "";
                            // A quote of 200 or more characters is cut to its first 199 plus an
                            // ellipsis. A 250-character quote shows 199 characters and "...",
                            // while a 199-character quote shows in full.
                            if (commentEntity.getSourcecontent().length() >= 200) {
                                comment200Sub = commentEntity.getSourcecontent().substring(0, 199) + "...";
                            } else {
                                comment200Sub = commentEntity.getSourcecontent();
                            }
                            if (!TextUtils.isEmpty(commentEntity.getSourcename())) {
                                commentholder.tvoriginalcontent.setText(commentEntity.getSourcename());
                                commentholder.tvoriginalcontent.setVisibility(View.VISIBLE);
                            }
                            commentholder.tvoriginalComment.setText(comment200Sub);
                        } else {
                            // Without a source name, the name line is hidden and the quote is
                            // shown untruncated.
                            commentholder.tvoriginalcontent.setVisibility(View.GONE);
                            commentholder.tvoriginalComment.setText(commentEntity.getSourcecontent());
                        }
                    }else{
                        commentholder.originalContainer.setVisibility(View.GONE);
                    }

                    if (commentEntity.isShowChat()) {
                        int historyCommentCount = commentEntity.getChatCount();
                        // The link text carries the chat count. Its click handler below is
                        // attached even while the link is hidden.
                        commentholder.tvHistoryComment.setText(mContext.getString(R.string.common_show_history_comment, historyCommentCount));
                        commentholder.tvHistoryComment.setVisibility(View.VISIBLE);
                    } else {
                        commentholder.tvHistoryComment.setVisibility(View.GONE);
                    }
                    commentholder.tvHistoryComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoChatHistory(commentEntity.getId(), commentEntity.getUserId(), commentEntity.getSourcenameId());
                        }
                    });
                    // The label bar with the like and comment counts shows on a label position or
                    // the selected position. A non-label row gets a negative section: with labels
                    // [0, 5, 12], position 7 gets -3 and hides the bar.
                    if (getSectionForPosition(position) < 0 && position != mSelectPosition) {
                        commentholder.labelView.setVisibility(View.GONE);
                    }else{
                        commentholder.labelView.setEnabled(false);
                        commentholder.labelView.setVisibility(View.VISIBLE);
                        commentholder.upcountTextView.setEnabled(false);
                        // Setting a listener makes the bar clickable, so taps on it are consumed
                        // and do nothing.
                        commentholder.labelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        if (this.headerEntity != null) {
                            commentholder.upcountTextView.setText("赞 " + this.headerEntity.getUpCount());
                            commentholder.commentTextView.setText("评论 " + this.headerEntity.getCommentCount());
                        }
                        if (mHeaderListener != null) {
                            // Lets the owner refresh its own header display for this label row.
                            mHeaderListener.refreshHeaderInfo(position);
                        }
                    }
                    // A comment with no user name acts as a label-only row. The bar is forced
                    // visible and the comment body is hidden, whatever the section check above
                    // decided.
                    if (TextUtils.isEmpty(commentEntity.getUsername())) {
                        commentholder.labelView.setEnabled(false);
                        commentholder.labelView.setVisibility(View.VISIBLE);
                        commentholder.upcountTextView.setEnabled(false);
                        if (this.headerEntity != null) {
                            commentholder.upcountTextView.setText("赞 " + this.headerEntity.getUpCount());
                            commentholder.commentTextView.setText("评论 " + this.headerEntity.getCommentCount());
                        }
                        commentholder.contentContainer.setVisibility(View.GONE);
                    }else{
                        commentholder.contentContainer.setVisibility(View.VISIBLE);
                    }
                // The comment case has no break and runs on into default, which only breaks.
                default:
                    break;
            }
        }

        // The visibility plugin gets the row view once it is bound, whether inflated or recycled.
        if (mAdvertVisFuncPlugin != null) {
            mAdvertVisFuncPlugin.packVisibilityFunction(position, v);
        }
        return v;
    }
    private void startPlayVideo( String url ,String pic){
        // Only caller is the attachment click handler, after page-view reporting has been turned
        // off.
        FullScreenVideoPlayUtil.startVideoFullScreenPlay(mContext, url,"" ,1, "" ,pic);
    }
    private void gotoChatHistory(int commentId, int commentUserId, int sourceUserId) {
        // Posts the analytics event with the current user, the fragment's message id and entrance
        // "5", and only then opens the conversation view for this comment.
        int userId = UmsAnalytics.getUserId();
        int messageId = mFragment.getMessageId();
        UmsAnalytics.postEventWithParams("check_all_comment_conversation", createUmsParams(userId, String.valueOf(messageId), "5"));
        ArticleChatHistoryActivity.invoke(mContext, commentId, commentUserId, sourceUserId, 17, String.valueOf(messageId), "5");
    }

    private UmsParams createUmsParams(int userid, String objectid, String entrance) {
        UmsParams params = new ArticleUmsParam();
        // Each value is put with its own order index, 1 to 3.
        params.put("userid", String.valueOf(userid), 1);
        params.put("objectid", objectid, 2);
        params.put("entrance", entrance, 3);
        return params;
    }

    private void gotoOtherInfo(CommentEntity commentEntity,String from) {
        // Opens the commenter's profile by user id and name. The from value is "9" when called
        // from comment rows.
        ActivityUtils.startUserInfoActivty(mContext, String.valueOf(commentEntity.getUserId()), commentEntity.getUsername(), from);
    }
    private void gotoPicturePage(ArrayList<ImageEntity> pictureList, int pos) {
        Intent intent = new Intent(mContext, ArticlePictureTextActivity.class);
        intent.putExtra("key_page_type", 2);
        intent.putExtra("key_pic_list", pictureList);
        // Subtracts the video count from the attachment index: attachment index 3 with 1 video
        // gives picture index 2.
        intent.putExtra("key_pic_index", pos-videoNum);
        mContext.startActivity(intent);
    }
    /**
     * View holders cached in each row's tag, one class per non-advert row type.
     */
    static class LineViewHolder {
        ImageView headerLine;
        RelativeLayout container;
    }

    static class AttachmentViewHolder {
        public ImageView imgPlay;
        public View container;
        public AHImageView imgAttatchment;
    }
    static class HeaderViewHolder {
        TextView userName;
        TextView txtContent;
        TextView txtdate;
        AHCircularImageView userImage;
        View container;
    }
    static class CommentViewHolder {

        ImageView imgVip;
        AHCircularImageView ivheader;
        TextView tvname;
        TextView tvtime;
        TextView tvcontent;
        View container;
        View contentContainer;
        RelativeLayout originalContainer;
        TextView tvoriginalcontent;
        View originalContainerme;
        TextView tvHistoryComment;
        TextView tvoriginalComment;
        View bottomLine,replyBottomLine;
        TextView upcountTextView,commentTextView;
        View tvoriginalcontentLine;

        RelativeLayout labelView;
    }
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0, the hidden state, for position 0 and for every row before the second label
        // position. With labels [0, 5, 12], rows 0 to 4 return 0.
        boolean isReduceItem = false;
        isPinnedHeaderGone = false;
        int pos = position;
        if(pos <= 0
                || (mLabelPositionList != null && mLabelPositionList.size() > 1 && pos < mLabelPositionList.get(1))){
            isReduceItem = true;
            isPinnedHeaderGone = true;
        }
        if (isReduceItem) {
            return 0;
        }
        // The next section's start is looked up from this row's section, and state 2 is returned
        // only for the row right before it. A non-label row has a negative section: with labels
        // [0, 5, 12], row 11 gets -3, looks up section -2, finds no position and returns 1.
        int getSect = getSectionForPosition(pos);
        int sectPos = getPositionForSection(getSect+1);

        // 2: pushed up by the next section, 1: visible
        return (sectPos != -1 && pos == sectPos - 1) ? 2 : 1;
    }
    private boolean isPinnedHeaderGone = false;
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Counts are written only on label positions and only once a header entity is known. Other
        // positions leave the header's texts as they were.
        int getSect = getSectionForPosition(position);
        if(getSect >= 0 && headerEntity != null){
            TextView  upcountTextView = (TextView) header.findViewById(R.id.txtupcount);
            upcountTextView.setText("赞 " +headerEntity.getUpCount());
            TextView commentTextView = (TextView) header.findViewById(R.id.txtreplay);
            commentTextView.setText("评论 " +headerEntity.getCommentCount());
        }

    }
    @Override
    public void configureFirstVisibleItem (int position) {

    }
    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for a null label list or a section outside its range.
        int pos = -1;
        if(mLabelPositionList != null && section >=0 && section < mLabelPositionList.size()){
            pos = mLabelPositionList.get(section);
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 outside the row range or with no label list. Otherwise it returns the label's
        // index, or the negative insertion result of Arrays.binarySearch when the row is not a
        // label.
        int sec = -1;
        if(position >= 0 && position < getCount() && mLabelPositionList != null){
            // The list is copied to an array on each call, and the search compares Integer values,
            // so the positions must be ascending.
            sec = Arrays.binarySearch(mLabelPositionList.toArray(), position);
            LogUtil.d("getSectionForPosition", "  " + "index: " +position);
        }
        return sec;
    }

    @Override
    public Object[] getSections() {
        // Titles come from setTextList.
        return mLabelTextList.toArray();
    }
    private int getScreenWidth(Context context) {
        // Width in pixels of the default display, used to size attachment images.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        return width;
    }

    @Override
    public AdvertVisFuncPlugin getAdvertVisFuncPlugin() {
        // Created on first request and kept; from then on, every row that getView returns is
        // passed to it.
        if (mAdvertVisFuncPlugin == null) {
            mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
        }
        return mAdvertVisFuncPlugin;
    }

    @Override
    public List<List<BulletinPageAdapterViewData>> getSectionValueData() {
        // The backing list itself is the only section, so changes made to this inner list change
        // the adapter's rows.
        List<List<BulletinPageAdapterViewData>> dataList = new ArrayList<>();
        dataList.add(mList);
        return dataList;
    }

    @Override
    public List<BulletinPageAdapterViewData> getValueData(int sectionIndex) {
        // Index 0 returns the backing list and a higher index returns null. A new wrapper list is
        // built on each call.
        return sectionIndex < this.getSectionValueData().size() ? this.getSectionValueData().get(sectionIndex) : null;
    }

    @Override
    public boolean haveAdvertBean(BulletinPageAdapterViewData data) {
        // An item counts as an advert when it carries an advert bean, the same test getView uses.
        return data != null && data.getAdvert() != null;
    }

    @Override
    public BulletinPageAdapterViewData wrapperAdvertBean(AdvertItemBean advertItemBean) {
        // Wraps the bean in a type-4 row with no list item, so getView takes its advert branch for
        // it.
        BulletinPageAdapterViewData model = new BulletinPageAdapterViewData(4,null);
        model.setAdvert(advertItemBean);
        return model;
    }

    @Override
    public int getFilterOffset(List<BulletinPageAdapterViewData> beans, int sectionIndex) {
        // Fixed at 2, whatever the list or section.
        return 2;
    }

    /**
     * A new holder is built with the given view style. A holder read back from the root view's tag
     * is reused only when it was built with the same style.
     */
    private AdvertCommentInfoHolder inflateAdvertView(View convertView, int videoType) {
        AdvertCommentInfoHolder holder = null;

        // The recycled view's tag is read as an advert holder and kept only if its style matches;
        // otherwise a new holder is built.
        if (convertView != null && ((AdvertCommentInfoHolder) convertView.getTag()).getViewStyle() == videoType) {

            holder = (AdvertCommentInfoHolder)convertView.getTag();

        } else {

            holder = new AdvertCommentInfoHolder(mContext, videoType);

            // initView runs before the root view is read, and the holder goes into the root's tag
            // so a later recycled view can hand it back.
            holder.initView();

            holder.getRootView().setTag(holder);
        }

        return holder;
    }
}
