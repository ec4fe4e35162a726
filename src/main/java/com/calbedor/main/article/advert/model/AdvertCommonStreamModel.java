/*
 * Wraps a business BaseAdapter in an advert-aware adapter and re-inserts the received advert items
 * whenever adverts arrive or the business list changes. The constructor builds the wrapper,
 * registers a data observer on the business adapter and creates the fixed model with this object
 * as its data callback. loadAdvert runs init first so the AdvertStreamAdapterUtil exists. dataCall
 * stores the items and wraps them against the current business item count, and each later
 * onChanged rewraps the stored items. getWrapBaseAdapter returns null until init has created the
 * util.
 */
package com.calbedor.main.article.advert.model;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.util.AdvertStreamAdapterUtil;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.List;

public class AdvertCommonStreamModel implements AdvertCommonFixedModel.ReceiveNoFilterDataCall {

    private AdvertStreamAdapterUtil advertStreamAdapterUtil;
    private AdvertCommonFixedModel advertCommonFixedModel;
    private String visibleTag;
    private BaseAdapter wrapBaseAdapter;
    private BaseAdapter baseAdapter;
    /**
     * The last received items, kept so that business-list changes can reapply them.
     */
    private List<AdvertItemBean> data;
    //用来设置插入最后一个位置
    private boolean appendLastPosition = false;
    private WrapperAdapter wrapperAdapter;

    private AdvertCommonStreamModel(){

    }

    /**
     * 包装业务adapter，并监听其数据变化
     * @param baseAdapter
     */
    public AdvertCommonStreamModel(Context context, BaseAdapter baseAdapter){
        wrapperAdapter = new AdvertInfoStreamSDKAdapter(baseAdapter,context);
        this.baseAdapter = baseAdapter;

        setDataChangeListen(baseAdapter);
        if(advertCommonFixedModel == null){
            advertCommonFixedModel = new AdvertCommonFixedModel(this);
        }
    }

    /**
     * 设置广告插入到最后
     * @param appendLastPosition
     */
    public void setAppendLastPosition(boolean appendLastPosition) {
        this.appendLastPosition = appendLastPosition;
    }

    public BaseAdapter getWrapBaseAdapter() {
        if(advertStreamAdapterUtil != null){
            wrapBaseAdapter = advertStreamAdapterUtil.getAdvertVisFuncAdapter();
        }
        return wrapBaseAdapter;
    }

    /**
     * datachanged后需要刷新wrapdata
     * @param baseAdapter
     */
    private void setDataChangeListen(final BaseAdapter baseAdapter){
        if(baseAdapter != null){
            baseAdapter.registerDataSetObserver(new DataSetObserver(){
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Changes that come before init or before the first dataCall do nothing.
                    if(advertStreamAdapterUtil != null&& data != null){
                        advertStreamAdapterUtil.wrapData(data,baseAdapter.getCount(), appendLastPosition);
                    }
                }
            });
        }
    }

    public AdvertCommonFixedModel getAdvertCommonFixedModel() {
        return advertCommonFixedModel;
    }

    public void setAdvertCommonFixedModel(AdvertCommonFixedModel advertCommonFixedModel) {
        this.advertCommonFixedModel = advertCommonFixedModel;
    }

    public AdvertStreamAdapterUtil getAdvertStreamAdapterUtil() {
        return advertStreamAdapterUtil;
    }

    public void setAdvertStreamAdapterUtil(AdvertStreamAdapterUtil advertStreamAdapterUtil) {
        this.advertStreamAdapterUtil = advertStreamAdapterUtil;
    }

    public WrapperAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    public void setWrapperAdapter(WrapperAdapter wrapperAdapter) {
        // Takes effect only before init, which builds the util from wrapperAdapter once.
        this.wrapperAdapter = wrapperAdapter;
    }

    /**
     * 设置统计标识
     * @param visibleTag
     */
    public void setVisibleTag(String visibleTag){
        // Read only by init; if it is unset, the simple class name is used.
        this.visibleTag = visibleTag;
    }

    /**
     * 加载广告内容
     * @param areaIds 广告位
     */
    public void loadAdvert(String areaIds){
        // If wrapperAdapter is null, the util stays null; dataCall then stores the items but
        // cannot wrap them.
        init();
        advertCommonFixedModel.loadSDKAdvert(areaIds);
    }

    /**
     * 取消加载广告
     */
    public void cancelLoadAdvert(){
        if(advertCommonFixedModel!=null){
            advertCommonFixedModel.cancelSDKAdvert();
        }
    }

    /**
     * 初始化advertStreamAdapterUtil
     */
    public void init(){
        if(advertStreamAdapterUtil == null){
            if(visibleTag == null){
                visibleTag = getClass().getSimpleName();
            }
            if(wrapperAdapter != null){
                advertStreamAdapterUtil = new AdvertStreamAdapterUtil(wrapperAdapter, visibleTag);
            }else{
                Log.e(AdvertCommonStreamModel.class.getSimpleName(),"initStreamSetting: wrapperAdapter can't be null");
            }
        }
    }
    @Override
    public void dataCall(List<AdvertItemBean> advertItemBeen) {
        this.data = advertItemBeen;
        if(advertStreamAdapterUtil != null && baseAdapter != null) {
            // Positions are computed against the business item count at this moment.
            advertStreamAdapterUtil.wrapData(advertItemBeen, baseAdapter.getCount(), appendLastPosition);
        }
    }
}
