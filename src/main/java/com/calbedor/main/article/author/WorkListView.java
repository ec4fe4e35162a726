/*
 * Shows one author's works as a paged list, with an overlay for the loading, no-data and
 * load-failed states, and opens the matching page when a row is tapped. Data loads lazily: the
 * first time setUserVisibleHint reports the view as visible, it calls initData, unless
 * setUidAndTypeId has already cleared isFirst. Each request builds a new AuthorDataServant that
 * reports back to onResponse or onFailed, which fill the adapter, update the overlay and store the
 * paging cursor for the next load. setActivity must run before any response arrives, because
 * showData and onFailed use the adapter it creates.
 */
package com.calbedor.main.article.author;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.author.mvp.AuthorContract;
import com.calbedor.main.article.author.servant.AuthorDataServant;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.RadioEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.PageCacheUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;

/**
 * description:作者页作品列表实现类
 */
public class WorkListView extends FrameLayout implements AuthorContract.AuthorListView, RefreshableView.LoadMoreCallback, AdapterView.OnItemClickListener, AbsBaseServant.NetResponseListener {
    /**
     * List starts with pull-to-refresh and load-more off; load-more is turned on only after a
     * response reports that more items exist.
     */
    private AHRefreshableListView vRefreshableView;
    private AHErrorLayout vErrorLayout;
    /**
     * Null until setActivity runs, so onResume checks for null while the response callbacks do
     * not.
     */
    private FirstListAdapter mAdapter;
    /**
     * Guards the one-time initial load; it is cleared either when the load starts or in advance by
     * setUidAndTypeId.
     */
    private boolean isFirst = true;
    //当前请求的majorKey,用于异步接口回调的数据校验
    private int curMajorKey;
    /**
     * Paging cursor, null until the first successful response; a retry after failure resends the
     * cursor from the last success.
     */
    private String mLastId;
    private Activity mActivity;
    /**
     * Replaced on every loadData call; onDestroy releases only the most recent one.
     */
    private AuthorDataServant mServant;
    private int mAutype = 0;
    private String mUid = "";
    private int mTypeId = 0;
    /**
     * Read by showData to decide whether author page-view statistics are restarted after a
     * load-more.
     */
    private boolean isVisibleToUser;

