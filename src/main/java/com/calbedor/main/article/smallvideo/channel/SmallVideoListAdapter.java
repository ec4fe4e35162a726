/*
 * Adapts a list of SmallVideoGroupEntity rows to a two-column grid. getView inflates a row once,
 * sizes its two cells to half the screen and keeps their views in a ViewHolderGroup. Each bind
 * fills both cells through renderViewHolder and tags each cell with its row. onClick turns the row
 * and the clicked side into a flat video index. It then opens the player page through the deep
 * link built by goSmallVideoPlayPage and records the click.
 */
package com.calbedor.main.article.smallvideo.channel;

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
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

public class SmallVideoListAdapter extends ArrayListAdapter<SmallVideoGroupEntity> implements View.OnClickListener {

    public String TAG = "svtouch";
    Activity activity;

    public SmallVideoListAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView: position=>" + position + " size=" + mList.size() + " convertView have=>" + (convertView != null));

        ViewHolderGroup viewHolderGroup;
        // Views are found and sized only on first inflation; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_video_list_item, null);
            convertView.setPadding(0, 0, 0, 0);
            viewHolderGroup = new ViewHolderGroup();
            View left = convertView.findViewById(R.id.small_video_list_item_left);
            View right = convertView.findViewById(R.id.small_video_list_item_right);
            viewHolderGroup.bottomDivider = convertView.findViewById(R.id.small_video_list_item_bottom_divider);

