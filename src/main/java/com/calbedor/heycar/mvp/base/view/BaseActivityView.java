package com.calbedor.heycar.mvp.base.view;

/**
 * @Description Activity视图层，继承该类可以方便地做一些Activity需要做的基本事，供Presenter层调用
 */

public interface BaseActivityView extends BaseView {

    /**
     *  展示弹框
     */
    void setProgressDialog(boolean cancelable, String msg);

    /**
     * 土丝 1成功 -1失败 0 有图标，但被字样展示在中间
     */
    void toast(int type, String tip);

    /**
     * 土丝，带展示时长
     */
    @Override
    void toast(int type, String tip, int delay);

    /**
     * 土丝
     */
    void toast(String tip);
}
