/*
 * Screen contract for the third-party login binding flow. TPLoginBindPresenter drives the load
 * dialog, the SMS countdown timer, the already-registered notice, the image-code prompt and the
 * final registerSuccess or registerFail result.
 */
package com.calbedor.heycar.mvp.contact.activity.tploginbind;

import com.calbedor.heycar.entity.tplogin.TPRegisterEntity;
import com.calbedor.heycar.mvp.base.view.BaseActivityView;

public interface TPLoginBindView extends BaseActivityView{

    /**
     * 停止计时器，重置状态
     */
    void endTimer();

    /**
     *  开始计时器
     */
    void startTimer();

    /**
     * 显示加载Dialog
     */
    void showLoadDialog(boolean cancelable, String msg);

    /**
     * 关闭加载Dialog
     */
    void hideLoadDialog();

    /**
     * 已经注册
     */
    void showIsRegister();

    /**
     * 展示验证码
     */
    void showImageCode(String phone,String imageUrl);

    /**
     * 注册成功
     */
    void registerSuccess(TPRegisterEntity tpRegisterEntity,String clubUserShow);

    /**
     *  注册失败
     */
    void registerFail();

}
