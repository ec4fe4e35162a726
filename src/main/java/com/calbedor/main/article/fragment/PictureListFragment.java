/*
 * Shows one picture channel, named by type and value, as a list paged 30 items at a time. The
 * first load reads the cache only. The first time the fragment becomes visible, a pull-to-refresh
 * reads page 1 from the net and writes it to the cache. Load-more asks for the next page after the
 * last id seen. Every load goes through loadData, which creates a new servant and keeps it so
 * onDestroy can cancel it. Its callback sets the list, the load-more state and the error layout.
 */
package com.calbedor.main.article.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.PictureListAdapter;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.servant.PictureListServant;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.LinkedList;

/**
 * 图片频道列表: one picture channel (type, value); the first page comes from the cache, the page is
 * refreshed from the net the first time it shows, and more pages load at its end.
 */
public class PictureListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback {

    private static final int PAGE_SIZE = 30;

    private String mType;
    private String mValue;
    private AHRefreshableListView vListView;
    private AHErrorLayout vErrorLayout;
    private PictureListAdapter mAdapter;
    /**
     * The page number and last id form the paging cursor; the last id "0" stands for the first
     * page.
     */
    private int mPage = 1;
    private String mLastId = "0";
    private PictureListServant mServant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state wins over the arguments, so a restored fragment keeps its channel.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            mType = bundle.getString("type");
            mValue = bundle.getString("value");
        }
        String cacheKey = CacheHelper.getPicTransfromKey(mValue);
        // The channel's cache is seeded only when its key exists and nothing is stored under it
        // yet.
        if (!TextUtils.isEmpty(cacheKey) && TextUtils.isEmpty(AHCache.readCache(cacheKey))) {
            CacheHelper.initCacheByKey(cacheKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_list_fragment, container, false);
        vListView = (AHRefreshableListView) view.findViewById(R.id.picture_list_listview);
        vErrorLayout = (AHErrorLayout) view.findViewById(R.id.picture_list_errorlayout);
        mAdapter = new PictureListAdapter(getActivity());
        vListView.setAdapter(mAdapter);
        vListView.setOnItemClickListener(this);
        vListView.setPullToRefreshCallback(this);
        vListView.setLoadMoreCallback(this);
        // Load-more stays off until a response reports that more pages exist.
        vListView.setLoadMoreEnabled(false);
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page comes from the cache only and is not written back.
        loadData(1, "0", AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible time after the fragment is added triggers this. startRefreshing
        // leads to onPullToRefresh and the net load.
        if (isAdded() && isVisibleToUser && isFirstVisible()) {
            setFirstVisible(false);
            vListView.startRefreshing();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", mType);
        outState.putString("value", mValue);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        // A refresh reads page 1 from the net only and writes it to the cache.
        loadData(1, "0", AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        return true;
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Example: after page 1, this asks for page 2 after mLastId. mPage becomes 2 only if that
        // page has items. Load-more pages are not cached.
        loadData(mPage + 1, mLastId, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        return true;
    }

    /**
     * lastId "0" replaces the list, any other value appends the page.
     */
    private void loadData(int pageIndex, final String lastId, AHBaseServant.ReadCachePolicy policy, boolean addCache) {
        // Each load replaces the kept servant, so onDestroy can only cancel the latest request.
        mServant = new PictureListServant(CacheHelper.getPicTransfromKey(mValue), mType, mValue, lastId, pageIndex,
                PAGE_SIZE, policy, addCache);
        mServant.getPictureList(new ResponseListener<NewsDataResult>() {
            @Override
            public void onReceiveData(NewsDataResult result, EDataFrom from, Object tag) {
                // Answers that arrive after the fragment is detached or being removed change
                // nothing.
                if (!isAdded() || isRemoving()) {
                    return;
                }
                // Both spinners are stopped because the same callback serves refresh and
                // load-more.
                vListView.onRefreshComplete();
                vListView.onLoadMoreComplete();
                vErrorLayout.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                // A null result returns before this, leaving load-more as it was.
                vListView.setLoadMoreEnabled(result.isLoadMore);
                if (!result.isLoadMore) {
                    vListView.showFooterInfoNoMore();
                }
                LinkedList<BaseNewsEntity> list = result.newlist == null ? null : result.newlist.resourceList;
                // A first-page answer with no items keeps the rows already shown instead of
                // clearing them.
                if ("0".equals(lastId)) {
                    mPage = 1;
                    if (!ListUtils.equalsNull(list)) {
                        mAdapter.setList(list);
                    }
                } else if (!ListUtils.equalsNull(list)) {
                    mAdapter.getList().addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mPage++;
                }
                // The cursor is updated even when the page had no items.
                mLastId = result.getLastId();
                // The no-data state is shown only when nothing at all is listed.
                if (mAdapter.isEmpty()) {
                    vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
                    vErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (!isAdded() || isRemoving()) {
                    return;
                }
                vListView.onRefreshComplete();
                vListView.onLoadMoreComplete();
                // A failure with rows already shown leaves them in place; the failure layout
                // appears only on an empty list.
                if (mAdapter.isEmpty()) {
                    vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                    vErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A second tap in quick succession is ignored.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The item is read through the parent's adapter, which is the one the position refers to.
        // Items that are neither picture-text nor article entities open nothing.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof TuWenEntity) {
            // Picture-text items open the picture page with their own pvid. Articles open with
            // source "3".
            ActivityUtils.startPictureActivity(getContext(), (TuWenEntity) item, ((TuWenEntity) item).pvid);
        } else if (item instanceof ArticleEntity) {
            ActivityUtils.startArticlePageActivity(getContext(), (ArticleEntity) item, "3");
        }
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vErrorLayout;
    }

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public void onDestroy() {
        // Cancels the last request, if any, before the fragment goes away.
        if (mServant != null) {
            mServant.cancel();
        }
        super.onDestroy();
    }
}