    public WorkListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WorkListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WorkListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Common setup for all three constructors, so inflation and listener wiring happen exactly
     * once per instance.
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.author_work_list, this);
        vRefreshableView = (AHRefreshableListView) findViewById(R.id.author_work_list);
        vRefreshableView.setPullRefreshEnabled(false);
        vRefreshableView.setLoadMoreEnabled(false);
        vRefreshableView.setLoadMoreCallback(this);
        vRefreshableView.setOnItemClickListener(this);
        vErrorLayout = (AHErrorLayout) findViewById(R.id.author_work_list_error);
        // The overlay starts in its loading state, so it shows a spinner until the first response
        // or failure replaces it.
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry from the failure state reloads with the current uid, type and cursor; a
                // first-page failure therefore retries with a null cursor.
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                vErrorLayout.show();
                loadData(mUid, mTypeId, mLastId, mAutype);
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        });
    }

    /**
     * Stores the query parameters used by every later load; call it before the view becomes
     * visible, because it can clear isFirst and so stop the lazy initial load. For example typeId
     * 0 with autype 2 clears it, typeId 0 with autype 1 leaves it set, and typeId 1 with autype 1
     * clears it.
     */
    public void setUidAndTypeId(String uid, int typeId, int autype) {
        this.mUid = uid;
        this.mTypeId = typeId;
        this.mAutype = autype;
        if (mTypeId == 0 && mAutype != 1) {
            isFirst = false;
        }
        if (mTypeId == 1 && mAutype == 1) {
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        RequestUtil.releaseRequest(mServant);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public AHRefreshableListView getRefreshableView() {
        return vRefreshableView;
    }

    /**
     * Asks the adapter to rebind its rows from the current data when the host resumes.
     */
    @Override
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        //如果当前页面可见，且没有进行过数据初始化，则执行初始化操作。
        if(isVisibleToUser && isFirst){
            isFirst = false;
            initData();
        }
    }

    @Override
    public void setActivity(BaseFinalFragmentActivity activity) {
        this.mActivity = activity;
        // Page type and PV type are both set to 258, and the list starts empty so
        // adapter.isEmpty() reads true until the first page arrives.
        mAdapter = new FirstListAdapter(activity);
        mAdapter.setPageType(258);
        mAdapter.setPVType(258);
        mAdapter.setList(new ArrayList());
        vRefreshableView.setAdapter(mAdapter);
    }

    private void initData() {
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setVisibility(VISIBLE);
        loadData(mUid, mTypeId, mLastId, mAutype);
    }

    /**
     * Registers the new servant as listener, then records its key; onResponse drops any callback
     * whose key does not match this latest request.
     */
    private void loadData(String uid, int tpeId, String lastId, int mAutype) {
        mServant = new AuthorDataServant();
        mServant.setNetResponseListener(this);
        mServant.loadDetailData(uid, tpeId, lastId, mAutype);
        curMajorKey = mServant.getMojorKey();
    }

    /**
     * Acts only for LiveVideoEntity items: opens the live page, records history under the given
     * type, and marks the row's image card as read when the row is a FirstItemView holding an
     * ImageCardView.
     */
    private void onClickOfVideo(View itemView, BaseNewsEntity entity,  DBTypeEnum liveVideo) {
        if (entity instanceof LiveVideoEntity) {//直播和轮播
            LiveVideoEntity tempEntity = (LiveVideoEntity) entity;
            SchemaUtil.startLiveVideoPageActivity(mActivity, String.valueOf(tempEntity.id));
            HistoryCache.getInstance().addHistory(tempEntity.id, liveVideo.value());
            if (itemView instanceof FirstItemView) {
                BaseCardView baseCardView = ((FirstItemView) itemView).mBaseCardView;
                if (baseCardView instanceof ImageCardView) {
                    ((ImageCardView) baseCardView).getViewHolder().setReadedState(true);
                }
            }
        }
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        if (!NetUtils.isAvailable()) {
            if(getContext() instanceof AuthorDetailActivity){
                ((AuthorDetailActivity)getContext()).showNetErrorSnackBar();
            }
            vRefreshableView.onLoadMoreComplete();
        } else {
            loadData(mUid, mTypeId, mLastId, mAutype);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PVAuthorUtil.recordArticlePageAuthorNovelClick();

        Object item = parent.getAdapter().getItem(position);
        if (item instanceof BaseNewsEntity) {
            BaseNewsEntity entity = (BaseNewsEntity) item;
            String schema = "";
            if (entity.jumptype == 2) { //外链h5
                SchemaUtil.startInsideBrowserActivity(mActivity, entity.jumpurl, false);
                return;
            } else {
                schema = entity.scheme;
            }
            //scheme跳转
            if (!TextUtils.isEmpty(schema)) {
                Intent itent = new Intent(Intent.ACTION_VIEW);
                itent.setData(Uri.parse(schema));
                IntentHelper.startActivity(mActivity, itent);
            } else { //原生内部跳转
                switch (entity.mediatype) {
                    case 1: //文章
                        ArticleEntity articleEntity = (ArticleEntity) entity;
                        LogUtil.d("articleEntity.newsType: ", articleEntity.newstype + "");
                        ActivityUtils.startArticlePageActivity(mActivity,
                                articleEntity, "20003");
                        break;
                    case 2://说客
                        ActivityUtils.startShuokePageAcitivty(mActivity, entity, "20003");
                        break;
                    case 3://视频
                        ActivityUtils.startVideoPageActivity(mActivity, entity, 2, false);
                        break;
                    case 5: { //贴子
                        if (entity instanceof TieziEntity) {
                            TieziEntity tieziEntity = (TieziEntity) entity;
                            SchemaUtil.startTieziPageActivity(mActivity, tieziEntity, "6");
                        }
                        break;
                    }
                    // Empty carinfo returns before any history is written. Otherwise carinfo is
                    // split on a separator character, history is recorded, and the picture page
                    // opens only when there are at least two parts, the first taken as series id
                    // and the second as spec id.
                    case 6: //图库
                        TuKuEntity tuKuEntity = (TuKuEntity) entity;
                        String indexdetail = tuKuEntity.carinfo;
                        if (TextUtils.isEmpty(indexdetail)) {
                            return;
                        }
                        String[] data = indexdetail.split("\u32a3");
                        ProviderUtil.insertHistoryData(DBTypeEnum.Picture.value() + "",
                                tuKuEntity.id + "", tuKuEntity.title);
                        if (data.length >= 2) {
                            String seriesId = data[0];
                            String specId = data[1];
                            SchemaUtil.startCarPictureViewActivity(mActivity, tuKuEntity.title, seriesId, specId, tuKuEntity.id + "");
                        }
                        break;
                    case 7: //快报
                        KuaiBaoEntity kuaiBaoEntity = (KuaiBaoEntity) entity;
                        ActivityUtils.startBulletinPageActivity(mActivity, kuaiBaoEntity.id, kuaiBaoEntity.state, "");
                        break;
                    case 10: //图文
                        TuWenEntity tuWenEntity = (TuWenEntity) entity;
                        ActivityUtils.startPictureActivity(mActivity, tuWenEntity, "");
                        break;
                    case 11: //口碑
                        ActivityUtils.startKoubeiDetailActivity(mActivity, (KouBeiEntity) entity);
                        break;
                    // Types 12 to 15 all open the same page with source 20006.
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        ActivityUtils.startUchuangPageActivity(mActivity, entity, "20006", false);
                        break;
                    case 17://电台
                        if (entity instanceof RadioEntity) {
                            RadioEntity tempEntity = (RadioEntity) entity;
                            SchemaUtil.startRadioProgramListActivity(mActivity, tempEntity);
                            HistoryCache.getInstance().addHistory(tempEntity.id, DBTypeEnum.FeedRadio.value());
                        }
                        break;
                    // Live and replay items share onClickOfVideo and differ only in the history
                    // type recorded.
                    case 20://直播
                        onClickOfVideo(view, entity, DBTypeEnum.LiveVideo);
                        break;
                    case 21://轮播
                        onClickOfVideo(view, entity, DBTypeEnum.REPLAY_VIDEO);
                        break;
                    case 24://平台话题
                        SchemaUtil.startPlatformTopicPageActivity(mActivity, String.valueOf(entity.id));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom eDataFrom, Object tag) {
        // Stale responses from an earlier servant are ignored, and data that is not a
        // WorkListResult is dropped silently.
        if(curMajorKey != majorKey)return;
        if(data instanceof WorkListResult){
            WorkListResult entity = (WorkListResult) data;
            showData(entity);
        }
    }

    public void showData(WorkListResult entity) {
        // An empty adapter means this is the first page: an empty result shows the no-data
        // overlay, otherwise the list is initialised. Later pages are appended instead.
        vRefreshableView.setLoadMoreEnabled(entity.isLoadMore);
        if (mAdapter.isEmpty()) {
            if (entity.resourceList.isEmpty()) {
                vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                vErrorLayout.setVisibility(VISIBLE);
            } else {
                vErrorLayout.setVisibility(View.GONE);
                vRefreshableView.onLoadMoreComplete();
                mAdapter.initData(entity.resourceList);
            }
        } else {
            mAdapter.loadMoreData(entity.resourceList);
            vErrorLayout.setVisibility(View.GONE);
            vRefreshableView.onLoadMoreComplete();

            //加载更多后重新开始作者页浏览统计
            if (isVisibleToUser) {
                PVAuthorUtil.pvAuthorEnd();
                PVAuthorUtil.pvAuthorStart(false);
            }
        }
        //下载作者其他作品页面数据
        PageCacheUtil.downloadNewsPageDataWithList(entity, "20003");
        // The cursor is advanced only after a successful response, so the next load-more continues
        // from the last item shown.
        mLastId = entity.lastid;
        resetListViewState(entity.isLoadMore);
    }

    @Override
    public void onFailed(int majorKey, AHError error, Object tag) {
        // A failure before any data is shown turns the overlay into the retry state. Once items
        // exist, the overlay is hidden and the footer is released, so the list stays usable and
        // the next scroll can request again.
        if (mAdapter.isEmpty()) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
            vErrorLayout.setVisibility(VISIBLE);
            return;
        } else {
            vErrorLayout.setVisibility(View.GONE);
            vRefreshableView.onLoadMoreComplete();
        }
    }

    /**
     * When no more items exist, the footer shows the no-more message and auto and manual load-more
     * are both turned off; otherwise the plain footer is shown and both are turned on.
     */
    private void resetListViewState(boolean isLoadMore) {
        if (!isLoadMore) {
            vRefreshableView.showFooterInfoNoMore();
            vRefreshableView.setAutoLoadMore(false);
            vRefreshableView.setLoadMoreEnabled(false);
        } else {
            vRefreshableView.showFooter(false);
            vRefreshableView.setAutoLoadMore(true);
            vRefreshableView.setLoadMoreEnabled(true);
        }
    }
}
