/*
 * Wires click handling for the three image slots of a multi-image gallery card.
 * performSingleImageClick attaches one listener per slot. On click, a gallery whose selected
 * product list has at least three entries opens the picture viewer at that slot's product; a
 * shorter list falls back to opening the whole gallery, with its ids parsed from carinfo. The list
 * is chosen by isIntell together with the 4x3 gray test, so the click paths and
 * concatenationImageList all read the same list. One static listener, set and removed by callers,
 * is shared by every card and is told only about single-image clicks.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

import java.util.List;

/**
 * 多图卡片中单张图片的点击处理
 */
public class MultiImageSingleViewClickUtils {

    /**
     * Static, so one registration serves all cards until removeMultiImageSingleViewClickListener
     * clears it; it is read when a click happens, not when the slot listener is attached.
     */
    public static MultiImageSingleViewClickListener mMultiImageSingleViewClickListener = null;

    public static void setMultiImageSingleViewClickListener(MultiImageSingleViewClickListener listener) {
        mMultiImageSingleViewClickListener = listener;
    }

    /**
     * 重置view的点击效果
     * 
     * @param holder
     */
    public static void resetImageListClickListener(MultiImageCardView.MultiImageCardViewHolder holder) {
        // Clears both the listener and the clickable flag of each slot, because setting a listener
        // makes a view clickable; a reused holder would otherwise keep opening the previous
        // gallery.
        holder.getImageFirst().setOnClickListener(null);
        holder.getImageFirst().setClickable(false);
        holder.getImageSecond().setOnClickListener(null);
        holder.getImageSecond().setClickable(false);
        holder.getImageThird().setOnClickListener(null);
        holder.getImageThird().setClickable(false);
    }

    /**
     * 图集图片键
     * 
     * @param tuKuEntity
     * @return
     */
    public static String[] concatenationImageList(boolean isIntell, TuKuEntity tuKuEntity) {
        // The array always has three slots, and they stay null unless the selected list holds at
        // least three products; a list of two yields {null, null, null}.
        String imageList[] = new String[TUKU_PIC_SIZE];

        if (isAllowToInvokeSinglePic(isIntell, tuKuEntity)) {
            imageList[INDEX_1] = getCarProductEntity(isIntell, tuKuEntity, INDEX_1).imgurl;
            imageList[INDEX_2] = getCarProductEntity(isIntell, tuKuEntity, INDEX_2).imgurl;
            imageList[INDEX_3] = getCarProductEntity(isIntell, tuKuEntity, INDEX_3).imgurl;
        }

        return imageList;
    }

    /**
     * 点击每个图片都做反应
     * 
     * @param context
     *            上下文对象
     * @param holder
     *            图集view容器
     * @param entity
     *            图集实体
     */
    public static void performSingleImageClick(boolean isIntell, final Context context,
            MultiImageCardView.MultiImageCardViewHolder holder, final TuKuEntity entity) {
        performImageClick(isIntell, context, holder, entity, INDEX_1);
        performImageClick(isIntell, context, holder, entity, INDEX_2);
        performImageClick(isIntell, context, holder, entity, INDEX_3);
    }

