/*
 * Fetches recommended interest tags and hands them to a FeedView. Each loadTags call sends one
 * request through a new RecommendTagsServant. A reply with a non-null result list goes to
 * updateTags. A failure goes to loadTagsError and is then logged through BuglyUtils. A null reply
 * or a null result is dropped, and the view is told nothing.
 */
package com.calbedor.heycar.mvp.contact.fragment.feed;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.mvp.base.presenter.BaseFragmentPresenter;
import com.calbedor.heycar.servant.feed.RecommendTagsServant;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;

public class FeedPresenter extends BaseFragmentPresenter<FeedView> {

    public FeedPresenter(FeedView baseView) {
        super(baseView);
    }


    public void loadTags() {

        // The servant lives only in this local variable, so nothing in the presenter keeps a
        // reference to it after the call returns.
        RecommendTagsServant servant = new RecommendTagsServant();
        servant.requestRecommendTags(new ResponseListener<NetModel<ArrayList<RecommendTag>>>() {

            @Override
            public void onReceiveData(NetModel<ArrayList<RecommendTag>> arrayListNetModel, EDataFrom eDataFrom, Object o) {
                // A null reply or a null result stops here, so neither updateTags nor
                // loadTagsError is called.
                if (arrayListNetModel == null || null == arrayListNetModel.getResult()) {
                    return;
                }
                getView().updateTags(arrayListNetModel.result);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // The view is told about the failure before the error is logged.
                getView().loadTagsError();
                BuglyUtils.reportErrorLog("推荐兴趣标签",error);
            }
        });
    }
}
