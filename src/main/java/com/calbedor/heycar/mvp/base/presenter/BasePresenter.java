package com.calbedor.heycar.mvp.base.presenter;

/**
 * @Description : 基本Presenter
 **/
public interface BasePresenter {

    /**
     * 加载
     */
    void load();

    /**
     * 重新加载
     */
    void reload();

    /**
     * 根据页码加载更多的数据
     */
    void loadMore(int page, int pageCount);

    /**
     * 根据nextcursor加载更多的数据
     */
    void loadMore(String lastCursor, int pageCount);

}
