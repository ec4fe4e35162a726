package com.calbedor.main.article.inteface;

/**
 * 首页智能推荐－Presenter接口
 */
public interface IIntellArticlePresenter {

    /**
     * 请求新闻列表数据
     * @param loadingMode 加载类型 (上拉下拉)
     * @param indexFlag 加载序列 (first start or end )
     * @param cardlistvalue 新闻列表最新条数id RefreshIndex
     * @param isCache 是否缓存
     * @param bsdata BS返回的data数据
     * @param ratio 动图静图比例
     * @param isShowBanner 是否显示Banner
     * @param visitMode 用户访问模式，精简or普通模式
     * @param lastTime 列表最新时间
     */
    public void requestNewsData(int loadingMode, int indexFlag, String cardlistvalue, boolean isCache,
                                String bsdata, int ratio, int isShowBanner, int visitMode, String lastTime);

    /**
     * 请求本地新闻列表数据
     */
    public void requestLocalDBData();

    /**
     * 网络请求新闻条数
     * @param isPullDownRefresh 是否是下拉刷新
     * @param bsdata bs请求参数
     */
    public void requestNewsNum(boolean isPullDownRefresh, String bsdata);

    /**
     * 获取新闻条数
     * @return
     */
    public int getNewsNum();

    /**
     * 释放Presenter
     */
    public void release();
}
