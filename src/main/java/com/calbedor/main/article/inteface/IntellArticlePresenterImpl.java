/*
 * Links the intelligent-list view to network servants and the local article database. Network list
 * requests build a FirstIntellNewsServant with either a cache-only or a net-only policy and pass
 * results to the view. Local data is loaded once by requestLocalDBData and then handed out in
 * 30-item pages through getMoreCache, tracked by mPageNumber, mHeadIndex and mTailIndex.
 * requestNewsNum fetches a new-item count whose result lands in onResponse as mNewsNum. The next
 * refresh request uses that count as its page size, and a successful refresh resets it to 0.
 * release() nulls the view, which the servant callbacks check.
 */
package com.calbedor.main.article.inteface;

import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.fragment.FirstIntellListFragment;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.servant.FirstIntellNewsServant;
import com.calbedor.main.article.servant.IntellNewsNumServant;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.IntellArticleDBUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页智能推荐－Presenter接口实现类
 */
public class IntellArticlePresenterImpl implements IIntellArticlePresenter, AbsBaseServant.NetResponseListener{
    /**
     * The full local list; the paging fields slice it into pages for the view.
     */
    public LinkedList<BaseNewsEntity> mArticleNewsList;
    public ArrayList<BaseNewsEntity> mBannerNewsList;    //轮播图数据集合
    private IntellNewsNumServant mNewsNumServant = null;       //新闻刷新数量Servant
    private FirstIntellNewsServant mNewsListServant = null;           //获取新闻数据
    public boolean isCurrentFragmentVisible = true;//Fragment是否处于栈顶
    /**
     * True when the last slice handed to the view left more local items unserved.
     */
    public boolean moreLocalDataExist = false;
    public static final int LOAD_CACHE_UNIT = 30;
    /**
     * Number of full pages already served; it sets the next slice's start as mPageNumber * 30.
     */
    private int mPageNumber = 0;
    private int mHeadIndex = 0;
    private int mTailIndex = LOAD_CACHE_UNIT;

    /**
     * Blocks overlapping count requests that are not pull-down; it is cleared in onResponse or
     * onFailed.
     */
    private boolean isNewsNumLoading = false;
    private int mNewsNum = 0;  //  新闻刷新数量

    private IIntellView vIntellView;


    public IntellArticlePresenterImpl(IIntellView view) {
        this.vIntellView = view;
    }

    /**
     * 请求新闻列表数据
     * @param loadingMode 加载类型 (上拉下拉)
     * @param indexFlag 加载序列 (first start or end )
     * @param cardlistvalue 新闻列表最新条数id RefreshIndex
     * @param isCache 是否缓存
     * @param bsdata BS返回的data数据
     * @param ratio 动图静图比例
     * @param isShowFocusImg 是否显示Banner
     * @param mode 用户访问模式
     */
    public void requestNewsData(int loadingMode, int indexFlag, String cardlistvalue, boolean isCache, String bsdata,
                                int ratio, boolean isShowFocusImg, int mode, String lastTime) {
        // Maps the boolean to 1 for true and 0 for false, then delegates.
        requestNewsData(loadingMode, indexFlag, cardlistvalue, isCache, bsdata, ratio, isShowFocusImg? 1 : 0, mode, lastTime);
    }

    @Override
    public void requestNewsData(int loadingMode, int indexFlag, String cardlistvalue, boolean isCache, String bsdata,
                                int ratio, int isShowBanner, int mode, String lastTime) {
        // Each call creates a new servant; only the latest one is held here for release().
        mNewsListServant = new FirstIntellNewsServant();
        mNewsListServant.setRetryPolicyEnable(true);
        if (isCache) {
            mNewsListServant.setReadCachePoliy(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
        } else {
            mNewsListServant.setReadCachePoliy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        }

        final int operation = loadingMode;    // 请求类型，新闻列表上拉或下拉
        // A loadingMode of 1 is treated as a refresh.
        final boolean isRefreshRequest = operation == 1;
        ResponseListener<NewsDataResult> responseListener = new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult data, EDataFrom from, Object tag) {
                if(isRefreshRequest){
                    // A successful refresh uses up the pending count, so it is reset and the view
                    // is told to hide it.
                    mNewsNum = 0;
                    vIntellView.updateNewsNum(false, 0, false);
                }
                vIntellView.updateListUIByNet(data, isCache, operation);
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                vIntellView.updateListError(error, tag);
                if(isRefreshRequest){
                    // On a failed refresh the count is kept and shown again only if the fragment
                    // is visible and the count is positive.
                    vIntellView.updateNewsNum(isCurrentFragmentVisible && mNewsNum > 0, mNewsNum, false);
                }
            }
        };

