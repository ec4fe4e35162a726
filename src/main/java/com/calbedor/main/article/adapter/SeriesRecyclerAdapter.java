/*
 * Shows series entries with an image, name, price and up to two business action buttons taken from
 * each series' businesslist. All clicks go through one shared onClick. Each clickable view carries
 * its SeriesNewVersionEntity as a tag, and onClick uses the view id to tell the item from the
 * first or second action. It then opens a scheme or the series detail page through SchemaUtil and
 * reports a click event with newId, the series id, a 1-based position and a type code from
 * convertPVType. setNewId should be called before any click, or String.valueOf sends "null" as the
 * article id.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.BusinessEntity;
import com.calbedor.main.article.bean.SeriesNewVersionEntity;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesRecyclerViewHolder> implements View.OnClickListener{

    /**
     * A null list passed to the constructor leaves this empty list in place, so getItemCount
     * returns 0.
     */
    List<SeriesNewVersionEntity> list = new ArrayList<>();

    Context context;

    public class SeriesRecyclerViewHolder extends RecyclerView.ViewHolder{

        public AHImageView img;
        public TextView name;
        public TextView price;
        public View actionLay;
        public TextView actionTxt;
        public TextView actionTxt2;
        /**
         * This is the action button's width from the layout, saved when the holder is created. It
         * is used to restore the button after a single-action bind widened it to 270dp.
         */
        public int actionTxtWidth;


        public SeriesRecyclerViewHolder(View itemView) {
            super(itemView);
            img = (AHImageView) itemView.findViewById(R.id.final_page_series_recycler_item_img);
            name = (TextView) itemView.findViewById(R.id.final_page_series_recycler_item_name);
            price = (TextView) itemView.findViewById(R.id.final_page_series_recycler_item_price);
            actionLay = itemView.findViewById(R.id.final_page_series_recycler_item_action_lay);
            actionTxt = (TextView) itemView.findViewById(R.id.final_page_series_recycler_item_action_txt);
            actionTxt2 = (TextView) itemView.findViewById(R.id.final_page_series_recycler_item_action_txt2);
            ViewGroup.LayoutParams tParams = actionTxt.getLayoutParams();
            // When the view has no layout params yet, WRAP_CONTENT is saved as the width to
            // restore.
            actionTxtWidth = null != tParams ? tParams.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

    }

    String newId;

    public void setNewId(String newId){
        this.newId = newId;
    }

    public SeriesRecyclerAdapter(List<SeriesNewVersionEntity> list,Context context){
        if(null!=list){
            this.list = list;
        }
        this.context = context;
    }


    @Override
    public SeriesRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // If the constructor got a null context, the parent's context is used, because
        // onBindViewHolder needs one to convert dp and onClick needs one to start screens.
        if(null==context){
            context = viewGroup.getContext();
        }
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.final_page_series_recycler_item,null);
        SeriesRecyclerViewHolder holder = new SeriesRecyclerViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(SeriesRecyclerViewHolder holder, int i) {
        SeriesNewVersionEntity series = list.get(i);
        // Every view is reset before the conditional parts below, because a recycled holder may
        // still show another series' actions, listeners and text.
        holder.img.setBackgroundResource(R.drawable.logo_default_small);
        holder.img.setImageBitmap(null);
        holder.img.setImageUrl(series.img);
        holder.name.setText(series.name);
        holder.price.setText(series.seriesprice);

        holder.actionLay.setVisibility(View.GONE);
        holder.actionTxt2.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(this);
        holder.actionTxt.setOnClickListener(null);
        holder.actionTxt.setText(null);
        holder.actionTxt2.setOnClickListener(null);
        // onClick reads this tag to find the series.
        holder.itemView.setTag(series);
        // businesslist must not be null here. When it is empty, the action area stays hidden.
        if(!series.businesslist.isEmpty()){
            holder.actionLay.setVisibility(View.VISIBLE);
            BusinessEntity b = series.businesslist.get(0);
            if(null!=b){
                holder.actionTxt.setText(b.businessname);
                holder.actionTxt.setOnClickListener(this);
                holder.actionTxt.setTag(series);
            }

            // With two actions the first button goes back to its saved width, so a width left over
            // from a one-action bind does not squeeze out the second button.
            if(series.businesslist.size()>1){
                ViewGroup.LayoutParams wParams = holder.actionTxt.getLayoutParams();
                if(wParams instanceof LinearLayout.LayoutParams && wParams.width != holder.actionTxtWidth){
                    wParams.width = holder.actionTxtWidth;
                    holder.actionTxt.setLayoutParams(wParams);
                }
                b = series.businesslist.get(1);
                if(null!=b){
                    holder.actionTxt2.setVisibility(View.VISIBLE);
                    holder.actionTxt2.setText(b.businessname);
                    holder.actionTxt2.setOnClickListener(this);
                    holder.actionTxt2.setTag(series);
                }
            }else{
                // With one action the button is widened to 270dp, converted to pixels for this
                // context.
                ViewGroup.LayoutParams tParams = holder.actionTxt.getLayoutParams();
                if(tParams instanceof LinearLayout.LayoutParams){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tParams;
                    params.width = (int) ScreenUtils.dpToPxInt(context,270);
                    holder.actionTxt.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        SeriesNewVersionEntity series = (SeriesNewVersionEntity) view.getTag();
        // The position is 1-based, so the third series reports 3. A series not found by indexOf
        // (which uses equals) reports 0.
        int pos = list.indexOf(series) + 1 ;
        int id = view.getId();
        // The item branch matches only if final_page_series_recycler_item is the id of the
        // inflated root view, since that is the view given the listener in onBindViewHolder.
        if (id == R.id.final_page_series_recycler_item_action_txt) {
                Log.i("SeriesRecyclerAdapter","onClick: txt");
                BusinessEntity businessEntity = series.businesslist.get(0);
                SchemaUtil.handleSchemaInvoke2(context,businessEntity.businessurl);
                // Besides the mapped type, the event gets a flag that is true only for businessid
                // 56, which convertPVType maps to 1.
                PVArticlePageUtils.pvArticlePageBottomSeriesClick(
                        String.valueOf(newId),
                        String.valueOf(series.seriesid),
                        String.valueOf(pos),
                        String.valueOf(convertPVType(businessEntity.businessid)),businessEntity.businessid == 56);
        } else if (id == R.id.final_page_series_recycler_item_action_txt2) {
                Log.i("SeriesRecyclerAdapter","onClick: txt2");
                BusinessEntity businessEntity2 = series.businesslist.get(1);
                SchemaUtil.handleSchemaInvoke2(context,businessEntity2.businessurl);
                PVArticlePageUtils.pvArticlePageBottomSeriesClick(
                        String.valueOf(newId),
                        String.valueOf(series.seriesid),
                        String.valueOf(pos),
                        String.valueOf(convertPVType(businessEntity2.businessid)),businessEntity2.businessid == 56);
        } else if (id == R.id.final_page_series_recycler_item) {
                Log.i("SeriesRecyclerAdapter","onClick: item");
                if(!TextUtils.isEmpty(series.scheme)){
                    SchemaUtil.handleSchemaInvoke2(context,series.scheme);
                }else{
                    SchemaUtil.startSeriesDetailActivity(context,String.valueOf(series.seriesid),series.name);
                }
                // A whole-item click always reports convertPVType(-1), which is -1, with the flag
                // set to false.
                PVArticlePageUtils.pvArticlePageBottomSeriesClick(
                        String.valueOf(newId),
                        String.valueOf(series.seriesid),
                        String.valueOf(pos),
                        String.valueOf(this.convertPVType(-1)),false);
        }
    }

    /**
     * Maps business ids to event type codes: 52 to 2, 54 to 0, 55 to 3, 56 to 1, 57 to 4, and any
     * other id to -1.
     */
    private int convertPVType(int id){

        int typeid = -1;
        switch(id){
            case 52:
                typeid = 2;
                break;
            case 54:
                typeid = 0;
                break;
            case 55:
                typeid = 3;
                break;
            case 56:
                typeid = 1;
                break;
            case 57:
                typeid = 4;
                break;
        }
        return typeid;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
