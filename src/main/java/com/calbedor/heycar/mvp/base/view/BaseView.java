package com.calbedor.heycar.mvp.base.view;

/**
 * @Description : 基本View
 **/

public interface BaseView {

    /**
     * 切换当前页面的展示状态
     * {@link Showpage#CLEAR} 加载
     * {@link Showpage#DATA} 有数据
     * {@link Showpage#EMPTY} 无数据
     * {@link Showpage#ERROR} 错误（提供重试按钮功能）
     */
    void showPage(int state, Object tag);

    /**
     * 土丝 1成功 -1失败 0 有图标，但被字样展示在中间
     */
    void toast(int type, String tip, int delay);

}
