/*
 * Presenter for the invite-friends screen. It requests a page of invited friends and the share
 * text, and passes each result or failure to InviteFriendsView. Each servant is created on first
 * use and reused by later calls. cancel() stops pending requests and clears both servants, so the
 * next call builds new ones.
 */
package com.calbedor.heycar.mvp.contact.activity.invitefriends;

import com.calbedor.heycar.entity.LuckDrawShareEntity;
import com.calbedor.heycar.mvp.base.presenter.BaseActivityPresenter;
import com.calbedor.heycar.servant.GetLuckDrawShareServant;
import com.calbedor.heycar.servant.pullnew.GetInviteFriendsServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class InviteFriendsPresenter extends BaseActivityPresenter<InviteFriendsView>{

    public InviteFriendsPresenter(InviteFriendsView baseView) {
        super(baseView);
    }

    /**
     * Created by the first getFriends call; cancel() sets it back to null.
     */
    private GetInviteFriendsServant mGetInviteFriendsServant;
    //分享文案servant
    private GetLuckDrawShareServant mGetLuckDrawShareServant;

    public void getFriends(int num, int pageSize){

        if (mGetInviteFriendsServant == null) {
            mGetInviteFriendsServant = new GetInviteFriendsServant();
        }

        // num and pageSize go to the servant unchanged, and a success hands the whole
        // InviteFriendsModel to loadSuccess.
        mGetInviteFriendsServant.getfirends(num, pageSize, new ResponseListener<InviteFriendsModel>() {
            @Override
            public void onReceiveData(InviteFriendsModel getFriendsResponse, EDataFrom eDataFrom, Object o) {
                getView().loadSuccess(getFriendsResponse);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // On failure the error text is toasted with type 0 and delay 1000 before loadFail
                // lets the view show its failed state.
                getView().toast(0, error.errorMsg, 1000);

                getView().loadFail();

            }
        });
    }

    public void getShareInfo() {

        if (mGetLuckDrawShareServant == null) {
            mGetLuckDrawShareServant = new GetLuckDrawShareServant();
        }

        // The first argument 1 is passed to the share servant unchanged. On failure the share
        // button is hidden and no toast is shown.
        mGetLuckDrawShareServant.get(1,new ResponseListener<LuckDrawShareEntity>() {
            @Override
            public void onReceiveData(LuckDrawShareEntity entity, EDataFrom eDataFrom, Object o) {
                getView().getShareInfo(entity);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                getView().hideShareBtn();
            }
        });
    }


    /**
     * Each servant is cancelled and then nulled; servants that were never created are skipped.
     */
    public void cancel(){
        if (mGetInviteFriendsServant != null){
            mGetInviteFriendsServant.cancel();
            mGetInviteFriendsServant = null;
        }
        if (mGetLuckDrawShareServant != null) {
            mGetLuckDrawShareServant.cancel();
            mGetLuckDrawShareServant = null;
        }
    }

}
