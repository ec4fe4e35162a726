/*
 * Callbacks driven by MyPrizePresenter: loadSuccess and loadFail report the prize page, and
 * getShareInfo and hideShareBtn report the share text.
 */
package com.calbedor.heycar.mvp.contact.activity.myprize;

import com.calbedor.heycar.entity.LuckDrawShareEntity;
import com.calbedor.heycar.mvp.base.view.BaseActivityView;

public interface MyPrizeView extends BaseActivityView{

    /**
     * 数据加载成功
     */
    void loadSuccess(MyPrizeModel mList);

    /**
     * 数据加载失败
     */
    void loadFail();

    /**
     * 获取分享内容
     */
    void getShareInfo(LuckDrawShareEntity shareInfo);

    /**
     * 获取分享内容失败
     */
    void hideShareBtn();

}
