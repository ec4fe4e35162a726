/*
 * Shows small videos two per row in a list adapter. Each SmallVideoGroupEntity supplies a left and
 * a right video. getView builds or reuses a row, sizes each half to half the usable screen width,
 * and binds each side, hiding any side without an entry. A click turns the group's position and
 * side into a flat video index, opens the short-video play page through an ACTION_VIEW intent
 * whose URI carries that index, and records a click event. setList and addList change mList, which
 * getCount, getView and onClick all read.
 */
package com.calbedor.heycar.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.R;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class MySmallVideoAdapter  extends ArrayListAdapter<SmallVideoGroupEntity> implements View.OnClickListener{

    /**
     * Each entry fills one row. getCount, getView and onClick's index arithmetic all read this
     * list.
     */
    private List<SmallVideoGroupEntity> mList = new ArrayList<SmallVideoGroupEntity>();
    /**
     * Used to start the play page. goSmallVideoPlayPage does nothing while it is null.
     */
    Activity activity;


    public MySmallVideoAdapter(Activity activity) {
        super(activity);
        this.activity =activity;
    }

    @Override
    public void setList(List<SmallVideoGroupEntity> list){
        // Null or empty input returns early, so the rows already shown stay as they were.
        if(list == null || list.size() == 0){
            return;
        }
        mList.clear();
        addList(list);
    }

    /**
     * A null argument appends nothing but still triggers a redraw.
     */
    public void addList(List<SmallVideoGroupEntity> list){
        if(list != null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        // The row is built only when there is no recycled view. The ViewHolderGroup stored as the
        // tag lets reuse skip the view lookups and the width setup.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_video_list_item, null);
            convertView.setPadding(0,0,0,0);
            viewHolderGroup = new ViewHolderGroup();
            View left = convertView.findViewById(R.id.small_video_list_item_left);
            View right = convertView.findViewById(R.id.small_video_list_item_right);
            viewHolderGroup.bottomDivider = convertView.findViewById(R.id.small_video_list_item_bottom_divider);
            int padding = 0;
            int columnCount = 2;
            Context context = parent.getContext();
            // The 3dp margin of the right half is subtracted before halving. On a 1080 px screen
            // at density 3, the margin is 9 px, each half is 1071 / 2 = 535 px, and the row totals
            // 535 + 9 + 535 = 1079 px.
            final int screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, 3);
            int itemWidth = screenWidth / columnCount;

            int leftMarginDp = 3;
            int leftMarginPx = ScreenUtils.dpToPxInt(context, leftMarginDp);
            // The left half passes 0, which fails the greater-than-zero check in setLayoutWidth,
            // so only the right half gets a left margin.
            setLayoutWidth(left, itemWidth, padding);
            setLayoutWidth(right, itemWidth, leftMarginPx);
            viewHolderGroup.left = buildViewHolder(left);
            viewHolderGroup.right = buildViewHolder(right);
            convertView.setTag(viewHolderGroup);
        }else{
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // Both halves are rebound on every call, including for recycled rows, so no stale video
        // stays visible.
        if(mList.size() > 0){
            SmallVideoGroupEntity groupData = mList.get(position);
            renderViewHolder(viewHolderGroup.left, groupData.left);
            renderViewHolder(viewHolderGroup.right, groupData.right);
            // Both halves are tagged with the whole group. onClick uses the view id to tell which
            // side was tapped.
            setOnClickAndTag(viewHolderGroup.left.itemView,groupData);
            setOnClickAndTag(viewHolderGroup.right.itemView,groupData);
        }
        return convertView;
    }

    private void setOnClickAndTag(View view, SmallVideoGroupEntity groupData) {
        if(view  != null){
            view.setOnClickListener(this);
            view.setTag(groupData);
        }
    }

    /**
     * @param leftMarginPx 每一个item左侧间距
     */
    private void setLayoutWidth(View itemView, int itemWidth, int leftMarginPx) {
        // New LinearLayout params replace the XML ones, so the halves' parent must be a
        // LinearLayout. Height stays wrap_content and only the width is fixed.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(leftMarginPx > 0){
            params.leftMargin = leftMarginPx;
        }
        itemView.setLayoutParams(params);
    }

    private void renderViewHolder(ViewHolder viewHolder,SmallVideoEntity item){
        // A group with no video on one side hides that half but keeps the other visible.
        if(item == null)
        {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            if(	viewHolder.itemView.getVisibility() != View.VISIBLE )
            {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
            // When an image URL exists, the placeholder background is removed first. A new failure
            // listener is set on each bind, capturing the current holder, and switches back to the
            // default background if loading fails.
            if(!TextUtils.isEmpty(item.imgurl4x3)){
                showItemBg(viewHolder, false);
                viewHolder.img.setImageUrl(item.imgurl4x3);
                viewHolder.img.setImageLoadFailListener(new AHImageView.ImageLoadFailListener() {
                    @Override
                    public void onLoadFail() {
                        showItemBg(viewHolder, true);
                    }
                });
            }else{
                showItemBg(viewHolder, true);
            }
            // Each field's else branch clears the view, so a recycled half never shows the
            // previous video's avatar, title or name.
            if(!TextUtils.isEmpty(item.headimg))
            {
                viewHolder.headImg.setImageUrl(item.headimg);
            }else
            {
                viewHolder.headImg.setImageBitmap(null);
            }


            if(!TextUtils.isEmpty(item.title))
            {
                viewHolder.des.setText(item.title);
            }else
            {
                viewHolder.des.setText("");
            }

            if(!TextUtils.isEmpty(item.username))
            {
                viewHolder.name.setText(item.username);
            }else
            {
                viewHolder.name.setText("");
            }
        }
    }

    /**
     * @param loadBgDefaultImage 是否要背景显示默认图
     */
    private void showItemBg(ViewHolder viewHolder, boolean loadBgDefaultImage) {
        // Clearing the drawable first keeps the previous bitmap from showing while the new URL
        // loads or after a failure.
        viewHolder.img.setImageDrawable(null);
        if (loadBgDefaultImage){
            final Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.bgcolor01));
            viewHolder.img.setBackgroundResource(R.drawable.logo_default_small);
        } else
        {
            final Context context = viewHolder.itemView.getContext();
            viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.textcolor06));
            viewHolder.img.setBackgroundResource(0);
        }
    }

    public static final String USER_VIDEO = "user_video";

    private ViewHolder buildViewHolder(View itemView){
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemView = itemView;
        viewHolder.img = (AHCustomRatioImageView) itemView.findViewById(R.id.small_video_list_fra_recycler_item_img);
        viewHolder.headImg = (AHCircularImageView) itemView.findViewById(R.id.small_video_list_fra_recycler_item_headimg);
        viewHolder.des = (TextView) itemView.findViewById(R.id.small_video_list_fra_recycler_item_des);
        viewHolder.name = (TextView) itemView.findViewById(R.id.small_video_list_fra_recycler_item_name);
        // Sets a fixed aspect ratio once per half when the holder is built.
        viewHolder.img.setRatio(1.6129032F);
        return viewHolder;
    }




    public class ViewHolder{
        View itemView;
        AHCustomRatioImageView img;
        AHCircularImageView headImg;
        TextView des;
        TextView name;
    }

    /**
     * Holds the two halves of one row and is stored as the row view's tag.
     */
    public class ViewHolderGroup{
        ViewHolder left;
        ViewHolder right;
        View topDivider;
        View bottomDivider;
    }

    @Override
    public void onClick(View view) {
        Object videoData = view.getTag();
        int viewId = view.getId();
        if (viewId == R.id.small_video_list_item_left) {
            if (videoData instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity videoGroupEntity = (SmallVideoGroupEntity) videoData;
                // indexOf finds the group's position in mList. The flat video index is position *
                // 2 plus the side (0 for left, 1 for right).
                int groupIndex = mList.indexOf(videoData);

                // For example, the left half of group 3 opens index 6 and reports 7 to the click
                // event, which uses a 1-based index.
                int index = groupIndex * 2 + 0;
                String mCacheKey = "heycar_small_video";
                goSmallVideoPlayPage(mCacheKey, index, 0);
                String vidStr = String.valueOf(((SmallVideoEntity) videoGroupEntity.left).id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(vidStr, index + 1);
            }

        } else if (viewId == R.id.small_video_list_item_right) {
            if (videoData instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity videoGroupEntity = (SmallVideoGroupEntity) videoData;
                int groupIndex = mList.indexOf(videoData);

                // For example, the right half of group 3 opens index 7 and reports 8.
                int index = groupIndex * 2 + 1;
                String mCacheKey = "heycar_small_video";
                goSmallVideoPlayPage(mCacheKey, index, 0);
                String vidStr = String.valueOf(((SmallVideoEntity) videoGroupEntity.right).id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(vidStr, index + 1);
            }
        }
    }

    /**
     * source, cachekey and index are passed to the play page as query parameters of the intent's
     * URI.
     */
    private void goSmallVideoPlayPage(String cachekey, int index, int source) {
        if(activity != null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 跳转到短视频播放页
            intent.setData(Uri.parse("autohome://article/shortvideolist?source=" + source + "&&cachekey=" + cachekey + "&&index=" + index ));
            IntentHelper.startActivity(activity, intent);
        }
    }

}
