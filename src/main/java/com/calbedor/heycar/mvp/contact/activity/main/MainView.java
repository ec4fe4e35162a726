/*
 * Callbacks MainPresenter uses to show the lottery dialog or to report a failed lottery request.
 */
package com.calbedor.heycar.mvp.contact.activity.main;

import com.calbedor.heycar.entity.LuckDrawLotteryEntity;
import com.calbedor.heycar.mvp.base.view.BaseActivityView;

public interface MainView extends BaseActivityView{

    /**
     *  显示抽奖对话框
     */
    void showLotteryDialog(LuckDrawLotteryEntity entity);

    /**
     *  抽奖信息请求失败回调
     */
    void requestLotteryFail();

}
