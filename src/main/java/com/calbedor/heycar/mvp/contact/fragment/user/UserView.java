/*
 * Callbacks through which UserPresenter hands a fetched profile bean and a fetched count bean to
 * the screen.
 */
package com.calbedor.heycar.mvp.contact.fragment.user;

import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.mvp.base.view.BaseFragmentView;

public interface UserView extends BaseFragmentView {
    void updateUserInfo(UserInfoBean mUserInfoBean);
    void updateUserCountInfo(UserCountInfoBean userCountInfoBean);
}
