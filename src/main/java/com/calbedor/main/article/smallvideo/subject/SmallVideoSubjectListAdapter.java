/*
 * Shows a list of small videos as a two-column grid, where each row is one SmallVideoGroupEntity
 * holding a left and a right SmallVideoEntity. getView inflates a row only when no recycled view
 * is given, sizes both cells to half the usable screen width and caches their views in a
 * ViewHolderGroup. It then fills each cell, or hides it when that side is null. Both cells share
 * the row entity as their tag and this adapter as their click listener. onClick turns the row
 * position and the clicked side into a flat video index and opens the play page using the cache
 * key and topic id given earlier through the setters.
 */
package com.calbedor.main.article.smallvideo.subject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

public class SmallVideoSubjectListAdapter extends ArrayListAdapter<SmallVideoGroupEntity> implements View.OnClickListener {
    public String TAG = "xxc";

    /**
     * Used only to start the play page; when it is null, a click just logs an error.
     */
    Activity activity;

    /**
     * Appended as-is to the play page URI; if the setter was never called, string concatenation
     * writes "null".
     */
    private String topicid;
    /**
     * Sent unchanged as the cachekey value of every play page URI, so it must be set before the
     * first click.
     */
    private String cacheKey;

    public SmallVideoSubjectListAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView: position=>" + position + " size=" + mList.size() + " convertView have=>" + (convertView != null));

