/*
 * Shared presenter for the user profile screens: it sends profile and count requests and passes
 * each reply to the attached UserView. Each request type uses one servant, created on first use
 * and reused after that. A reply is dropped once getView() returns null. The last profile reply is
 * cached for getUserInfoBean(). When the requested id matches the logged-in user held by
 * HeyCarUserHelper, the reply is also passed to AsyncUserInfo. cancelRequest cancels and discards
 * both servants, so the next request builds a fresh one.
 */
package com.calbedor.heycar.mvp.contact.fragment.user;

import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.helper.AsyncUserInfo;
import com.calbedor.heycar.mvp.base.presenter.AbstractPresenter;
import com.calbedor.heycar.servant.UserCountInfoServant;
import com.calbedor.heycar.servant.UserInfoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * User业务逻辑类
 *
 */

public class UserPresenter<T extends UserView> extends AbstractPresenter<T> {
    /**
     * Last profile received by getUserInfo. It is null until the first reply and is overwritten by
     * each later reply.
     */
    private UserInfoBean mUserInfoBean;
    /**
     * Created by the first getUserInfo call and reused afterwards; cancelRequest sets it back to
     * null.
     */
    private UserInfoServant mUserInfoServant;
    private UserCountInfoServant mUserCountInfoServant;

    public UserPresenter(T baseView) {
        super(baseView);
    }

    /**
     * Returns whatever the last successful reply stored, or null before any reply or when every
     * reply came after the view was gone.
     */
    public UserInfoBean getUserInfoBean(){
        return mUserInfoBean;
    }

    @Override
    public void load() {
        super.load();
    }

    /**
     * An id of 0 counts as no user: the servant is still created, but no request goes out and the
     * view gets no update.
     */
    public void getUserInfo(final int mUserId){
        if (mUserInfoServant == null){
            mUserInfoServant = new UserInfoServant();
        }
        if (mUserId != 0){
            // Only the id changes between calls; every other argument is fixed at 0 or the empty
            // string.
            mUserInfoServant.getUserInfo(mUserId, 0, "", 0, 0, new ResponseListener<UserInfoBean>() {
                @Override
                public void onReceiveData(UserInfoBean userInfoBean, EDataFrom eDataFrom, Object o) {
                    // The view check comes before the cache write, so a reply that arrives after
                    // the view is detached leaves mUserInfoBean unchanged.
                    if (UserPresenter.this.getView() == null) return;
                    mUserInfoBean = userInfoBean;
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    // The sync runs only on the user's own profile. With logged-in userid 42 and
                    // mUserId 42 it runs; with mUserId 7 the shared user data is left alone. A
                    // logged-out user (null UserInfo) never syncs.
                    if (userInfo != null && userInfo.userid == mUserId){
                        AsyncUserInfo.asyncUserInfo(userInfoBean);
                    }
                    UserPresenter.this.getView().updateUserInfo(userInfoBean);
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    super.onFailure(ahError, o);
                    // The failure is handled only by the base listener, and the view is not told.
                    if (UserPresenter.this.getView() == null) return;
                }
            });
        }
    }

    /**
     * Unlike getUserInfo there is no zero-id guard, so a request is sent for any userId, including
     * 0.
     */
    public void getUserCountInfo(final int userId){
        if (mUserCountInfoServant == null){
            mUserCountInfoServant = new UserCountInfoServant();
        }
        mUserCountInfoServant.getUserCountInfo(userId, new ResponseListener<UserCountInfoBean>() {
            @Override
            public void onReceiveData(UserCountInfoBean userCountInfoBean, EDataFrom eDataFrom, Object o) {
                if (UserPresenter.this.getView() == null) return;
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                // Uses the same own-profile check as getUserInfo, so counts for other users never
                // reach AsyncUserInfo.
                if (userInfo != null && userInfo.userid == userId) AsyncUserInfo.asyncUserCountInfo(userCountInfoBean);
                UserPresenter.this.getView().updateUserCountInfo(userCountInfoBean);
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (UserPresenter.this.getView() == null) return;
            }
        });
    }

    /**
     * Cancels any in-flight profile and count requests and drops both servants. Subclasses call
     * this first and then release their own servants.
     */
    public void cancelRequest() {
        if (mUserCountInfoServant != null){
            mUserCountInfoServant.cancel();
            mUserCountInfoServant = null;
        }
        if (mUserInfoServant != null){
            mUserInfoServant.cancel();
            mUserInfoServant = null;
        }
    }
}
