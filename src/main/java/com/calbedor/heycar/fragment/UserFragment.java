/*
 * Abstract base for fragments implementing UserView over a UserPresenter; it gives updateUserInfo
 * and updateUserCountInfo empty bodies, so a subclass that ignores either update need not override
 * it.
 */
package com.calbedor.heycar.fragment;

import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.mvp.contact.fragment.user.UserPresenter;
import com.calbedor.heycar.mvp.contact.fragment.user.UserView;

public abstract class UserFragment<T extends UserPresenter> extends HCBaseFragment<UserPresenter> implements UserView {

    /**
     * 更新用户信息
     */
    @Override
    public void updateUserInfo(UserInfoBean userInfo) {

    }

    /**
     * 更新用户数量信息（点赞、关注、粉丝数等等）
     */
    @Override
    public void updateUserCountInfo(UserCountInfoBean userCountInfoBean) {

    }
}
