/*
 * Backs the nested car-series list inside a series row and shows either only the first series or
 * the whole list, depending on isSingleCount. Each row shows the series image, name and price. A
 * tap on the row's content opens the series detail screen for that entry's id. Rows are disabled
 * as list items, so only the content view's click listener reacts.
 */
package com.calbedor.main.article.bulletin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesEntity;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.FixedScaledAHImageView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

/**
 * 车系Adapter
 */
public class BulletinPageSeriesAdapter extends ArrayListAdapter<BulletinPageArticleCarSeriesEntity> {

    private static String TAG = "BulletinPageSeriesAdapter";
    /**
     * Starts collapsed; the series footer in BulletinMessageListAdapter toggles it through
     * setSingleCount.
     */
    public boolean isSingleCount = true;// 收起文章车系列表，只显示一个车系

    public BulletinPageSeriesAdapter(Activity context){
        super(context);
        mContext = context;
    }

    @Override
    public int getCount(){
        // Example: with three series, collapsed gives 1 row and expanded gives 3.
        return isSingleCount ? 1 : mList.size(); // 返回1 作为单个车系，返回几 作为多个车系数量
    }

    /**
     * 设置单个车系
     */
    public void setSingleCount(boolean isSingleCount){
        this.isSingleCount = isSingleCount;
        // Notifies at once so the nested list redraws without waiting for the outer adapter.
        notifyDataSetChanged();
    }

    public View getView(final int position,View convertView,ViewGroup parent) {
        CommonOnclickListener mOnclickListener = null;
        ViewHolder seriesHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bulletin_page_article_series_item, null);
            seriesHolder = new ViewHolder();
            seriesHolder.llSeriesContent = (RelativeLayout) convertView.findViewById(R.id.bulletin_article_series_content);
            seriesHolder.seriesImage = (FixedScaledAHImageView) convertView.findViewById(R.id.bulletin_article_series_image);
            seriesHolder.seriesName = (TextView) convertView.findViewById(R.id.bulletin_article_series_name);
            seriesHolder.seriesPrice = (TextView) convertView.findViewById(R.id.bulletin_article_series_price_range);
            seriesHolder.seriesLineDevier = convertView.findViewById(R.id.bulletin_article_series_line);
            mOnclickListener = new CommonOnclickListener();
            convertView.setTag(seriesHolder);
            // The holder goes in the default tag and the click listener in a keyed tag, so a
            // recycled row brings back both.
            convertView.setTag(R.id.bulletin_article_series_content, mOnclickListener);
        } else {
            mOnclickListener = (CommonOnclickListener) convertView.getTag(R.id.bulletin_article_series_content);
            seriesHolder = (ViewHolder) convertView.getTag();
        }
        
        BulletinPageArticleCarSeriesEntity seriesModel = mList.get(position);
        
        seriesHolder.seriesImage.setImageUrl(seriesModel.image);
        seriesHolder.seriesName.setText(seriesModel.name);
        seriesHolder.seriesPrice.setText(seriesModel.fctprice);
        
        //添加点击事件

        seriesHolder.llSeriesContent.setOnClickListener(mOnclickListener);
        // One listener object stays with a row view across recycling. Updating its position on
        // each bind makes a tap open the series now shown, not the one first bound.
        mOnclickListener.setPosition(position);
        
        return convertView;
    }
    
    private class CommonOnclickListener implements View.OnClickListener{
        
        int position;

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v){

                BulletinPageArticleCarSeriesEntity bulletinSeriesEntity = mList.get(position);
                if(bulletinSeriesEntity!=null){
                    int id = v.getId();
                    // Only the content view is wired to this listener. The series id is turned
                    // into a string by concatenation, e.g. 123 becomes "123", and passed with the
                    // name.
                    if (id == R.id.bulletin_article_series_content) {
                        //车系详情
                        SchemaUtil.startSeriesDetailActivity(mContext,""+bulletinSeriesEntity.seriesid,bulletinSeriesEntity.name);
                    }
                }   
            }
        }
    static class ViewHolder {
        public RelativeLayout llSeriesContent;
        public FixedScaledAHImageView seriesImage;
        public TextView seriesName;
        public TextView seriesPrice;
        public View seriesLineDevier;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With every item disabled, the ListView treats no row as selectable or clickable; taps
        // reach only the listener on the content view.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