        ViewHolderGroup viewHolderGroup;
        // The holder is stored as the row's tag, so a recycled row skips inflation, sizing and
        // every findViewById call.
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_video_list_item, null);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            viewHolderGroup = new ViewHolderGroup();

            View left = convertView.findViewById(R.id.small_video_list_item_left);
            View right = convertView.findViewById(R.id.small_video_list_item_right);

            viewHolderGroup.topDivider = convertView.findViewById(R.id.small_video_list_item_top_divider);
            viewHolderGroup.bottomDivider = convertView.findViewById(R.id.small_video_list_item_bottom_divider);


            // Each cell gets half of the screen width minus 33dp, using integer division; e.g. a
            // 1080px screen at density 3 gives (1080 - 99) / 2 = 490px per cell.
            int columnCount = 2;
            int allPaddingLR = 33;

            int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, allPaddingLR);
            int singleWidth = width / columnCount;
            // The 3dp gap goes only to the right cell, because setLayoutWidth applies a margin
            // just when the value is positive and the left cell passes 0.
            int itemRight = ScreenUtils.dpToPxInt(context, 3);

            setLayoutWidth(left, singleWidth, 0);
            setLayoutWidth(right, singleWidth, itemRight);

            viewHolderGroup.left = buildViewHolder(left);
            viewHolderGroup.right = buildViewHolder(right);


            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }


        // Both branches are needed because a recycled row may still show a divider from its
        // earlier position; only the first row keeps the top one and only the last row keeps the
        // bottom one.
        if (position == 0) {
            viewHolderGroup.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolderGroup.topDivider.setVisibility(View.GONE);
        }

        if (position == getCount() - 1) {
            viewHolderGroup.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolderGroup.bottomDivider.setVisibility(View.GONE);
        }


        SmallVideoGroupEntity entity = mList.get(position);
        renderViewHolder(viewHolderGroup.left, entity.left);
        renderViewHolder(viewHolderGroup.right, entity.right);

        // Both cells carry the same row entity as their tag; onClick tells the sides apart by the
        // cell's view id, not by the tag.
        setOnClickAndTag(viewHolderGroup.left.itemView, entity);
        setOnClickAndTag(viewHolderGroup.right.itemView, entity);

        return convertView;

    }


    /**
     * The tag goes on the cell view, not on convertView, so the ViewHolderGroup tag used for
     * recycling is not overwritten.
     */
    private void setOnClickAndTag(View view, SmallVideoGroupEntity entity) {
        if (view != null) {
            view.setOnClickListener(this);
            view.setTag(entity);
        }
    }


    /**
     * Builds fresh LinearLayout params with a fixed width and wrap-content height; a positive
     * value becomes the left margin, while zero or less leaves no margin.
     */
    private void setLayoutWidth(View view, int width, int marginRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (marginRight > 0) {
            layoutParams.leftMargin = marginRight;
        }
        view.setLayoutParams(layoutParams);
    }


    private void renderViewHolder(ViewHolder viewHolder, SmallVideoEntity entity) {
        // A null side, such as a row with only a left video, hides that cell; it is made visible
        // again when a later row reuses it with data.
        if (entity == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            if (viewHolder.itemView.getVisibility() != View.VISIBLE) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }

            // Every field is either set or cleared because the holder is reused, and a skipped
            // field would keep the previous row's image or text.
            if (!TextUtils.isEmpty(entity.imgurl)) {
                showItemBg(viewHolder, false);
                viewHolder.img.setImageUrl(entity.imgurl);

                // A new listener replaces the old one on each render, so a load failure switches
                // this cell to the fallback background.
                viewHolder.img.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
                    @Override
                    public void onLoadFail() {
                        showItemBg(viewHolder, true);
                    }
                });
            } else {
                showItemBg(viewHolder, true);
            }

            if (!TextUtils.isEmpty(entity.headimg)) {
                viewHolder.headImg.setImageUrl(entity.headimg);
            } else {
                viewHolder.headImg.setImageBitmap(null);
            }


            if (!TextUtils.isEmpty(entity.title)) {
                viewHolder.des.setText(entity.title);
            } else {
                viewHolder.des.setText("");
            }


            if (!TextUtils.isEmpty(entity.username)) {
                viewHolder.name.setText(entity.username);
            } else {
                viewHolder.name.setText("");
            }


        }
    }


    /**
     * On failure the cell gets the bgcolor01 background and the image shows the default logo as
     * its background with no bitmap; otherwise only the cell background changes, to textcolor06.
     */
    private void showItemBg(ViewHolder viewHolder, boolean isFailLoad) {
        if (isFailLoad) {//图片加载失败
            Log.i(TAG, "onLoadFail: ");
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor01));

            viewHolder.img.setBackgroundResource(R.drawable.logo_default_small);
            viewHolder.img.setImageBitmap(null);
        } else {
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.textcolor06));
        }
    }


    public class ViewHolderGroup {
        View topDivider;
        ViewHolder left;
        ViewHolder right;
        View bottomDivider;
    }


    /**
     * Looks up the four child views of one cell and fixes the image's aspect ratio once, when the
     * holder is created.
     */
    private ViewHolder buildViewHolder(View v) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemView = v;
        viewHolder.img = (AHCustomRatioImageView) v.findViewById(R.id.small_video_list_fra_recycler_item_img);
        viewHolder.headImg = (AHCircularImageView) v.findViewById(R.id.small_video_list_fra_recycler_item_headimg);
        viewHolder.des = (TextView) v.findViewById(R.id.small_video_list_fra_recycler_item_des);
        viewHolder.name = (TextView) v.findViewById(R.id.small_video_list_fra_recycler_item_name);

        //16:9
        viewHolder.img.setRatio(1.7777778f);
        return viewHolder;
    }


    public class ViewHolder {
        View itemView;
        AHCustomRatioImageView img;
        AHCircularImageView headImg;
        TextView des;
        TextView name;
    }


    /**
     * videoitem点击 pv
     */
    @Override
    public void onClick(View v) {
        // The flat index is group * 2 for the left cell and group * 2 + 1 for the right; e.g. row
        // 4 gives 8 or 9, and the click report receives the 1-based value 9 or 10.
        Object tag = v.getTag();
        int id = v.getId();
        if (id == R.id.small_video_list_item_left) {
            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity smallVideoGroupEntity = (SmallVideoGroupEntity) tag;
                int group = mList.indexOf(tag);
                int index = group * 2;
                Log.i(TAG, "onClick: groupIndex=" + group + ",itemIndex=>" + index);


                goSmallVideoPlayPage(cacheKey, index, 6);


                String videoid = String.valueOf(smallVideoGroupEntity.left.id);
                PVArticleVideoUtils.SmallVideoActivityVideoItemClick(videoid, index + 1);

            }
        } else if (id == R.id.small_video_list_item_right) {

            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity smallVideoGroupEntity = (SmallVideoGroupEntity) tag;
                int group = mList.indexOf(tag);
                int index = group * 2 + 1;
                Log.i(TAG, "onClick: groupIndex=" + group + ",itemIndex=>" + index);

                goSmallVideoPlayPage(cacheKey, index, 6);


                String videoid = String.valueOf(smallVideoGroupEntity.right.id);
                PVArticleVideoUtils.SmallVideoActivityVideoItemClick(videoid, index + 1);

            }

        }
    }


    /**
     * Builds an ACTION_VIEW intent whose URI carries the source, cache key, index and topic id,
     * concatenated as they are, and hands it to IntentHelper to start.
     */
    private void goSmallVideoPlayPage(String key, int index, int source) {
        if (activity == null) {
            Log.e(TAG, "goSmallVideoPlayPage: error activity==null");
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("autohome://article/shortvideolist?source=" + source + "&&cachekey=" + key + "&&index=" + index + "&&topicid=" + topicid));
            IntentHelper.startActivity(activity, i);
        }
    }


}
