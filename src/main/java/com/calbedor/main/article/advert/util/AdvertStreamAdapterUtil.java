/*
 * Places stream adverts into a WrapperAdapter and hands the same adverts to an exposure-statistics
 * adapter. wrapData drops unusable items and turns each item's 1-based posindex into a 0-based
 * adapter slot, shifted by offsetPos or computed by the optional AdvertCommonListener. It then
 * sorts by posindex, can push overflowing slots to the list end, and gives each adapter a
 * SparseArray keyed by slot. setPostionOffset and setAdvertCommonListener only affect wrapData
 * calls made after them. Subclasses can override getRealInsertPosition and isAddStatistics to
 * change placement and which items are counted.
 */
package com.calbedor.main.article.advert.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter2;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道流的广告对绑定的 适配器的一些设置.<br/>
 * 包括向adapter中设置广告数据,并设置曝光统计数据<br/>
 */
public class AdvertStreamAdapterUtil {

    protected WrapperAdapter pAdvertAdapter;
    protected AdvertCommonListener mAdvertCommonListener;

    /**
     * 广告曝光统计 adapter
     */
    protected AdvertVisFuncAdapter2 advertVisFuncAdapter;

    /**
     * 设置计算广告真实位置的监听
     */
    public void setAdvertCommonListener(AdvertCommonListener mAdvertCommonListener) {
        this.mAdvertCommonListener = mAdvertCommonListener;
    }

    /**
     * Uses a statistics adapter supplied by the caller instead of creating one.
     */
    public AdvertStreamAdapterUtil(WrapperAdapter pAdvertAdapter, AdvertVisFuncAdapter2 advertVisFuncAdapter) {
        this.pAdvertAdapter = pAdvertAdapter;
        this.advertVisFuncAdapter = advertVisFuncAdapter;
    }

    /**
     * Creates its own statistics adapter bound to the same wrapper adapter and tags its exposure
     * records with visibleTag.
     */
    public AdvertStreamAdapterUtil(WrapperAdapter pAdvertAdapter, String visibleTag) {
        this.pAdvertAdapter = pAdvertAdapter;
        advertVisFuncAdapter = new AdvertVisFuncAdapter2(this.pAdvertAdapter);
        advertVisFuncAdapter.setVisibleStatisticsTag(visibleTag);
    }

    public AdvertStreamAdapterUtil(WrapperAdapter pAdvertAdapter, String visibleTag, int viewCategory) {
        this.pAdvertAdapter = pAdvertAdapter;
        advertVisFuncAdapter = new AdvertVisFuncAdapter2(this.pAdvertAdapter);
        advertVisFuncAdapter.setVisibleStatisticsTag(visibleTag);
        advertVisFuncAdapter.setViewCategory(viewCategory);
        advertVisFuncAdapter.setNoRecycledViewJustBindOnce(true);
    }

    public AdvertVisFuncAdapter2 getAdvertVisFuncAdapter() {
        return advertVisFuncAdapter;
    }

    /**
     * Added to every slot computed from posindex; it defaults to 0, so posindex 1 maps to slot 0.
     */
    private int offsetPos = 0;//列表本身需要加的缓存位

    /**
     * 设置广告位原始配置基础需要加的偏移量
     *
     * @param offsetPos 偏移量
     */
    public void setPostionOffset(int offsetPos) {
        this.offsetPos = offsetPos;
    }

    /**
     * 设置/初始化广告数据<br/>
     */
    public void wrapData(List<AdvertItemBean> list) {
        // With adapterCount 0 the append-to-end branch can never run, so slots are used exactly as
        // computed.
        wrapData(list, 0, false);
    }

    /**
     * 设置/初始化广告数据<br/>
     *
     * @param list         流广告list
     * @param adapterCount adapter中除去广告其它item的个数
     * @param isAppendLast 为true时，超出adapterCount的广告依次追加到列表末尾
     */
    public void wrapData(List<AdvertItemBean> list, int adapterCount, boolean isAppendLast) {
        // advertMap collects every kept item for exposure counting, while advertMap2 holds only
        // items with addata, for display. Two items landing on the same slot leave only the later
        // one in sorted order.
        SparseArray<AdvertItemBean> advertMap = new SparseArray<AdvertItemBean>();
        SparseArray<AdvertItemBean> advertMap2 = new SparseArray<AdvertItemBean>();
        /**----------------------直接添加广告--------------------------------**/
        if (list != null && list.size() > 0) {
            Map<AdvertItemBean, Integer> advertPosIndexMap = new HashMap<AdvertItemBean, Integer>();
            //advert 排序
            List<AdvertItemBean> okList = new ArrayList<AdvertItemBean>();
            for (int i = 0; i < list.size(); i++) {
                AdvertItemBean item = list.get(i);
                if (item == null)
                    continue;
                // Items without an areaid are dropped and reach neither map.
                if (TextUtils.isEmpty(item.areaid)) {
                    continue;
                }
                int posIndex = getRealInsertPosition(item.posindex);
                // When a listener is set, its result fully replaces the offset-based slot; it
                // receives the item and the wrapper adapter as varargs.
                if (null != mAdvertCommonListener) {
                    posIndex = mAdvertCommonListener.getRealPosition(item, pAdvertAdapter);
                }
                // Slots are worked out before sorting and remembered per item, because the sort
                // below reorders okList.
                advertPosIndexMap.put(item, posIndex);
                okList.add(item);
            }

            //按posindex大小准备数据
            Collections.sort(okList, new Comparator<AdvertItemBean>() {
                @Override
                public int compare(AdvertItemBean left, AdvertItemBean right) {
                    // Ordering uses the raw posindex, not the computed slot, so a listener's
                    // positions do not change the order.
                    return left.posindex - right.posindex;
                }
            });

            for (int i = 0; i < okList.size(); i++) {
                AdvertItemBean item = okList.get(i);
                int posIndex = advertPosIndexMap.get(item);

                Log.i("AdvertStreamAdapterUtil", "wrapData: areaid=>" + item.areaid + ",posIndex=>" + posIndex + ",adapterCount=>" + adapterCount);
                // i counts adverts already placed. Example: adapterCount 10, third advert (i=2) at
                // slot 15: 15-2=13 exceeds 10, so the slot becomes 12, right after the 10 content
                // items and the 2 earlier adverts.
                if (isAppendLast && adapterCount > 0) {
                    //超出列表的广告依次追加到列表末尾
                    if ((posIndex - i) > adapterCount) {
                        posIndex = adapterCount + i;
                    }
                }
                Log.i("AdvertStreamAdapterUtil", "wrapData: ##### areaid=>" + item.areaid + ",posIndex=>" + posIndex);

                if (isAddStatistics(item)) {
                    advertMap.put(posIndex, item);
                }
                // 有效的才添加
                if (item.addata != null) {
                    advertMap2.put(posIndex, item);
                }
            }
        }
        /**----------------------判断是否有有效广告--------------------------------**/
        if (advertMap2.size() != 0) {
            pAdvertAdapter.setData(advertMap2);
        } else {
            pAdvertAdapter.setData(null);
        }

        advertVisFuncAdapter.setData(advertMap);
    }

    protected int getRealInsertPosition(int insertPos) {
        // Example: posindex 3 with offset 2 gives (3-1)+2=4; posindex 0 with offset 0 gives -1,
        // which is clamped to 0.
        int insertPosition = (insertPos - 1) + offsetPos;
        return (insertPosition < 0) ? 0 : insertPosition;
    }

    /**
     * Hook for subclasses; the base version counts every kept item.
     */
    protected boolean isAddStatistics(AdvertItemBean item) {
        return true;
    }

}
