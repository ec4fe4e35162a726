/*
 * Reports duplicate news entities to UMeng analytics and places one entity at a fixed list slot.
 * The two report methods use CollectionUtils to find duplicates, either between a network list and
 * a local list or within one network list. They build a string of device info followed by each
 * duplicate's id, mediatype and pvid, and send it as an event value. insertPosition8Entity makes
 * the given entity the eighth item, or appends it when the list is shorter.
 */
package com.calbedor.main.article.homepage;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.DeviceUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;

import java.util.List;

/**
 * 处理智能推荐列表数据工具类
 */
public class IntellDataProcessUtils {

    /*插入数据的固定位置*/
    public static final int INSERT_POSITION = 8;

    /**
     * 智能推荐列表重复数据排查上报
     * @param NewsList 网络新闻列表
     * @param localList 本地缓存列表
     * @param isRefresh 是否刷新
     */
    public static void findRepeatItemAndReport(List<BaseNewsEntity> NewsList, List<BaseNewsEntity> localList, boolean isRefresh){
        CollectionUtils<BaseNewsEntity> c = new CollectionUtils<BaseNewsEntity>();
        List<BaseNewsEntity> list = c.findRepeatedItemList(NewsList ,localList);
        // Reporting happens only for a non-null result; an empty non-null list still sends the
        // header with empty braces.
        if(list != null){
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceUtil.initPhoneInfo());
            builder.append("[操作类型:" + (isRefresh? "下拉刷新" : "上拉加载") + " ]");
            builder.append("重复数据{");
            for (int i = 0; i < list.size(); i++) {
                BaseNewsEntity entity = list.get(i);
                // The builder already holds the device info and header, so this test always passes
                // and " ; " precedes every entry, the first included.
                if (builder.length() != 0) builder.append(" ; ");
                builder.append(entity.id);
                builder.append("-" + entity.mediatype);
                builder.append("-" + entity.pvid);
            }
            builder.append("}");
            LogUtil.d("b364", "--------->查找网络和本地智能推荐重复数据：" + builder.toString());
            // The whole built string is the value of the "intell_repeated_item" event.
            UMengHelper.addUMengCount("intell_repeated_item", builder.toString());
        }
    }

    /**
     * 智能推荐列表网络重复数据排查上报
     * @param NewsList 网络新闻列表
     */
    public static void findRepeatItemAndReport(List<BaseNewsEntity> NewsList){
        CollectionUtils<BaseNewsEntity> c = new CollectionUtils<BaseNewsEntity>();
        List<BaseNewsEntity> list = c.findRepeatedItemListInSingleList(NewsList);
        if(list != null){
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceUtil.initPhoneInfo());
            builder.append("重复数据{");
            int N = list.size();
            for (int i = 0; i < N; i++) {
                BaseNewsEntity entity = list.get(i);
                // As above, the builder is never empty at this point, so the else branch always
                // runs and each entry is prefixed with " ; ".
                if (builder.length() == 0){
                    builder.append(entity.id);
                    builder.append("-" + entity.mediatype);
                    builder.append("@" + entity.pvid);
                }else{
                    builder.append(" ; " + entity.id);
                    builder.append("-" + entity.mediatype);
                    builder.append("@" + entity.pvid);
                }
            }
            builder.append("}");
            UMengHelper.addUMengCount("intell_repeated_item_internet", builder.toString());
        }
    }

    /**
     * 插入位置为固定值（8）的entity
     *
     * @param position8Entity 要插入的数据实体
     * @param list 要插入的新闻列表
     */
    public static void insertPosition8Entity(BaseNewsEntity position8Entity, List<BaseNewsEntity> list) {
        // When the list is reported empty, the entity is not inserted at all.
        if(!CollectionUtils.isEmpty(list)){
            // Size 7 is below 8, so the entity is appended at index 7, becoming the 8th item; size
            // 5 appends it as the 6th.
            if (list.size() < INSERT_POSITION) {
                list.add(position8Entity);
            } else {
                // Index 7 is the 8th slot; with 20 items, the old item at index 7 shifts to index
                // 8.
                list.add(INSERT_POSITION - 1, position8Entity);
            }
        }
    }
}
