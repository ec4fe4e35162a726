/*
 * Backs a list of car series rows, binding each row's image, name, tag and price, and dimming rows
 * whose isSelected flag is set. notifyData copies a new list into the adapter's own list, while
 * initData adopts the caller's list object itself; both then refresh the attached view. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarSeriesInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailLandAnalysisCarAdapter extends BaseAdapter{
    private List<CarSeriesInfoEntity> list = new ArrayList<>();
    private Context context;
    private int index = -1;

    public VideoDetailLandAnalysisCarAdapter(Context context) {
        this.context = context;
    }
    public void notifyData(List<CarSeriesInfoEntity> taglist){
        // If the adapter's own list is passed back, the clear-and-copy is skipped: clearing first
        // would empty the source and leave nothing to add.
        if(taglist != list){
            if(!list.isEmpty()){
                list.clear();
            }
            list.addAll(taglist);
        }
        notifyDataSetChanged();
    }

    /**
     * After this the adapter shares the caller's list, so the caller's later edits appear here and
     * a later notifyData with that same list skips the copy; null keeps the current list.
     */
    public void initData(List<CarSeriesInfoEntity> taglist){
        if(taglist != null){
            list = taglist;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CarSeriesInfoEntity item = list.get(position);
        // Subviews are looked up once per inflated row and cached in the holder; recycled rows
        // fetch it back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.videodetail_landscape_analysis_list_item, null);
            holder = new ViewHolder();
            holder.imageView = (AHImageView) convertView.findViewById(R.id.videodetail_landscape_analysis_list_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.videodetail_landscape_analysis_list_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.videodetail_landscape_analysis_list_item_price_val);
            holder.tag = (TextView) convertView.findViewById(R.id.videodetail_landscape_analysis_list_item_tag_val);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder and cleared bitmap keep a recycled row from showing the previous entry's
        // image while the new URL loads.
        holder.imageView.setBackgroundResource(R.drawable.logo_default_small);
        holder.imageView.setImageBitmap(null);
        holder.imageView.setImageUrl(item.imgurl);
        holder.name.setText(item.name);
        holder.tag.setText(item.tag1);
        holder.price.setText(item.price);
        // Both branches set alpha and background because a recycled row may carry the other state;
        // selected rows draw at 30% opacity on a translucent dark fill, others at full opacity on
        // a transparent one.
        if (item.isSelected) {
            convertView.setAlpha(0.3f);
            convertView.setBackgroundColor(Color.parseColor("#4d1b1b1b"));
        } else {
            convertView.setAlpha(1f);
            convertView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        return convertView;
    }
    
    public static class ViewHolder {
        public AHImageView imageView;
        public TextView name;
        public TextView tag;
        public TextView price;
    }
}