        // A refresh asks for mNewsNum items, for example 12 when the server reported 12 new ones;
        // other modes pass 0.
        int pageSize = isRefreshRequest? mNewsNum : 0;
        // Normal mode sends bsdata; any other mode sends lastTime instead.
        if (mode == FirstIntellListFragment.NORMAL_MODE) {
            mNewsListServant.requestListData(operation, indexFlag, cardlistvalue, responseListener, isShowBanner, pageSize, bsdata, ratio);
        } else {
            mNewsListServant.requestCompatibilityListData(operation, indexFlag, cardlistvalue, responseListener, isShowBanner, pageSize, ratio, lastTime);
        }
    }

    @Override
    public void requestLocalDBData() {
        mArticleNewsList = IntellArticleDBUtil.getNewsList();
        addOperatePVId(mArticleNewsList);
        mBannerNewsList = IntellArticleDBUtil.getBannerList();
        // Paging restarts from the first page before the new list is sliced.
        mPageNumber = 0;
        mHeadIndex = 0;
        mTailIndex = LOAD_CACHE_UNIT;
        processCacheData();
    }

    private void addOperatePVId(LinkedList<BaseNewsEntity> mArticleNewsList) {
        if(!CollectionUtils.isEmpty(mArticleNewsList)){
            // Takes the pvid of the last entry that has one and copies it onto every CardEntity;
            // if no entry has a pvid, nothing changes.
            String pvid = getPVid(mArticleNewsList);
            for (int i = 0; i < mArticleNewsList.size(); i++) {
                if(mArticleNewsList.get(i) != null && !TextUtils.isEmpty(pvid) && mArticleNewsList.get(i) instanceof CardEntity){
                    mArticleNewsList.get(i).pvid = pvid;
                }
            }
        }
    }

    private void processCacheData() {
        NewsDataResult entity = new NewsDataResult();
        if(!CollectionUtils.isEmpty(mArticleNewsList)){
            // With 75 entries, items 0-29 are served and mPageNumber becomes 1; with 30 or fewer,
            // the whole list is served and mPageNumber stays 0.
            if(mArticleNewsList.size() > LOAD_CACHE_UNIT){
                moreLocalDataExist = true;
                entity.newlist.resourceList = getInitialCache();
            }else{
                moreLocalDataExist = false;
                entity.newlist.resourceList = mArticleNewsList;
            }
            entity.newslistpvid = getPVid(mArticleNewsList);
            if(!CollectionUtils.isEmpty(mBannerNewsList)){
                entity.bannerList = mBannerNewsList;
            }
            // An empty cache sends nothing to the view.
            vIntellView.LoadLocalDB2ArticleList(entity);
        }
    }

    private LinkedList<BaseNewsEntity> getInitialCache() {
        List<BaseNewsEntity> list = mArticleNewsList.subList(mHeadIndex, mTailIndex);
        // Copies the subList view so the page no longer depends on the backing list, whose later
        // structural changes would invalidate a view.
        LinkedList<BaseNewsEntity> subList = new LinkedList<BaseNewsEntity>(list);
        mPageNumber++;
        return subList;
    }

    public void getMoreCache(){
        if(!CollectionUtils.isEmpty(mArticleNewsList)){
            NewsDataResult entity = new NewsDataResult();
            // Continuing the 75-item case: head 30, tail 60, 75 >= 60, so items 30-59 are served
            // and the page becomes 2. The next call gives head 60, tail 90, and serves items 60-74
            // with the flag false.
            mHeadIndex = mPageNumber * LOAD_CACHE_UNIT;
            mTailIndex = (mPageNumber + 1) * LOAD_CACHE_UNIT;
            List<BaseNewsEntity> list;
            if(mArticleNewsList.size() >= mTailIndex){
                moreLocalDataExist = true;
                list = mArticleNewsList.subList(mHeadIndex, mTailIndex);
                mPageNumber++;
            }else{
                moreLocalDataExist = false;
                list = mArticleNewsList.subList(mHeadIndex, mArticleNewsList.size());
            }
            entity.newlist.resourceList = new LinkedList<BaseNewsEntity>(list);
            if(!CollectionUtils.isEmpty(mBannerNewsList)){
                entity.bannerList = mBannerNewsList;
            }
            // Unlike processCacheData, the pvid here comes only from this page's slice.
            entity.newslistpvid = getPVid(list);
            vIntellView.LoadLocalDB2ArticleList(entity);
        }
    }

    /**
     * Scans backward for the last non-empty pvid. If none is found, it returns the first element's
     * pvid as it is, or "" for an empty list.
     */
    private String getPVid(List<BaseNewsEntity> list){
        String pvid = "";
        int size = list.size();
        for(int i = size - 1; i >= 0; i--){
            pvid = list.get(i).pvid;
            if(!TextUtils.isEmpty(pvid)){
                break;
            }
        }
        return pvid;
    }

    /**
     * Clears only the in-memory lists; the paging indices and the database are left as they are.
     */
    public void clearMemoryCache(){
        if(mArticleNewsList != null){
            mArticleNewsList.clear();
        }
        if(mBannerNewsList != null){
            mBannerNewsList.clear();
        }
        moreLocalDataExist = false;
    }

    /**
     * 网络请求新闻条数
     * @param isPullDownRefresh 是否是下拉刷新
     * @param bsdata bs请求参数
     */
    @Override
    public void requestNewsNum(boolean isPullDownRefresh, String bsdata) {
        // A pull-down refresh bypasses the in-flight guard and does not set it.
        if(!isPullDownRefresh){
            if(isNewsNumLoading){
                return;
            }else{
                isNewsNumLoading = true;
            }
        }
        if (mNewsNumServant == null) {
            mNewsNumServant = new IntellNewsNumServant();
        }
        // The servant is reused, and its listener is set again on every request.
        mNewsNumServant.setNetResponseListener(this);
        mNewsNumServant.obtainNewsNum(bsdata);
    }

    @Override
    public int getNewsNum() {
        return mNewsNum;
    }

    /**
     * 释放Servant
     */
    @Override
    public void release(){
        // The view is nulled. Of the callbacks, onResponse and onFailed check for that.
        RequestUtil.releaseRequest(mNewsNumServant);
        RequestUtil.releaseRequest(mNewsListServant);
        vIntellView = null;
    }

    public int getLocalDBCount() {
        return IntellArticleDBUtil.getInstance().getNewsDbCount();
    }

    public void removeAllArticles() {
        IntellArticleDBUtil.getInstance().removeAllNews();
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
        // Only responses whose majorKey matches the count servant are handled; a missing servant
        // is compared as MIN_VALUE.
        if(obtainMajorKey(mNewsNumServant) == majorKey){
            isNewsNumLoading = false;
            mNewsNum = (Integer) data;
            // A non-positive count is stored, but the view is not updated.
            if(vIntellView != null && mNewsNum > 0){
                vIntellView.updateNewsNum(isCurrentFragmentVisible, mNewsNum, true);
            }
        }

    }

    @Override
    public void onFailed(int majorKey, AHError error, Object tag) {
        if(obtainMajorKey(mNewsNumServant) == majorKey){
            isNewsNumLoading = false;
        }

        if(LogUtil.isDebug()){
            LogUtil.i("TabBarCountDownTimer", "request number fail.");
        }

        // Runs for a failure of any key, not only for the count request.
        if(vIntellView != null){
            vIntellView.startNextTabBarTimer();
        }
    }

    private int obtainMajorKey(AbsBaseServant servant) {
        return servant == null? Integer.MIN_VALUE : servant.getMojorKey();
    }
}
