/*
 * Presenter for the main activity that requests lottery information. On success the view shows the
 * lottery dialog and the close-show-lottery state saved through HeyCarSPTools is set to false. On
 * failure the view gets requestLotteryFail and the state is set to true.
 */
package com.calbedor.heycar.mvp.contact.activity.main;

import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseActivityPresenter;
import com.calbedor.heycar.servant.GetLuckDrawLotteryServant;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class MainPresenter extends BaseActivityPresenter<MainView>{

    private GetLuckDrawLotteryServant mGetLuckDrawLotteryServant;

    public MainPresenter(MainView baseView) {
        super(baseView);
    }

    /**
     * tools must be non-null because both callbacks write to it. The servant is created once and
     * reused by later calls.
     */
    public void getLotteryInfo(final HeyCarSPTools tools) {

        if(mGetLuckDrawLotteryServant == null) {
            mGetLuckDrawLotteryServant = new GetLuckDrawLotteryServant();
        }

        mGetLuckDrawLotteryServant.get(new ResponseListener<LuckDrawLotteryEntity>() {
            @Override
            public void onReceiveData(LuckDrawLotteryEntity entity, EDataFrom eDataFrom, Object o) {
                //处理数据
                getView().showLotteryDialog(entity);
                // The state is written after the view has been told, so it reflects the outcome of
                // this request.
                tools.set_close_show_lottery_state(false);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().requestLotteryFail();
                tools.set_close_show_lottery_state(true);
            }
        });
    }

}
