/*
 * Ad source for the sub list that waits to load ads until its fragment is visible. registerUI
 * hooks a visibility facade into AdvertUIObserver. loadSDKAdvert loads at once when visible, and
 * otherwise sets a flag that the next visible callback uses up once. cancelLoadAdvert also
 * unregisters the fragment.
 */
package com.calbedor.main.article.autoshow;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calbedor.main.article.advert.facade.AdvertBaseFacade;
import com.calbedor.main.article.advert.model.AdvertCommonStreamModel;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;

public class AutoShowSubModel extends AdvertCommonStreamModel
{

    /**
     * Read by both load paths, so it must be set before loadSDKAdvert; the fragment sets it in
     * initAdData.
     */
    public String mAreaId = "";

    private boolean isNeedLazyLoad; //记录是否需要懒加载
    private boolean isUIVisible; //界面是否可见，主要用于广告懒加载

    private Fragment mFragment;

    public AutoShowSubModel(Context context, BaseAdapter adapter)
    {
        super(context, adapter);
    }

    private AdvertBaseFacade mBaseUIFacade = new AdvertBaseFacade()
    {
        @Override
        public void visible()
        {
            isUIVisible = true;
            if (isNeedLazyLoad)
            {
                isNeedLazyLoad = false;
                loadAdvert(mAreaId);
            }
        }

        @Override
        public void invisible()
        {
            isUIVisible = false;
        }
    };

    /**
     * onCreate：onCreate中第一次请求不要
     */
    private boolean isOnCreate = true;
    public void registerUI(Fragment fragment)
    {
        mFragment = fragment;
        AdvertUIObserver.getInstance().registerUI(fragment, mBaseUIFacade);
    }

    /**
     * 加载广告数据
     */
    public void loadSDKAdvert()
    {
        if (isUIVisible)
        {
            super.loadAdvert(mAreaId);
        }
        // isOnCreate is private and never changed here, so this reduces to !isUIVisible: any call
        // while hidden defers one load.
        if (isOnCreate && !isUIVisible)
        {
            isNeedLazyLoad = true;
        }
    }

    @Override
    public void cancelLoadAdvert()
    {
        super.cancelLoadAdvert();
        AdvertUIObserver.getInstance().unRegisterUI(mFragment);
        if(mFragment != null){
            mFragment = null;
        }
    }

}
