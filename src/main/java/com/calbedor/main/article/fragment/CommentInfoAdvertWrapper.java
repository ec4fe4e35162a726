/*
 * Lets fixed-position adverts for the given area ids be merged into an existing list adapter. The
 * constructor creates the advert model with this wrapper as its data callback. loadAdvert creates
 * the section merger on the adapter once, then starts the SDK load. dataCall passes the received
 * adverts to the merger, keyed by zero-based position. After cancelLoadAdvert the model is
 * dropped, so any later loadAdvert call does nothing.
 */
package com.calbedor.main.article.fragment;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.advert.adapter.AdvertSectionInsertMerger;
import com.calbedor.main.article.advert.adapter.SectionInsertMergerImpl;
import com.calbedor.main.article.advert.model.AdvertCommonFixedModel;
import com.calbedor.main.article.util.CollectionUtils;

import java.util.List;

public class CommentInfoAdvertWrapper  implements AdvertCommonFixedModel.ReceiveDataCall{

    private String areaIds;
    private BaseAdapter mBaseAdapter;
    private AdvertCommonFixedModel mAdvertCommonFixedModel;
    private AdvertSectionInsertMerger mAdvertSectionInsertMerger;
    private SectionInsertMergerImpl.OnSectionValueDataSource mOnSectionValueDataSourceMore;

    /**
     * Private so that a wrapper cannot be created without area ids, an adapter and a data source.
     */
    private CommentInfoAdvertWrapper(){}
    public CommentInfoAdvertWrapper(String areaids,BaseAdapter baseAdapter,SectionInsertMergerImpl.OnSectionValueDataSource dataSource){
        this.areaIds = areaids;
        this.mBaseAdapter = baseAdapter;
        mOnSectionValueDataSourceMore = dataSource;
        initAdvertModel();
    }

    private void initAdvertModel(){
        mAdvertCommonFixedModel = new AdvertCommonFixedModel(this);
        mAdvertCommonFixedModel.setAreaId(areaIds);
    }

    public void cancelLoadAdvert(){
        if(mAdvertCommonFixedModel!=null){
            mAdvertCommonFixedModel.cancelSDKAdvert();
            // Setting the model to null makes later loadAdvert calls and repeated cancels do
            // nothing.
            mAdvertCommonFixedModel = null;
        }
    }

    public void loadAdvert(){
        if(mAdvertCommonFixedModel!=null){
            // The merger must exist before data arrives, because dataCall ignores any results
            // while it is null.
            actionAdvertSectionInsertMerger();
            mAdvertCommonFixedModel.loadSDKAdvert();
        }
    }

    private void actionAdvertSectionInsertMerger() {
        // Created only once; repeated loads reuse the same merger and adapter.
        if(mAdvertSectionInsertMerger==null){
            mAdvertSectionInsertMerger = new AdvertSectionInsertMerger(mBaseAdapter);
            mAdvertSectionInsertMerger.setOnSectionValueDataSource(mOnSectionValueDataSourceMore);
        }
    }

    @Override
    public void dataCall(List<AdvertItemBean> data) {

        // Null or empty data leaves whatever the merger already holds untouched.
        if(!CollectionUtils.isEmpty(data) && mAdvertSectionInsertMerger!=null){
            SparseArray<AdvertItemBean> advertItems = new SparseArray<>();
            for(int i=0;i<data.size();i++){
                AdvertItemBean item = data.get(i);
                // Items without an area id or ad data are skipped and take no position.
                if(item==null || TextUtils.isEmpty(item.areaid) || item.addata == null){
                    continue;
                }
                int realPos = getADPosition(item.posindex);
                // If two items map to the same position, the later one wins, because
                // SparseArray.put replaces the earlier entry.
                advertItems.put(realPos,item);
            }
            mAdvertSectionInsertMerger.setData(advertItems);
        }
    }

    /**
     * 广告position大于0时以1为原点，转换为SectionInsert以0为原点的position
     * @param position
     * @return
     */
    private int getADPosition(int position){
        // Example: posindex 3 becomes 2. Values of 0 or below pass through unchanged, so posindex
        // 1 and posindex 0 both map to 0.
        if(position > 0){
            return position - 1;
        } else {
            return position;
        }
    }


}
