/*
 * Connects the intelligent video list to an advert lazy-load model. registerUIAD builds and
 * configures the model for the fragment. getWrappedAdapter, loadSDKAdvertAD and
 * setVisibleStatisticsTag then act on that model, and releaseReference cancels SDK adverts and
 * drops it.
 */
package com.calbedor.main.article.presenter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.model.AdvertLazyLoadInfoStremModel;
import com.calbedor.main.article.contract.IntelligentVideoListContract;
import com.calbedor.main.article.fragment.IntelligentVideoListFragment;

public class ADPresenter implements IntelligentVideoListContract.ADPresenter {

    /**
     * Created only in registerUIAD and set to null in releaseReference. getWrappedAdapter has no
     * null check, so registerUIAD must run before it.
     */
    private AdvertLazyLoadInfoStremModel mInfoStremModel;

    /**
     * The activity is only checked for null here; the model later takes its activity from the
     * fragment instead.
     */
    public ADPresenter(Activity activity) {
        if (activity == null)
            throw new NullPointerException("context can't be null!");
    }

    @Override
    public void start() {
    }

    @Override
    public BaseAdapter getWrappedAdapter(FirstListAdapter adapter) {
        return mInfoStremModel.getWrappedAdapter(adapter);
    }

    @Override
    public void registerUIAD(IntelligentVideoListFragment fragment) {
        mInfoStremModel = new AdvertLazyLoadInfoStremModel(fragment.getActivity());
        mInfoStremModel.setIntelligent(true);

        mInfoStremModel.setAddDivider(true);
        mInfoStremModel.setSupportFullVideoSize(true);
        mInfoStremModel.setAdvertAreaID("1784,3086,3087");
        mInfoStremModel.registerUI(fragment);
    }

    @Override
    public void loadSDKAdvertAD() {
        if (mInfoStremModel != null) mInfoStremModel.loadSDKAdvert();
    }

    @Override
    public void setVisibleStatisticsTag() {
        if (mInfoStremModel != null) {
            mInfoStremModel.getAdvertVisFuncAdapter()
                    .setVisibleStatisticsTag("\u89c6\u9891");
        }
    }

    @Override
    public void releaseReference() {
        if (mInfoStremModel != null) {
            mInfoStremModel.cancelSDKAdvert();
            mInfoStremModel = null;
        }

    }
}
