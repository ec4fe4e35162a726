/*
 * Binds one post-like item into a list row: it caches the row's child views, tags them with the
 * holder itself, and fills them from either of two entity types through two bindData overloads
 * that share the same layout logic. Each bind chooses between a video cover, an image grid or
 * neither, formats the like and reply counts, and shows or hides a tag strip. Grid and tag
 * adapters are created on the first bind and reused later, so a recycled row only swaps their
 * lists.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ImageAdapter;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridAdapter;
import com.calbedor.heycar.views.ninegrid.NineGridlayout;
import com.calbedor.heycar.views.taglayout.CircleTagAdapter;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;

public class SimpleDynamicViewHolder extends BaseViewHolder {

    public AHImageView mDynamicAvatar;
    public TextView mDynamicUsername;
    public TextView mDynamicLv;
    public CollapsibleTextView mDynamicContent;
    public NineGridlayout mDynamicGrid;
    public View mDynamicVideoContainer;
    public AHImageView mDynamicVideoCover;
    public TextView mDynamicDuration;
    public TextView mDynamicReply;
    public ImageView mDynamicForward;
    public TextView mDynamicLike;
    public CircleTagLayout mDynamicTagsLayout;
    public TextView mDynamicJingxuan;

    /**
     * findViews must run before setViewsTag, because setViewsTag dereferences the fields it tags;
     * a layout missing one of those ids leaves that field null and fails there.
     */
    public SimpleDynamicViewHolder(View v, Context context) {
        super(v, context);
        findViews(v);
        setViewsTag();
    }

    @Override
    protected void findViews(View v) {
        mDynamicAvatar = v.findViewById(R.id.home_dynamic_item_avatar);
        mDynamicUsername = v.findViewById(R.id.home_dynamic_item_username);
        mDynamicLv = v.findViewById(R.id.home_dynamic_item_lv);
        mDynamicJingxuan = v.findViewById(R.id.home_dynamic_jingxuan);
        mDynamicVideoCover = v.findViewById(R.id.home_dynamic_item_large_imageview);
        mDynamicContent = v.findViewById(R.id.home_dynamic_item_content);
        mDynamicGrid = v.findViewById(R.id.home_dynamic_item_grid);
        mDynamicVideoContainer = v.findViewById(R.id.home_dynamic_item_video_container);
        mDynamicDuration = v.findViewById(R.id.home_dynamic_item_video_duration);
        mDynamicReply = v.findViewById(R.id.home_dynamic_item_reply_count);
        mDynamicForward = v.findViewById(R.id.home_dynamic_item_forward_count);
        mDynamicLike = v.findViewById(R.id.home_dynamic_item_like_count);
        mDynamicTagsLayout = v.findViewById(R.id.home_dynamic_item_tags_layout);
    }

    @Override
    public void setViewsTag() {
        mDynamicAvatar.setTag(R.id.home_dynamic_item_avatar, this);
        mDynamicUsername.setTag(R.id.home_dynamic_item_username, this);
        mDynamicLv.setTag(R.id.home_dynamic_item_lv, this);
        mDynamicVideoCover.setTag(R.id.home_dynamic_item_large_imageview, this);
        mDynamicVideoContainer.setTag(R.id.home_dynamic_item_video_container, this);
        mDynamicGrid.setTag(R.id.home_dynamic_item_grid, this);
        mDynamicLike.setTag(R.id.home_dynamic_item_like_count, this);
        mDynamicReply.setTag(R.id.home_dynamic_item_reply_count, this);
        mDynamicForward.setTag(R.id.home_dynamic_item_forward_count, this);
        mDynamicTagsLayout.setTag(R.id.home_dynamic_item_tags_layout, this);
        mDynamicContent.setTag(R.id.home_dynamic_item_content, this);
    }

    /**
     * Fills the row from an IndividualTagEntityResult.ListBean: the time string goes into
     * mDynamicLv, which is made visible, the video flag is the int 1, and the like text comes from
     * getZanCount.
     */
    public void bindData(IndividualTagEntityResult.ListBean pictextEntity) {
        String url = StringUtil.addPrefixForUrl(pictextEntity.getHeadImage());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(url, R.drawable.default_avatar);
        mDynamicUsername.setText(pictextEntity.getPost_membername());
        mDynamicLv.setText(pictextEntity.getShowTime());
        mDynamicLv.setVisibility(View.VISIBLE);
        mDynamicContent.setFullString(pictextEntity.getSummary());

        // Visibility is set before branching so a recycled row that showed a video is hidden again
        // when this item has none.
        mDynamicVideoContainer.setVisibility(pictextEntity.getIsvideo() == 1 ? View.VISIBLE : View.GONE);
        if (pictextEntity.getIsvideo() == 1) {
            if (pictextEntity.getVideo() != null) {
                // The cover is resized and loaded only when a video object and at least one cover
                // URL exist, and only the first cover URL is used.
                if (pictextEntity.getVideoCoverList() != null  &&  pictextEntity.getVideoCoverList().size() > 0){
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mDynamicVideoCover.getLayoutParams();
                    // Width is the screen width less 30dp and height keeps 16:9 with integer math,
                    // e.g. a 1050px width gives 1050*9/16 = 590px with the fraction dropped; the
                    // same size is passed to the image load.
                    layoutParams.width = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(30);
                    layoutParams.height = layoutParams.width * 9/16;//16:9。
                    String vurl = StringUtil.addPrefixForUrl(pictextEntity.getVideoCoverList().get(0));
                    mDynamicVideoCover.setNetImageUrl(vurl, R.drawable.default_item_logo_big_rectange, layoutParams.width, layoutParams.height);
                    mDynamicDuration.setText(pictextEntity.getVideo().getDuration());
                }
            }
            mDynamicGrid.setVisibility(View.GONE);
        } else if (pictextEntity.hasImgs()) {
            mDynamicGrid.setVisibility(View.VISIBLE);
            // One image gets a default size of 180x135dp; several get 180x100dp, since 100*1.8 is
            // 180.
            mDynamicGrid.setDefaultHeight(pictextEntity.getImgList().size() == 1 ? ScreenUtils.dp2Px(135f) : ScreenUtils.dp2Px(100f));
            mDynamicGrid.setDefaultWidth(pictextEntity.getImgList().size() == 1 ? ScreenUtils.dp2Px(180f) : ScreenUtils.dp2Px(100f*1.8f));
            ArrayList<String> imgList = pictextEntity.getImgList();
            NineGridAdapter itemAdapter = (NineGridAdapter) mDynamicGrid.getItemAdapter();
            // The first bind creates an ImageAdapter; later binds cast the existing adapter to
            // NineGridAdapter, swap in the new list and call notifyUpdate so the grid redraws.
            if (itemAdapter == null) {
                mDynamicGrid.setItemAdapter(new ImageAdapter(context, imgList));
            } else {
                itemAdapter.setList(imgList);
                mDynamicGrid.notifyUpdate();
            }
        } else {
            mDynamicGrid.setVisibility(View.GONE);
        }

        // Counts of zero or below show empty text rather than 0; positive counts go through
        // formatStrToWan, and the selected state marks whether getIsZan is 1.
        mDynamicLike.setText(pictextEntity.getZanCount() > 0 ? formatStrToWan(pictextEntity.getZanCount()) : "");
        mDynamicLike.setSelected(pictextEntity.getIsZan() == 1);

        mDynamicReply.setText(pictextEntity.getReplycount() > 0 ? formatStrToWan(pictextEntity.getReplycount()) : "");

        setTagText(mDynamicTagsLayout, pictextEntity.hasTags(), pictextEntity.getDynamicTagList());

    }

    /**
     * Same layout rules as the other overload, for RecommendTagContentEntity items: the publish
     * time is set but mDynamicLv is hidden, the video flag is a boolean, the cover is one URL
     * checked with TextUtils.isEmpty, and the like text uses getPopularity.
     */
    public void bindData(RecommendTagContentEntity.ResultBean.ListBean pictextEntity) {
        String url = StringUtil.addPrefixForUrl(pictextEntity.getHeadImage());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(url, R.drawable.default_avatar);
        mDynamicUsername.setText(pictextEntity.getAuthor());
        mDynamicLv.setText(pictextEntity.getPublishtime());
        mDynamicLv.setVisibility(View.GONE);
        mDynamicContent.setFullString(pictextEntity.getSummary());

        mDynamicVideoContainer.setVisibility(pictextEntity.isIs_video() ? View.VISIBLE : View.GONE);
        if (pictextEntity.isIs_video()) {
            // A null or empty cover URL skips resizing and loading, while the container stays
            // visible from the line above.
            if (!TextUtils.isEmpty(pictextEntity.getVideo_img_url())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mDynamicVideoCover.getLayoutParams();
                layoutParams.width = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(30);
                layoutParams.height = layoutParams.width * 9/16;//16:9。
                String vurl = StringUtil.addPrefixForUrl(pictextEntity.getVideo_img_url());
                mDynamicVideoCover.setNetImageUrl(vurl, R.drawable.default_item_logo_big_rectange, layoutParams.width, layoutParams.height);
                mDynamicDuration.setText(pictextEntity.getDuration());
            }
            mDynamicGrid.setVisibility(View.GONE);
        } else if (pictextEntity.hasImgs()) {
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setDefaultHeight(pictextEntity.getImgList().size() == 1 ? ScreenUtils.dp2Px(135f) : ScreenUtils.dp2Px(100f));
            mDynamicGrid.setDefaultWidth(pictextEntity.getImgList().size() == 1 ? ScreenUtils.dp2Px(180f) : ScreenUtils.dp2Px(100f*1.8f));
            ArrayList<String> imgList = pictextEntity.getImgList();
            NineGridAdapter itemAdapter = (NineGridAdapter) mDynamicGrid.getItemAdapter();
            if (itemAdapter == null) {
                mDynamicGrid.setItemAdapter(new ImageAdapter(context, imgList));
            } else {
                itemAdapter.setList(imgList);
                mDynamicGrid.notifyUpdate();
            }
        } else {
            mDynamicGrid.setVisibility(View.GONE);
        }

        mDynamicLike.setText(pictextEntity.getPopularity() > 0 ? formatStrToWan(pictextEntity.getPopularity()) : "");
        mDynamicLike.setSelected(pictextEntity.getIsZan() == 1);

        mDynamicReply.setText(pictextEntity.getReply_count() > 0 ? formatStrToWan(pictextEntity.getReply_count()) : "");

        setTagText(mDynamicTagsLayout, pictextEntity.hasTags(), pictextEntity.getDynamicTagList());

    }

    /**
     * Writes the raw number without the zero-to-empty or 万 formatting that bindData applies, so 0
     * shows as "0" and 12000 as "12000".
     */
    public void setLikeCount(int count) {
        mDynamicLike.setText(String.valueOf(count));
    }

    /**
     * Hides the strip when isShow is false without touching its adapter; otherwise the adapter is
     * created once and refilled with setList plus notifyUpdate on later binds.
     */
    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagList) {
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            CircleTagAdapter itemAdapter = (CircleTagAdapter) tagLayout.getItemAdapter();
            if (itemAdapter == null) {
                tagLayout.setItemAdapter(new CircleTagAdapter(context, dynamicTagList));
            } else {
                itemAdapter.setList(dynamicTagList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts below 10000 come back as plain digits, e.g. 9999 gives "9999". From 10000 up the
     * count is divided by 10000 and passed to StringUtil.formatDecimal with 1, a trailing .0 is
     * removed and 万 appended, so 2.0 for 20000 becomes 2万.
     */
    private String formatStrToWan(int count) {
        String str = String.valueOf(count);
        if (count >= 10000) {
            str = StringUtil.formatDecimal(count / 10000d, 1);
            if (str.endsWith(".0")) {
                str = str.replace(".0", "");
            }
            str += "万";
        }
        return str;
    }

}
