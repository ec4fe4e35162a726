/*
 * Turns the drawer's platform list into icon-and-label item views and reports taps to one listener
 * with the tapped platform and its position. A row flag set at construction picks the item layout:
 * 2 gives the portrait layout, and any other value the landscape one. The adapter holds the
 * caller's list by reference, so edits the drawer makes to that list show after the next refresh.
 */
package com.calbedor.ahshare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahshare.util.Util;

import java.util.List;

public class AHShareItemAdapter extends RecyclerView.Adapter<AHShareItemAdapter.ViewHolder> {

    private static final String TAG = "AHShareItemAdapter";
    /**
     * The same list object the drawer owns, not a copy.
     */
    private List<AHBaseShareDrawer.SharePlatform> mPlatforms;
    private Context mContext;
    /**
     * Only the value 2 selects the portrait item layout.
     */
    private int mRowNum;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AHBaseShareDrawer.SharePlatform platform, int position);
    }

    public AHShareItemAdapter(Context context, List<AHBaseShareDrawer.SharePlatform> items, int row) {
        Log.i(TAG, "AHShareItemAdapter row:" + row);
        mContext = context;
        mPlatforms = items;
        mRowNum = row;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Example: the drawer passes 2 in portrait, which gives ahshare_item_port_lalyout, and 1
        // in landscape, which gives ahshare_item_land_lalyout.
        int layoutId = (mRowNum == 2 ? R.layout.ahshare_item_port_lalyout : R.layout.ahshare_item_land_lalyout);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView shareImage;
        TextView shareText;

        public ViewHolder(View v) {
            super(v);
            itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
            shareImage = (ImageView) v.findViewById(R.id.share_icon);
            shareText = (TextView) v.findViewById(R.id.share_text);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // An empty or null list binds nothing.
        if (mPlatforms == null || mPlatforms.size() == 0) {
            return;
        }

        final AHBaseShareDrawer.SharePlatform platform = mPlatforms.get(position);
        Log.i(TAG, "onBindViewHolder " + platform + " " + (platform != null ? platform.isShow() : null) + " " +  mPlatforms.size()+ " position:" + position);
        if (platform != null) {
            viewHolder.shareImage.setImageDrawable(mContext.getResources().getDrawable(platform.icon()));
            viewHolder.shareText.setText(platform.text());
            // A new listener is set on each bind and holds the platform and position of that bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        Log.i(TAG, "itemView setOnItemClick :" + String.valueOf(platform));
                        mOnItemClickListener.onItemClick(platform, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return null != mPlatforms ? mPlatforms.size() : 0;
    }

    /**
     * Takes the new list by reference and sorts it in place, so the caller's list is reordered
     * too, then redraws every item.
     */
    public void updatePlatform(List<AHBaseShareDrawer.SharePlatform> items) {
        mPlatforms = items;
        Util.sort(mPlatforms);
        notifyDataSetChanged();
    }

    public void setShareItemTextColor(int color) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