    private static void performImageClick(final boolean isIntell, final Context context,
            MultiImageCardView.MultiImageCardViewHolder holder, final TuKuEntity tuKuEntity, final int index) {
        // Missing input returns before a new listener is attached, so any listener already on the
        // slot stays.
        if (tuKuEntity == null || context == null || holder == null) {
            return;
        }

        EqualRatioImageView imageView = null;
        switch (index) {
        case INDEX_1:
            imageView = holder.getImageFirst();
            break;
        case INDEX_2:
            imageView = holder.getImageSecond();
            break;
        case INDEX_3:
            imageView = holder.getImageThird();
            break;

        default:
            break;
        }

        // Only indexes 0 to 2 map to a slot; any other index attaches nothing.
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This returns true whenever the list is too short, even if carinfo could not be
                // parsed and nothing opened, so the single-picture path below is skipped in that
                // case as well.
                boolean isSuccess = invokeTuKuPicNoCarProductSuccess(isIntell, context, tuKuEntity);
                if (isSuccess) {
                    return;
                }

                if (mMultiImageSingleViewClickListener != null) {
                    mMultiImageSingleViewClickListener.onMultiImageSingleViewClick(tuKuEntity);
                }

                // Reached only after the list was found to hold at least three products, so index
                // 0 to 2 is always in range here.
                CarProductEntity car = getCarProductEntity(isIntell, tuKuEntity, index);
                // The ids are turned into strings by concatenation, and the product's picture id
                // picks the starting picture.
                SchemaUtil.startCarPictureViewActivity(context, tuKuEntity.title, car.seriesid + "", car.specid + "",
                        car.picid + "");
                setReadState(tuKuEntity);
            }
        });
    }

    private static CarProductEntity getCarProductEntity(boolean isIntell, TuKuEntity tuKuEntity, int index) {
        List<CarProductEntity> list = tuKuEntity.carProductList;
        // Uses the same selection rule as isAllowToInvokeSinglePic; if the two diverged, the size
        // check would guard a different list than the one read here.
        if (isIntell && ABTestManager.is4x3ByGray()) {
            list = tuKuEntity.carProductList4x3;
        }

        // An empty list gives a blank entity instead of null, so callers can read its fields
        // without a null check.
        if (CollectionUtils.isEmpty(list)) {
            return new CarProductEntity();
        }

        return list.get(index);
    }

    /**
     * 是否允许直接打开单图
     * 
     * @param tuKuEntity
     * @return
     */
    private static boolean isAllowToInvokeSinglePic(boolean isIntell, TuKuEntity tuKuEntity) {
        List<CarProductEntity> list = tuKuEntity.carProductList;
        if (isIntell && ABTestManager.is4x3ByGray()) {
            list = tuKuEntity.carProductList4x3;
        }

        // A list of three or more returns true; a list of two, or an empty list, returns false.
        return !CollectionUtils.isEmpty(list) && list.size() >= TUKU_PIC_SIZE;
    }

    /**
     * 点击图集
     * 
     * @param context
     *            上下文对象
     */
    private static void invokeTukuPic(Context context, TuKuEntity tuKuEntity) {
        // carinfo is split on a fixed separator character into a series id and a spec id; any
        // parts after the second are ignored.
        String picDetail = tuKuEntity.carinfo;
        if (TextUtils.isEmpty(picDetail.trim())) {
            return;
        }

        String[] data = picDetail.split("\u32a3");
        // With fewer than two parts nothing opens and the read state is not recorded.
        if (null == data || data.length < 2) {
            return;
        }

        String seriesId = data[0];
        String specId = data[1];

        // Unlike the single-picture path, the gallery's own id is passed in the picture id
        // position.
        SchemaUtil.startCarPictureViewActivity(context, tuKuEntity.title, seriesId, specId, tuKuEntity.id + "");
        setReadState(tuKuEntity);
    }

    /**
     * 跳转处理
     * 
     * @return true：对图集拨插成功
     */
    private static boolean invokeTuKuPicNoCarProductSuccess(boolean isIntell, Context context, TuKuEntity tuKuEntity) {
        boolean ret;

        if (!isAllowToInvokeSinglePic(isIntell, tuKuEntity)) {
            invokeTukuPic(context, tuKuEntity);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 设置已读状态
     * 
     */
    private static void setReadState(TuKuEntity tuKuEntity) {
        // Records the gallery's id and title in history under the picture type; both click paths
        // call this only after opening the viewer.
        ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "", tuKuEntity.id + "", tuKuEntity.title);
    }

    public static void removeMultiImageSingleViewClickListener() {
        mMultiImageSingleViewClickListener = null;
    }

    public static interface MultiImageSingleViewClickListener {

        public void onMultiImageSingleViewClick(BaseNewsEntity baseNewsEntity);
    }

    /**
     * Slot positions in the product lists. TUKU_PIC_SIZE is both the minimum list size for opening
     * a single picture and the length of the array from concatenationImageList.
     */
    private static final int INDEX_1 = 0;
    private static final int INDEX_2 = 1;
    private static final int INDEX_3 = 2;
    private static final int TUKU_PIC_SIZE = 3;
}