            int iCount = 2;
            Context context = parent.getContext();
            // The screen width minus a 3 dp gap is split in two with integer division. If 3 dp is
            // 9 px on a 1080 px screen, each cell is 535 px and the right cell gets the 9 px gap
            // as its left margin.
            int iCanUseWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, 3);
            int iWidth = iCanUseWidth / iCount;
            int rightMargin = ScreenUtils.dpToPxInt(context, 3);
            // setLayoutWidth sets a margin only when it is above 0, so the left cell gets none.
            setLayoutWidth(left, iWidth, 0);
            setLayoutWidth(right, iWidth, rightMargin);

            viewHolderGroup.left = buildViewHolder(left);
            viewHolderGroup.right = buildViewHolder(right);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // mList holds rows rather than videos, so position is a row index.
        SmallVideoGroupEntity entity = mList.get(position);
        renderViewHolder(viewHolderGroup.left, entity.left);
        renderViewHolder(viewHolderGroup.right, entity.right);

        // Each cell is tagged with the whole row rather than its own video; onClick uses the view
        // id to tell which side was tapped.
        setOnClickAndTag(viewHolderGroup.left.itemView, entity);
        setOnClickAndTag(viewHolderGroup.right.itemView, entity);
        return convertView;
    }

    private void setOnClickAndTag(View view, SmallVideoGroupEntity entity) {
        if (view != null) {
            view.setOnClickListener(this);
            view.setTag(entity);
        }
    }

    private void setLayoutWidth(View v, int iWidth, int leftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (leftMargin > 0) {
            params.leftMargin = leftMargin;
        }
        v.setLayoutParams(params);
    }

    /**
     * A null video hides the cell. Otherwise every field is set or cleared, so a recycled cell
     * keeps nothing from the row it showed before.
     */
    private void renderViewHolder(ViewHolder viewHolder, SmallVideoEntity smallVideoEntity) {
        if (smallVideoEntity == null) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            if (viewHolder.itemView.getVisibility() != View.VISIBLE) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(smallVideoEntity.imgurl4x3)) {
                showItemBg(viewHolder, false);
                viewHolder.img.setImageUrl(smallVideoEntity.imgurl4x3);
                // The listener is replaced on every bind and captures this holder, so a failed
                // load shows the fallback in the cell being bound.
                viewHolder.img.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
                    @Override
                    public void onLoadFail() {
                        showItemBg(viewHolder, true);
                    }
                });
            } else {
                showItemBg(viewHolder, true);
            }

            if (!TextUtils.isEmpty(smallVideoEntity.headimg)) {
                viewHolder.headImg.setImageUrl(smallVideoEntity.headimg);
            } else {
                viewHolder.headImg.setImageBitmap(null);
            }
            if (!TextUtils.isEmpty(smallVideoEntity.title)) {
                viewHolder.des.setText(smallVideoEntity.title);
            } else {
                viewHolder.des.setText("");
            }
            if (!TextUtils.isEmpty(smallVideoEntity.username)) {
                viewHolder.name.setText(smallVideoEntity.username);
            } else {
                viewHolder.name.setText("");
            }
        }
    }


    /**
     * The image drawable is always cleared first. On failure the cell gets a flat color, with the
     * small logo as the image background. Otherwise the large placeholder stays behind the image
     * while it loads.
     */
    private void showItemBg(ViewHolder viewHolder, boolean isFailLoad) {
        viewHolder.img.setImageDrawable(null);
        if (isFailLoad) {
            Log.i(TAG, "onLoadFail: ");
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor01));
            viewHolder.img.setBackgroundResource(R.drawable.logo_default_small);
        } else {
            Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackground(context.getResources().getDrawable(R.drawable.default_item_logo_big_square));
            viewHolder.img.setBackgroundResource(0);
        }
    }


    private ViewHolder buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemView = view;
        viewHolder.img = ((AHCustomRatioImageView) view.findViewById(R.id.small_video_list_fra_recycler_item_img));
        viewHolder.headImg = ((AHCircularImageView) view.findViewById(R.id.small_video_list_fra_recycler_item_headimg));
        viewHolder.des = ((TextView) view.findViewById(R.id.small_video_list_fra_recycler_item_des));
        viewHolder.name = ((TextView) view.findViewById(R.id.small_video_list_fra_recycler_item_name));
        viewHolder.img.setRatio(1.6129032F);
        return viewHolder;
    }

    public class ViewHolderGroup {
        View topDivider;
        ViewHolder left;
        ViewHolder right;
        View bottomDivider;
    }

    public class ViewHolder {
        AHCustomRatioImageView img;
        AHCircularImageView headImg;
        TextView des;
        TextView name;
        View itemView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // The cell's view id tells which side was tapped; tags of any other type are ignored.
        int i = v.getId();
        if (i == R.id.small_video_list_item_left) {
            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity entityParent = (SmallVideoGroupEntity) tag;

                // indexOf relies on equals, which SmallVideoGroupEntity does not override, so it
                // finds the same object. A row no longer in mList gives -1, which becomes an index
                // of -2 or -1.
                int groupIndex = mList.indexOf(tag);
                // Each row holds two videos, so row 3 maps to index 6 on the left and 7 on the
                // right. The click record gets the 1-based position.
                int itemIndex = groupIndex * 2;
                Log.i(TAG, "onClick: groupIndex=" + groupIndex + ",itemIndex=>" + itemIndex);
                goSmallVideoPlayPage("article_small_video_channel", itemIndex, 5);


                String id = String.valueOf(entityParent.left.id);

                PVArticleVideoUtils.SmallVideoChannelItemClick(id, itemIndex + 1);
            }
        } else if (i == R.id.small_video_list_item_right) {
            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity entityParent = (SmallVideoGroupEntity) tag;

                int groupIndex = mList.indexOf(tag);
                int itemIndex = groupIndex * 2 + 1;
                Log.i(TAG, "onClick: groupIndex=" + groupIndex + ",itemIndex=>" + itemIndex);
                goSmallVideoPlayPage("article_small_video_channel", itemIndex, 5);

                String id = String.valueOf(entityParent.right.id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(id, itemIndex + 1);
            }
        }
    }


    private void goSmallVideoPlayPage(String cacheKey, int index, int source) {
        // Without an activity nothing starts and only an error is logged.
        if (activity == null) {
            Log.e(TAG, "goSmallVideoPlayPage: error activity==null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The source, cache key and flat index travel as query parameters of the deep link. Both
        // callers pass the channel cache key and source 5.
        intent.setData(Uri
                .parse("autohome://article/shortvideolist?source=" + source + "&&cachekey=" + cacheKey + "&&index=" + index));
        IntentHelper.startActivity(activity, intent);
    }
}
