/*
 * Presenter for the my-prize screen. It loads a page of the user's prizes and the share text, and
 * passes each result to MyPrizeView. Both servants are created on first use and reused, and
 * cancel() stops their requests and clears them. Each failure is also reported through BuglyUtils
 * under a fixed label.
 */
package com.calbedor.heycar.mvp.contact.activity.myprize;

import com.calbedor.heycar.entity.LuckDrawShareEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseActivityPresenter;
import com.calbedor.heycar.servant.GetLuckDrawShareServant;
import com.calbedor.heycar.servant.pullnew.GetMyPrizeServant;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class MyPrizePresenter extends BaseActivityPresenter<MyPrizeView>{

    private GetMyPrizeServant mGetMyPrizeServant;
    private GetLuckDrawShareServant mGetLuckDrawShareServant;

    public MyPrizePresenter(MyPrizeView baseView) {
        super(baseView);
    }

    /**
     * num and pageSize go to the servant unchanged, and a success hands the whole MyPrizeModel to
     * loadSuccess.
     */
    public void getPrize(int num, int pageSize) {

        if (mGetMyPrizeServant == null) {
            mGetMyPrizeServant = new GetMyPrizeServant();
        }

        mGetMyPrizeServant.getPrize(num, pageSize, new ResponseListener<MyPrizeModel>() {
            @Override
            public void onReceiveData(MyPrizeModel getMyPrizeResponse, EDataFrom eDataFrom, Object o) {
                getView().loadSuccess(getMyPrizeResponse);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // On failure the error text is toasted first, then loadFail runs, then the error
                // is logged under the screen's label.
                getView().toast(0, error.errorMsg, 1000);
                getView().loadFail();
                BuglyUtils.reportErrorLog("我的奖品", error);
            }
        });
    }

    public void getShareInfo() {

        if (mGetLuckDrawShareServant == null) {
            mGetLuckDrawShareServant = new GetLuckDrawShareServant();
        }

        // The constant 1 is passed to the share servant unchanged. On failure the share button is
        // hidden rather than a toast being shown.
        mGetLuckDrawShareServant.get(1,new ResponseListener<LuckDrawShareEntity>() {
            @Override
            public void onReceiveData(LuckDrawShareEntity entity, EDataFrom eDataFrom, Object o) {
                getView().getShareInfo(entity);

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().hideShareBtn();
                BuglyUtils.reportErrorLog("我的奖品-分享文案", error);
            }
        });
    }

    /**
     * Cancels and nulls both servants, skipping any that were never created. A later getPrize or
     * getShareInfo call builds a new one.
     */
    public void cancel(){
        if (mGetMyPrizeServant != null) {
            mGetMyPrizeServant.cancel();
            mGetMyPrizeServant = null;
        }

        if (mGetLuckDrawShareServant != null) {
            mGetLuckDrawShareServant.cancel();
            mGetLuckDrawShareServant = null;
        }
    }

}
