/*
 * Lets the presenter report a profile update's success or failure to the screen.
 */
package com.calbedor.heycar.mvp.contact.activity.userinfo;

import com.calbedor.heycar.mvp.base.view.BaseActivityView;

public interface UpdateUserInfoView extends BaseActivityView {
    void updateUserInfoSuccess();
    void updateUserInfoFail();
}
