/*
 * Shows one user's small videos in a pull-to-refresh list, two to a row, and keeps a copy of the
 * loaded pages in a local cache. initBundle decides whether the viewer owns the profile, initView
 * finds and styles the views, and onActivityCreated attaches the adapter and starts the first
 * refresh. Every load goes through loadListData: its response handler replaces or appends adapter
 * rows, moves the mLastId cursor, turns paging on or off through checkData, and picks the empty or
 * error view through setErrorLayoutState. Cache writes run one at a time on a single-thread
 * executor that owns cacheData and is shut down in onDestroy.
 */
package com.calbedor.heycar.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.MySmallVideoAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.commonbase.component.UpdateUserInfoPresenter;
import com.calbedor.heycar.commonbase.interfaces.IupdateUserInfo;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.servant.GetUserVideoServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.video.record.AHVideoRecordActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterVideoFragment extends HCBaseFragment implements RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, IupdateUserInfo {

    /**
     * One key serves both the servant's cache and the JSON written by writeDataToCache and
     * deleteCache, so the servant sees what this fragment stores.
     */
    public static final String CacheKey = "heycar_small_video";

    /**
     * Paging cursor: the id of the last video received. Load-more requests send it, and refreshes
     * send 0 instead.
     */
    private int mLastId = 0;
    /**
     * Set when the adapter is empty after a load. onResume uses it to try again.
     */
    private boolean mIsNoData = false;
    private ParallaxListView vAHRefreshableListView;
    private int mUserId;
    private MySmallVideoAdapter mListAdapter;
    private GetUserVideoServant mListServant;
    private View mContentView;
    private AHErrorLayout mErrorLayout;
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTv;
    private TextView mOthersNoDataTv;
    /**
     * True when no user is logged in or the logged-in id differs from the uid argument. It chooses
     * the empty-state text and the last request argument (0 for others, 1 for self).
     */
    private boolean mIsOther;

    private final int PAGE_SIZE = 20;

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time in milliseconds of the last click accepted by isFast. It starts at 0, so the first
     * click always passes.
     */
    private long lastClickTime = 0L;

    /**
     * Touched only inside tasks on executor. Because that executor has a single thread, these
     * tasks run in submission order and never at the same time.
     */
    private List<SmallVideoEntity> cacheData = new ArrayList<SmallVideoEntity>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public UserCenterVideoFragment() {
    }

    /**
     * Factory that passes the user id through the arguments Bundle, which initBundle reads back
     * under the same "uid" key.
     */
    public static UserCenterVideoFragment get(int uid) {
        UserCenterVideoFragment fra = new UserCenterVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public void initBundle() {
        super.initBundle();
        // Without arguments, mUserId stays 0 and mIsOther stays false.
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getInt("uid");
            //判断是否是其他用户
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo != null && userInfo.userid == mUserId) {
                mIsOther = false;
            } else {
                mIsOther = true;
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs vAHRefreshableListView to be set already by initView, or these calls throw
        // NullPointerException.
        mListAdapter = new MySmallVideoAdapter(getActivity());
        vAHRefreshableListView.setAdapter(mListAdapter);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        // The first load is a refresh, so it asks for the page starting at cursor 0.
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.other_owner_dynamic;
    }

    @Override
    public void initView(View v) {
        // Registers this fragment so that updateUserInfoList can trigger a refresh later.
        UpdateUserInfoPresenter.getInstance().setUpdateUserPresenter(this);
        vAHRefreshableListView = (ParallaxListView) v.findViewById(R.id.article_list_ahpullview);
        if (vAHRefreshableListView instanceof MagicRefreshableListView) {
            ((MagicRefreshableListView) vAHRefreshableListView).setMagic(true);
        }
        int width = ScreenUtils.dpToPxInt(getContext(), 3);
        // Load-more stays off until a response with isloadmore greater than 0 reaches checkData.
        vAHRefreshableListView.setLoadMoreEnabled(false);
        vAHRefreshableListView.setDivider(new ColorDrawable(Color.WHITE));
        vAHRefreshableListView.setDividerHeight(width);
        vAHRefreshableListView.setBackgroundColor(getResources().getColor(R.color.color09));
        mErrorLayout = (AHErrorLayout) v.findViewById(R.id.aherrorlayout);
        mErrorLayout.setVisibility(View.VISIBLE);
        // The loading state shows until the first response or failure reaches setErrorLayoutState.
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        mNoDataLayout = (LinearLayout) v.findViewById(R.id.layout_no_data);
        mNoDataTv = (TextView) v.findViewById(R.id.tv_nodata);
        mOthersNoDataTv = (TextView) v.findViewById(R.id.tv_others_nodata);
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Retries from the error and no-data states send isDown false, so they ask for the
                // page after mLastId rather than refreshing.
                loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }
        });
        mNoDataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFast drops taps that come within MIN_CLICK_DELAY_TIME of the last accepted
                // one, so a quick double tap opens the recorder only once.
                if (!isFast()) {
                    Intent intent = new Intent(getContext(), AHVideoRecordActivity.class);
                    intent.putExtra("targetpage", "autohome://article/publishsmallvideo");
                    intent.putExtra("source", "2");
                    intent.putExtra("detail_source", "5");
                    getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    @Override
    public boolean onLoadMore(boolean isManual) {
        // Returning true tells the list view that the request has been handled.
        loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        return true;
    }

    @Override
    public boolean onPullToRefresh(boolean isManual) {
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        return true;
    }

    private void loadListData(final boolean isDown, AHBaseServant.ReadCachePolicy readCachePolicy, boolean readCacheIfNoNet) {
        // The servant is built once and reused. Its listener is replaced on every call, and only
        // the newest one receives responses.
        if (mListServant == null) {
            mListServant = new GetUserVideoServant(CacheKey);
            mListServant.setClearListener(false);
        }
        mListServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object response, EDataFrom dataFrom, Object addition) {
                // Drops responses whose key does not match the servant's current major key.
                if (majorKey == mListServant.getMojorKey()) {
                    // addition is read as a Boolean page direction. Any other type would throw
                    // ClassCastException.
                    boolean isDown = (Boolean) addition;
                    if (isDown) {
                        vAHRefreshableListView.onRefreshComplete();
                        if (response != null) {
                            SmallVideoListResult result = (SmallVideoListResult) response;
                            if (result.list != null && !result.list.isEmpty()) {
                                // The cursor is taken from the last item before the list is
                                // paired. With ids 50, 47 and 41, the next load-more sends 41.
                                mLastId = result.list.get(result.list.size() - 1).id;
                                mListAdapter.setList(dataGroup(result.list, null));
                                //删除历史记录，写入第一页
                                writeDataToCache(true,result.list);
                            } else {
                                mListAdapter.setList(new ArrayList<SmallVideoGroupEntity>());
                                // An empty refresh result also clears the cache, so stale pages
                                // are not shown from it.
                                deleteCache();
                            }
                            checkData(result);
                        }
                        // Runs even when response is null, so the empty or error view still gets
                        // updated.
                        setErrorLayoutState(true, true);

                    } else {
                        vAHRefreshableListView.onLoadMoreComplete();
                        if (response != null) {
                            SmallVideoListResult result = (SmallVideoListResult) response;
                            if (result.list != null && !result.list.isEmpty()) {
                                mLastId = result.list.get(result.list.size() - 1).id;
                                // dataGroup is called with null here too, so an appended page
                                // starts new rows even when the previous page ended with a
                                // half-filled row.
                                mListAdapter.addList(dataGroup(result.list, null));
                                writeDataToCache(false,result.list);
                            }
                            checkData(result);
                        }
                        setErrorLayoutState(true, false);
                    }
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object addition) {
                if (getContext() != null) {
                    // getContext() returns null once the fragment is detached, and this guard
                    // skips both the toast and the view updates in that case.
                    AHToastUtil.makeText(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e").show();
                    if (majorKey == mListServant.getMojorKey()) {
                        boolean isDown = (Boolean) addition;
                        if (isDown) {
                            vAHRefreshableListView.onRefreshComplete();
                            setErrorLayoutState(false, true);
                        } else {
                            vAHRefreshableListView.onLoadMoreComplete();
                            setErrorLayoutState(false, false);
                        }
                    }
                }
            }
        });
        if (isDown) {
            // Refresh: the cursor is 0 and at most PAGE_SIZE (20) items are requested. The last
            // argument tells the servant whether the viewer is the owner.
            mListServant.getData(isDown, readCachePolicy, readCacheIfNoNet, mUserId, 0, PAGE_SIZE, mIsOther ? 0 : 1);
        } else {
            mListServant.getData(isDown, readCachePolicy, readCacheIfNoNet, mUserId, mLastId, PAGE_SIZE, mIsOther ? 0 : 1);
        }
    }

    private void setErrorLayoutState(boolean isRequestSuccess, boolean isDown) {
        if (isRequestSuccess) {
            // On a successful refresh, an empty adapter shows the no-data layout. The owner sees
            // the tappable record prompt and other viewers see the plain text.
            if (isDown) {
                if (mListAdapter.getCount() == 0) {
                    mIsNoData = true;
                    if (mIsOther) {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        mErrorLayout.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mNoDataTv.setVisibility(View.GONE);
                        mOthersNoDataTv.setVisibility(View.VISIBLE);
                    } else {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        mErrorLayout.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mNoDataTv.setVisibility(View.VISIBLE);
                        mOthersNoDataTv.setVisibility(View.GONE);
                    }
                } else {
                    mIsNoData = false;
                    if (mIsOther) {
                        mErrorLayout.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.GONE);
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Load-more never shows the empty layout, but it still records whether the list is
                // empty so onResume can retry.
                mIsNoData = mListAdapter.getCount() == 0;
                mErrorLayout.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
            }
        } else {
            // A failed load shows the fail layout only when nothing is listed. If rows are already
            // shown, they stay and only the toast appears.
            if (mListAdapter.getCount() == 0) {
                mIsNoData = true;
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                mErrorLayout.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
            }
        }

    }

    private void checkData(SmallVideoListResult merge) {
        // isloadmore greater than 0 turns on the footer, auto load and manual load-more. Zero or a
        // null result turns all three off.
        if (merge != null && merge.isloadmore > 0) {
            vAHRefreshableListView.showFooter(true);
            vAHRefreshableListView.setAutoLoadMore(true);
            vAHRefreshableListView.setLoadMoreEnabled(true);
        } else {
            vAHRefreshableListView.setAutoLoadMore(false);
            vAHRefreshableListView.showFooter(false);
            vAHRefreshableListView.setLoadMoreEnabled(false);
        }
        // Both completion calls run whatever the direction, so neither the refresh nor the
        // load-more indicator stays spinning.
        vAHRefreshableListView.onRefreshComplete();
        vAHRefreshableListView.onLoadMoreComplete();
    }

    /**
     * 数据分组
     */
    private List<SmallVideoGroupEntity> dataGroup(List<SmallVideoEntity> list, List<SmallVideoGroupEntity> listGroup) {
        // Pairs videos into rows of two, filling left and then right. Five videos A to E give the
        // rows [A,B], [C,D] and [E,null].
        if (listGroup == null) {
            listGroup = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            SmallVideoEntity object = list.get(i);
            SmallVideoGroupEntity item = null;
            if (!listGroup.isEmpty()) {
                SmallVideoGroupEntity temp = listGroup.get(listGroup.size() - 1);
                // Only a row whose right slot is empty takes the next video. Otherwise a new row
                // is started with it on the left.
                if (temp.right == null) {
                    item = temp;
                }
            }
            if (item == null) {
                item = new SmallVideoGroupEntity();
                item.left = object;
                listGroup.add(item);
            } else {
                item.right = object;
            }
        }
        return listGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only after a load left the list empty. It sends isDown false, so the request
        // uses the current mLastId.
        if (mIsNoData) {
            loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, writeDataToCache and deleteCache return early instead of submitting
        // tasks that the executor would reject.
        executor.shutdown();
    }

    @Override
    public void updateUserInfoList() {
        //修改用户信息，刷新接口
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
    }

    public boolean isFast() {
        boolean flag = true;
        // Example: lastClickTime is 1000 and now is 2500. The gap of 1500 exceeds 1000, so the
        // click is recorded and false is returned. A tap at 2800 then gives a gap of 300 and
        // returns true.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    private void writeDataToCache(final boolean isPullRefresh, final List<SmallVideoEntity> result) {
        // Empty results are not written. This keeps a load-more with no items from rewriting an
        // unchanged cache.
        if (result == null || result.isEmpty() || executor.isShutdown()) {
            return;
        }
        Runnable run = new Runnable() {
            public void run() {
                try {
                    if (isPullRefresh) {
                        // A refresh drops the earlier pages, and load-more appends, so cacheData
                        // mirrors what the adapter has received since the last refresh.
                        cacheData.clear();
                    }
                    cacheData.addAll(result);
                    JSONObject root = new JSONObject();

                    JSONObject jResult = new JSONObject();
                    JSONArray jlist = new JSONArray();
                    for (SmallVideoEntity item : cacheData) {
                        // Each item is rebuilt from its stored jsonString. A malformed string
                        // throws, and the catch below then skips writing the cache for that run.
                        jlist.put(new JSONObject(item.jsonString));
                    }
                    jResult.put("list", jlist);

                    // Wraps the list in a returncode, message and result envelope before writing
                    // it with -1 as the last writeCache argument.
                    root.put("returncode", 0);
                    root.put("message", "");
                    root.put("result", jResult);
                    String jsonResult = root.toString();
                    AHCache.writeCache(CacheKey, jsonResult, -1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        executor.execute(run);
    }

    private void deleteCache() {
        if (executor.isShutdown()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes an empty JSON object, "{}", under the same key in place of the cached
                    // list.
                    cacheData.clear();
                    JSONObject root = new JSONObject();
                    String result = root.toString();
                    AHCache.writeCache(CacheKey, result, -1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        executor.execute(run);
    }

}
