/*
 * Binds a three-image card: it fills the three image slots from the first three products of a list
 * and attaches click handlers that pass the tapped product to a Callback. Slots without a product
 * get an empty url and are left without a new listener. setClickListener never clears a slot whose
 * product is missing, so resetClickListener must run first if earlier listeners should not remain.
 */
package com.calbedor.main.article.util;

import android.view.View;

import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;

import java.util.List;

/**
 * description: 三栏图卡片子项点击工具类
 */

public class MultiImageCardItemClickUtil {

    /**
     * Positions in the product list for the first, second and third image slots.
     */
    private static final int INDEX_1 = 0;
    private static final int INDEX_2 = 1;
    private static final int INDEX_3 = 2;

    /**
     * Removes the listeners and makes all three images unclickable. Setting a listener again
     * through View.setOnClickListener makes a view clickable again.
     */
    public static void resetClickListener(MultiImageCardView.MultiImageCardViewHolder holder) {
        holder.getImageFirst().setOnClickListener(null);
        holder.getImageFirst().setClickable(false);
        
        holder.getImageSecond().setOnClickListener(null);
        holder.getImageSecond().setClickable(false);
        
        holder.getImageThird().setOnClickListener(null);
        holder.getImageThird().setClickable(false);
    }

    /**
     * isUrl43 selects imgurl4x3 instead of imgurl. A null holder or an empty list leaves the
     * holder untouched. With two products, the third url passed to the holder is "".
     */
    public static void setImageUrls(MultiImageCardView.MultiImageCardViewHolder holder,
                                    List<CarProductEntity> data, boolean isUrl43) {
        if (holder != null && !CollectionUtils.isEmpty(data)) {
            String imageUrl1 = obtainPic(data, INDEX_1, isUrl43);
            String imageUrl2 = obtainPic(data, INDEX_2, isUrl43);
            String imageUrl3 = obtainPic(data, INDEX_3, isUrl43);
            holder.setImageUrls(imageUrl1, imageUrl2, imageUrl3);
        }
    }

    /**
     * Returns null for an empty list or an index past the end; for example, size 2 with index 2
     * gives null.
     */
    private static CarProductEntity obtainItemEntity(List<CarProductEntity> data, int index) {
        CarProductEntity carProductEntity = null;
        if (!CollectionUtils.isEmpty(data)) {
            final int size = data.size();
            if (size > index) {
                carProductEntity = data.get(index);
            }
        }
        return carProductEntity;
    }

    private static String obtainPic(List<CarProductEntity> data, final int index, boolean isUrl43) {
        String pic = "";
        CarProductEntity entity = obtainItemEntity(data, index);
        if (entity != null) {
            pic = isUrl43 ? entity.imgurl4x3 : entity.imgurl;
        }
        return pic;

    }

    /**
     * Does nothing unless the holder, a non-empty list and the callback are all present.
     */
    public static void setClickListener(MultiImageCardView.MultiImageCardViewHolder holder,
                                        List<CarProductEntity> data,
                                        final Callback callback) {
        if (holder != null && !CollectionUtils.isEmpty(data) && callback != null) {
            final CarProductEntity entity1 = obtainItemEntity(data, INDEX_1);
            setItemClick(holder.getImageFirst(), entity1, callback);
            final CarProductEntity entity2 = obtainItemEntity(data, INDEX_2);
            setItemClick(holder.getImageSecond(), entity2, callback);
            final CarProductEntity entity3 = obtainItemEntity(data, INDEX_3);
            setItemClick(holder.getImageThird(), entity3, callback);
        }
    }

    /**
     * The callback is checked again when the click happens.
     */
    private static void setItemClick(View v, final CarProductEntity entity, final Callback callback) {
        if (v != null && entity != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (callback != null) {
                        callback.callback(v, entity);
                    }
                }
            });
        }

    }

    public interface Callback {
        void callback(View v, CarProductEntity entity);
    }
}
