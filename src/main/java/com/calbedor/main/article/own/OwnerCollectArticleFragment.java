/*
 * Shows the user's saved favourites of one content kind (set by the "fromFlag" argument, News by
 * default) in a pull-to-refresh list. The list is filled through a FavoritePresenter, which calls
 * back updateList. A host screen drives edit mode by broadcasting commands on an action specific
 * to the kind; the fragment answers on a shared communication action with edit-button visibility
 * and selection counts. Deleting writes cancel records through ProviderUtil, and only the last
 * record of a batch uses the sync variant. Page-view tracking begin and end calls are kept paired
 * through pvPreType across resume, pause and visibility changes.
 */
package com.calbedor.main.article.own;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.own.favorite.FavoritePresenter;
import com.calbedor.main.article.own.favorite.FavoritePresenterImpl;
import com.calbedor.main.article.own.favorite.FavoriteView;
import com.calbedor.main.article.pvpoint.PVArticleCollectUtil;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.List;

/**
 * Acts as the presenter's view (updateList, showTopTips), supplies the top tip view for
 * TipViewController, handles list clicks, and hides the snackbar while scrolling.
 */
public class OwnerCollectArticleFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, FavoriteView
        , RefreshableTopViewHolder, AbsListView.OnScrollListener
{
    public static final String TAG = "OwnerCollectArticleFragment";

    /**
     * When a result comes back with this request code, onActivityResult reloads the favourites
     * from local data.
     */
    public static final int REQUEST_CODE_ARTICLE = 1006;

    public int page = 1;
    public int pageSize = 50;
    /**
     * Recomputed after a delete; with pageSize 50, a totalNum of 120 gives a totalPage of 3, and
     * the footer is shown while page is below totalPage.
     */
    public int totalNum; //总数量
    public int totalPage; //总共页数

    private FavoritePresenter mPresenter;

    // viewHolder
    private AHErrorLayout vErrorLayout;
    private ParallaxListView vList; // 列表
    private RefreshableTopView vRefreshableTopView;

    private OwnerArticleAdapter mAdapter;

    /**
     * Set to true only by a pull-down refresh and cleared in updateList; while it is true,
     * "changeEditState" commands are ignored, and a logged-in refresh restarts page-view tracking.
     */
    private boolean isRefresh = false;

    /**
     * DBTypeEnum value for the content kind; it picks the receiver action, the empty and delete
     * tips, the page opened on click, the tracking calls, and the "from" extra on outgoing
     * broadcasts.
     */
    private int mFrom = DBTypeEnum.News.value();

    //打点使用
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    /**
     * Starts as END, so the first visible resume begins tracking; the checks against it stop begin
     * or end from being sent twice when onResume and setUserVisibleHint both fire.
     */
    private int pvPreType = PV_TYPE_END;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFrom = getArguments().getInt("fromFlag", DBTypeEnum.News.value());
        }
        // The presenter is bound to this view and this kind; every later syncData or loadData
        // result comes back through updateList.
        mPresenter = new FavoritePresenterImpl(this, mFrom);

        registerUIReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments in a pager resume even when hidden, so only the fragment the user can see
        // starts tracking.
        if (getUserVisibleHint() && pvPreType != PV_TYPE_BEGIN) {
            PvOwnerUtil.beginPvFavoriteFragmentPV(mFrom);
            pvPreType = PV_TYPE_BEGIN;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && pvPreType != PV_TYPE_END) {
            PvOwnerUtil.endPvFavoriteFragmentPV(mFrom);
            pvPreType = PV_TYPE_END;
        }
    }

    /**
     * Listens on an action tied to this fragment's kind, with the default category, so each kind's
     * fragment receives only its own commands; nothing is registered when there is no activity
     * yet.
     */
    private void registerUIReceiver() {
        Activity ctx = getActivity();
        if (ctx != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(obtainUIReceiverAction());
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // The commands delete favourites, so only this app may send them. The
            // RECEIVER_NOT_EXPORTED overload only exists from API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(mBroadcastReceiver, intentFilter);
            }
        }
    }

    /**
     * Any kind other than ShuoKe and Video shares the News action.
     */
    private String obtainUIReceiverAction() {
        String result;
        if (mFrom == DBTypeEnum.News.value()) {
            result = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_NEWS";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            result = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_SHUOKE";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            result = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_VIDEO";
        } else {
            result = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_NEWS";
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.owner_collect_article, container, false);
        initView(root);
        return root;
    }

    /**
     * The list starts hidden behind the loading state, and updateList later picks which of the two
     * is shown; the retry actions in both the failure and no-data states resync from page 1.
     */
    private void initView(View root) {
        vRefreshableTopView = (RefreshableTopView) root.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vErrorLayout = (AHErrorLayout) root.findViewById(R.id.owner_collect_article_errorlayout);
        String noContentTips = obtainNoContentTips();
        vErrorLayout.setNoDataContent(noContentTips);
        vErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                mPresenter.syncData(1);
            }

            @Override
            public void onNoDataStatusAction(View view) {
                mPresenter.syncData(1);
            }
        });
        vList = (ParallaxListView) root.findViewById(R.id.owner_collect_article_list);
        vList.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                // A pull on the list hides any snackbar shown by the enclosing screen.
                ViewUtils.snackBarHide(OwnerCollectArticleFragment.this);
            }
        });
        View vListFoot = View.inflate(getActivity(), R.layout.collect_list_foot_layout, null);
        // The footer is added as not selectable, and onItemClick also ignores its position, which
        // equals the adapter count.
        vList.getListView().addFooterView(vListFoot, null, false);
        vList.setFooterDividersEnabled(false);
        // Load-more is off, so onLoadMore only matters for its no-network branch.
        vList.setLoadMoreEnabled(false);
        mAdapter = new OwnerArticleAdapter(getActivity());
        vList.setAdapter(mAdapter);
        vList.setOnRefreshListener(mOnRefreshListener);
        vList.setOnItemClickListener(this);
        vList.setVisibility(View.GONE);
        vList.setOnScrollListener(this);
    }

    private String obtainNoContentTips() {
        String result;
        if (mFrom == DBTypeEnum.News.value()) {
            result = "暂无收藏文章";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            result = "暂无收藏说客";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            result = "暂无收藏视频";
        } else {
            result = "暂无收藏文章";
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(null);
        // 4: 加载中
        vErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vErrorLayout.setVisibility(View.VISIBLE);
        // A logged-in user with a network fetches page 1 from the server; otherwise the presenter
        // loads what is stored locally.
        if (UserHelper.isLogin() && NetUtils.isAvailable()) {
            mPresenter.syncData(1);
        } else {
            mPresenter.loadData();
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vErrorLayout;
    }

    /**
     * A pull-down without a network shows a tip and completes the refresh at once so the spinner
     * stops; otherwise it marks the refresh and syncs page 1 from the server.
     */
    private RefreshableView.OnRefreshListener mOnRefreshListener = new RefreshableView.OnRefreshListener() {
        @Override
        public void onRefresh() {//下拉
            if (getActivity() != null && !NetUtil.CheckNetState(getActivity())) {
                // 网络没有连接
                showTopTips("当前网络不可用,请检查网络设置", 2000);
                vList.onRefreshComplete();
                return;
            }
            isRefresh = true;
            mPresenter.syncData(1);
        }

        @Override
        public void onLoadMore() {//上拉
            if (getActivity() != null && !NetUtil.CheckNetState(getActivity())) {
                // 网络没有连接
                showTopTips("当前网络不可用,请检查网络设置", 2000);
                vList.onLoadMoreComplete();
                return;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mAdapter.getCount()) {
            CarNewsEntity entity = (CarNewsEntity) mAdapter.getItem(position);
            if (entity != null) {
                if (mAdapter.isShowRadio()) {  //根据状态
                    mAdapter.setSelectedRecord(entity);
                    updateSelectedUi();
                } else {
                    if (mFrom == DBTypeEnum.News.value()) {
                        if (entity.getTypeId() == 2) {
                            SchemaUtil.startPictureTextPageActivity(getActivity(), entity.getId(), entity.getImgURL(), entity.getTitle(), entity.getPublishtime()
                                    , entity.getNewstype(), entity.getReplyCount() + ""
                            );
                        } else {
                            ActivityUtils.startArticlePageActivity(getContext(),entity.getId(),"9");
                        }
                    } else if (mFrom == DBTypeEnum.Video.value()) {
                        ActivityUtils.startVideoPageActivity(getContext(), entity.getId(), 8);
                    } else {
                        ActivityUtils.startShuokePageAcitivty(getContext(),entity.getId(),"9");
                    }
                }
            }
        }
    }

    /**
     * 收藏编辑
     */
    private boolean collectEdit() {
        boolean result;
        if (((OwnerArticleAdapter) mAdapter).mList.size() > 0) {  //有数据才允许编辑
            result = true;

            mAdapter.setShowRadio(true);
            mAdapter.notifyDataSetChanged();
            vList.setPullRefreshEnabled(false);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 删除收藏
     */
    private boolean collectDelete() {
        boolean result;
        if (mAdapter.getSelectedCount() == 0) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, obtainNoDeleteTips());
            result = false;
        } else {
            List<CarNewsEntity> tempNews = mAdapter.getIsSelected();
            final int size = tempNews.size();
            for (int i = 0; i < size; i++) {
                CarNewsEntity temp = tempNews.get(i);
                if (temp != null) {
                    deleteData(temp.getId(), i == size - 1);
                    ((OwnerArticleAdapter) mAdapter).mList.remove(temp);
                }
            }
            // This must run while the selection is still held, because it subtracts the selected
            // count from totalNum before clearing the selection.
            updateUINewsForDelData(false);
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_SUCCESS, "删除成功");

            PVArticleCollectUtil.createPvParamsForUserBehavior(12, 0, 0, 0, 0);

            // Sends message 6 to _handler only after the last item has been removed.
            if (((OwnerArticleAdapter) mAdapter).mList.size() == 0) {
                _handler.sendEmptyMessage(6);
            }
            result = true;
        }
        return result;
    }

    private String obtainNoDeleteTips() {
        String result;
        if (mFrom == DBTypeEnum.News.value()) {
            result = "请选择需要删除的文章";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            result = "请选择需要删除的说客";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            result = "请选择需要删除的视频";
        } else {
            result = "请选择需要删除的文章";
        }
        return result;
    }

    /**
     * 全选
     */
    private void selectAll() {
        if (mAdapter != null) {
            mAdapter.setSelectAll();
        }
        // Marks every row, then broadcasts the collectdelete action; the receiver follows this
        // with updateSelectedAllUi so the host gets the new count.
        Intent intent = new Intent("com.calbedor.main.me.collectdelete");
        getActivity().sendBroadcast(intent);
    }

    private void unSelectAll() {
        if (mAdapter != null) {
            mAdapter.setUnSelectAll();
        }
        Intent intent = new Intent("com.calbedor.main.me.collectdelete");
        getActivity().sendBroadcast(intent);
    }

    private int getTotalCount() {
        // Counts the rows held by the adapter, or 0 before the adapter exists.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * 取消编辑状态
     */
    private void collectCancel() {
        // Leaves edit mode by clearing the selection, hiding the radio buttons and turning pull
        // refresh back on; nothing happens before the adapter exists.
        if (mAdapter != null) {
            mAdapter.clearSelect();
            mAdapter.setShowRadio(false);
            mAdapter.notifyDataSetChanged(); //去掉checkbox
            vList.setPullRefreshEnabled(true);
        }
    }

    /**
     * 执行删除数据
     *
     * @param id     文章或者说客id
     * @param isSync 是否为批量删除中的最后一个，是则同步
     */
    private void deleteData(int id, boolean isSync) {
        DBFavoritesEntity faDbEntity = new DBFavoritesEntity();
        faDbEntity.setTypeId(mFrom);
        faDbEntity.setContentId(id);
        faDbEntity.setAction(1); // 取消
        faDbEntity.setIsSync(0);
        if (isSync) {
            ProviderUtil.updateSyncFavoriteInfoAsync(faDbEntity, null);
        } else {
            ProviderUtil.updateFavoriteInfoAsync(faDbEntity, null);
        }
    }

    /**
     * 删除后更新列表状态
     *
     * @param isAll
     */
    private void updateUINewsForDelData(boolean isAll) {
        // With isAll set, the total is taken from the rows that remain; otherwise the current
        // selection size is subtracted. For example, 120 minus 5 selected gives 115, and 115 % 50
        // = 15 is not 0, so totalPage = 2 + 1 = 3.
        totalNum = isAll ? ((OwnerArticleAdapter) mAdapter).mList.size() : totalNum - mAdapter.getSelectedCount();
        totalPage = totalNum % pageSize == 0 ? totalNum / pageSize : totalNum / pageSize + 1;
        // The footer is only adjusted while rows remain: it is shown when page is below totalPage.
        if (((OwnerArticleAdapter) mAdapter).mList.size() > 0) {
            // 根据当前page即        判断是否需要加载更多
            if (page >= totalPage) {
                vList.showFooter(false);
            } else {
                vList.showFooter(true);
            }
        }
        mAdapter.clearSelect();
        mAdapter.setShowRadio(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ARTICLE) {
            // Reloads from local data, so a favourite changed on the opened page shows up here
            // without a server sync.
            mPresenter.loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, it tells the host whether to show the edit
        // button, based on whether the adapter has rows.
        if (getUserVisibleHint()) {
            setEditVisibility((mAdapter != null && mAdapter.getCount() > 0));
        }
        // Tracking is only touched once the fragment is attached, using the same pvPreType pairing
        // as onResume and onPause.
        if (isAdded()) {
            if (isVisibleToUser) {
                if (pvPreType != PV_TYPE_BEGIN) {
                    PvOwnerUtil.beginPvFavoriteFragmentPV(mFrom);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else {
                if (pvPreType != PV_TYPE_END) {
                    PvOwnerUtil.endPvFavoriteFragmentPV(mFrom);
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Activity activity = getActivity();
        if (activity != null) {
            // Pairs with the registration in onCreate; the presenter is then released and cleared.
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    /**
     * Read by the receiver so that a request to enter edit mode is ignored during a pull-down
     * refresh.
     */
    public boolean isRefreshState() {
        return isRefresh;
    }

    public AHRefreshableListView getAHRefreshableListView() {
        return vList;
    }

    @Override
    public void showTopTips(String tip, long delayedTime) {
        Activity ctx = getActivity();
        if (ctx != null && getUserVisibleHint()) {
            TipViewController.showTip(this, tip, 2000);
        }
    }

    @Override
    public void updateList(final List<CarNewsEntity> carNewsEntityList) {
        Activity activity = getActivity();
        if (activity != null && isAdded() && !isRemoving()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //刷新后重新开始打点
                    if (isRefresh && UserHelper.isLogin()) {
                        PvOwnerUtil.endPvFavoriteFragmentPV(mFrom);
                        PvOwnerUtil.beginPvFavoriteFragmentPV(mFrom);
                    }
                    // Ends any pull-refresh animation and clears the refresh flag, whether the
                    // data came from a refresh or not.
                    vList.onRefreshComplete();
                    isRefresh = false;

                    ((OwnerArticleAdapter) mAdapter).mList.clear();
                    boolean isNull = ListUtils.equalsNull(carNewsEntityList);
                    // Only the visible fragment tells the host whether the edit button should
                    // show.
                    if (isAdded() && getUserVisibleHint()) {
                        /*大于0个收藏*/
                        setEditVisibility(!isNull);
                    }
                    if (!isNull) {
                        ((OwnerArticleAdapter) mAdapter).mList.addAll(carNewsEntityList);
                        // 根据当前page即判断是否需要加载更多
                        boolean showFooter = page < totalPage;
                        vList.showFooter(showFooter);
                        vList.setVisibility(View.VISIBLE);
                        vErrorLayout.setVisibility(View.GONE);
                    } else {
                        // 6: 无数据
                        vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
                        vErrorLayout.setVisibility(View.VISIBLE);
                        vList.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Commands are acted on only while this fragment is visible, so a hidden fragment of the same
     * kind leaves its state alone. The "type" extra picks the command: cancel edit, enter edit,
     * report the count, select all, unselect all, delete, or re-enable pull refresh.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) {
                String type = intent.getStringExtra("type");
                LogUtil.v(TAG, "==club===PluginCommunicationBroadcast===type=" + type);
                if (type.equals("collectCancel")) {
                    collectCancel();
                } else if (type.equals("changeEditState")) {
                    if (!isRefreshState()) {
                        // After edit mode is entered, the host is told with "performanceEditState"
                        // so it can switch its own controls.
                        if (collectEdit()) {
                            //设置不可刷新
                            vList.setPullRefreshEnabled(false);
                            //设置称可编辑状态
                            setEditEnable();
                        }
                    }
                } else if (type.equals("getTotalCount")) {
                    if (isAdded() && getUserVisibleHint()) {
                        setEditVisibility(getTotalCount() > 0);
                    }
                } else if (type.equals("selectAll")) {
                    selectAll();
                    updateSelectedAllUi();
                } else if (type.equals("unSelectAll")) {
                    unSelectAll();
                } else if (type.equals("collectDelete")) {
                    collectDelete();
                } else if (type.equals("pullRefreshEnabled")) {
                    vList.setPullRefreshEnabled(true);
                }
            }
        }
    };

    /**
     * Each outgoing message uses the shared communication action, with "from" set to this kind as
     * a string so the host can tell the fragments apart; this one has type "performanceEditState".
     */
    private void setEditEnable() {
        Activity ctx = getActivity();
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "performanceEditState");
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Sends type "editButtonState" with "isShow", telling the host whether to show the edit
     * button.
     */
    private void setEditVisibility(boolean visibility) {
        Activity ctx = getActivity();
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "editButtonState");
            intent.putExtra("isShow", visibility);
            ctx.sendBroadcast(intent);
        }
    }

    //设置文字的显示隐藏
    private void updateSelectedAllUi() {
        Activity ctx = getActivity();
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "selectAllState");
            intent.putExtra("selectCount", mAdapter == null ? 0 : mAdapter.getSelectedCount());
            ctx.sendBroadcast(intent);
        }
    }

    //设置文字的显示隐藏
    private void updateSelectedUi() {
        Activity ctx = getActivity();
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "setDeleteBtnText");
            intent.putExtra("selectCount", mAdapter == null ? 0 : mAdapter.getSelectedCount());
            intent.putExtra("totalCount", getTotalCount());//记录总数，用于删除之后，可以判断隐藏不显示
            ctx.sendBroadcast(intent);
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lets ViewUtils hide the snackbar based on the first visible row.
        ViewUtils.snackBarHide(this, absListView, firstVisibleItem);
    }
}
