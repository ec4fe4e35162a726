/*
 * Shows a two-column list of short videos that pages its data from the network, keeps the loaded
 * entries in a cache, and shows the progress of a video upload. Network results reach the listener
 * set in loadListData, which pairs videos into rows via dataGroup, hands the rows to
 * SmallVideoListAdapter, stores the next page cursor in mLastId, and queues a rewrite of the cache
 * on a single-thread executor. Two activity broadcasts link the list to a player screen: one
 * scrolls to the row of a played video, the other asks for another page and gets a finish
 * broadcast back. An upload listener registered with SmallVideoPublishSingleton switches among
 * progress, success and error overlay views on the main thread. onCreateView must run before
 * onActivityCreated, which wires the adapter and callbacks onto the views found in initView and
 * starts the first load.
 */
package com.calbedor.main.article.smallvideo.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.presenter.SmallVideoPublishSingleton;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.main.article.smallvideo.SmallVideoPvUtils;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.video.record.AHVideoRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 小视频列表
 */
public class SmallVideoListFragment extends BaseFragment
        implements RefreshableTopViewHolder, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, View.OnClickListener {

    /**
     * Log tag used by every Log call in this fragment.
     */
    private String TAG = "svlist";

    /**
     * 下拉刷新的控件
     */
    private RefreshableTopView vRefreshableTopView;

    /**
     * Rows are SmallVideoGroupEntity pairs of up to two videos; this fragment is its
     * pull-to-refresh and load-more callback.
     */
    private ParallaxListView vAHRefreshableListView;

    private AHErrorLayout vAHErrorLayout;

    /**
     * Created lazily by the first loadListData and set to null in onDestroyView; its major key
     * filters which responses this fragment handles.
     */
    private SmallVideoListServant mListServant;
    private SmallVideoListAdapter mListAdapter;

    /**
     * Held as a field so the pull action can call notifyPerformAnim on the same instance that is
     * installed as the list's scroll listener.
     */
    private TopicListOnScrollListener mTopicListOnScrollListener = new TopicListOnScrollListener();

    /**
     * Page cursor sent with every request, starting at "0" and replaced by result.pageid after
     * each non-null response; refreshes also send the current value, told apart from load more
     * only by opt.
     */
    private String mLastId = "0";

    /**
     * One worker thread, so cache writes and the cache clear run one at a time in the order they
     * were queued; cacheData is only touched from this thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Every entity loaded since the last non-empty refresh, in load order; the whole list is
     * rebuilt into JSON on each cache write.
     */
    private List<SmallVideoEntity> cacheData = new ArrayList<>();

    /**
     * Set only when a load more was started by the request broadcast, so only those loads answer
     * with a finish broadcast.
     */
    private boolean isReceiverLoadMoreTag = false;

    /**
     * Public so the same cache entry can be read by key from outside this fragment.
     */
    public static final String CacheKey = "article_small_video_channel";

    /**
     * Bound to the main looper; upload callbacks and cache-thread replies post their view and
     * broadcast work here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept so onStart can compare it with the listener the singleton currently holds.
     */
    private SmallVideoPublishSingleton.OnProgressListener uploadOnProgressListener;
    private View vActionPostProgressView;
    private View vActionPostErrorView;
    private View vActionPostOkView;
    /**
     * The overlay view now shown; each upload callback hides it before showing its own, so one
     * overlay is visible at a time.
     */
    private View vActionCurrentView;
    private ProgressBar vActionPostProgressBarView;
    private TextView vActionPostProgressTxtView;
    private BroadcastReceiver mSmallVideoIndexReceiver;
    private BroadcastReceiver mSmallVideoLoadMoreReceiver;

    /**
     * 是否自动刷新
     */
    private boolean mIsAutoRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout holds the list, the error layout and the upload
        // overlay views found below.
        View view = inflater.inflate(R.layout.article_list, null);
        view.setBackgroundColor(getResources().getColor(R.color.color09));
        Log.d(TAG, "onCreateView");
        initView(view);
        initData();
        // The page-view event carries the logged-in user's id, or "0" with no user; endPv in
        // onDestroyView closes it.
        HCUmsParam umsParam = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            umsParam.put("user_id", HeyCarUserHelper.getInstance().getUserInfo().userid + "", 1);
        } else {
            umsParam.put("user_id", "0", 1);
        }
        SmallVideoPvUtils.startPv("heicar_video_list_pv", umsParam);
        return view;
    }

    /**
     * 视图初始化
     * @param rootView
     */
    private void initView(View rootView){
        vRefreshableTopView = (RefreshableTopView) rootView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) rootView.findViewById(R.id.article_list_ahpullview);

        // Pulling the list tells the scroll listener to run its animation and hides any snackbar.
        vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                if (mTopicListOnScrollListener != null) {
                    mTopicListOnScrollListener.notifyPerformAnim(true);
                }
                ViewUtils.snackBarHide(SmallVideoListFragment.this);
            }
        });
        // The field is typed ParallaxListView; setMagic is applied only when the runtime view is
        // also a MagicRefreshableListView.
        if (vAHRefreshableListView instanceof MagicRefreshableListView) {
            ((MagicRefreshableListView) vAHRefreshableListView).setMagic(true);
        }
        // A 3dp white divider separates the rows.
        int DividerHeight = ScreenUtils.dpToPxInt(getContext(), 3);

        // Load more stays off until checkData sees a result with isloadmore greater than zero.
        vAHRefreshableListView.setLoadMoreEnabled(false);
        vAHRefreshableListView.setDivider(new ColorDrawable(Color.WHITE));
        vAHRefreshableListView.setDividerHeight(DividerHeight);
        vAHRefreshableListView.setBackgroundColor(getResources().getColor(R.color.color09));
        vAHErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.article_list_aherrorlayout);
        // 点击回调
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                // 无数据，重新刷新数据
                loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
            }
        });

        // The upload overlay container is shown; its child views are switched by the upload
        // callbacks.
        View actionRootView = rootView.findViewById(R.id.small_video_play_overlay_top_right_action);
        actionRootView.setVisibility(View.VISIBLE);

        vActionPostOkView = rootView.findViewById(R.id.action_post_ok);
        vActionPostErrorView = rootView.findViewById(R.id.action_post_error);
        vActionPostProgressView = rootView.findViewById(R.id.action_post_progress);

        // Only the error view is clickable; onClick reads the file path stored in its tag.
        vActionPostErrorView.setOnClickListener(this);

        vActionPostProgressBarView = (ProgressBar) rootView.findViewById(R.id.action_post_progressbar);
        vActionPostProgressTxtView = (TextView) rootView.findViewById(R.id.action_post_progress_txt);
        // A maximum of 100 matches the percent times 100 scaling in onProgress.
        vActionPostProgressBarView.setMax(100);
    }

    /**
     * 数据初始化
     */
    private void initData(){
        // Each callback posts its view work to mHandler, since it may be invoked off the main
        // thread.
        uploadOnProgressListener = new SmallVideoPublishSingleton.OnProgressListener() {
            @Override
            public void onProgress(final float percent) {
                Log.i(TAG, "onProgress: percent=>" + percent);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostProgressView.setVisibility(View.VISIBLE);
                        // percent is a fraction scaled and truncated, so 0.457 gives 45 and shows
                        // "45%".
                        int per = (int) (percent * 100);
                        vActionPostProgressBarView.setProgress(per);
                        vActionPostProgressTxtView.setText(per + "%");
                        vActionCurrentView = vActionPostProgressView;
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostOkView.setVisibility(View.VISIBLE);
                        vActionCurrentView = vActionPostOkView;
                        // After success a local broadcast asks listening screens to refresh.
                        sendHeyCarRefresh();
                    }
                });
                // Queued on the same handler after the posted runnable, so the ok view is hidden
                // about 4000 ms after it appears.
                hideActionCurrentView();
            }

            @Override
            public void onFaile(final String path) {
                Log.i(TAG, "onFaile: ");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vActionCurrentView != null) {
                            vActionCurrentView.setVisibility(View.GONE);
                        }
                        vActionPostErrorView.setVisibility(View.VISIBLE);
                        vActionCurrentView = vActionPostErrorView;
                        // The failed file path is stored on the view so the error dialog can save
                        // it.
                        vActionPostErrorView.setTag(path);
                    }
                });
            }
        };
        // Registered once here; onStart registers again if the singleton holds a different
        // listener, and onDestroyView unregisters.
        SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);

    }

    /**
     * The dialog's save button hides the overlay at once and asks the media scanner to index the
     * file at path; retry hides the overlay and asks the singleton to upload again.
     */
    private void showAlert(final String path) {
        AHCustomDialog.showOKAndCancelDialog(getContext(), "提示",
                "视频上传失败", "保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A delay of 0 hides the current overlay on the next handler turn.
                        hideActionCurrentView(0);
                        // 保存录制的视频到相册
                        if (path != null) {
                            MediaScannerConnection.scanFile(AHBaseApplication.getContext(), new String[]{path}, null, null);
                        }
                    }
                }, "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideActionCurrentView(0);
                        SmallVideoPublishSingleton.getInstance().retry();
                    }
                });
    }

    /**
     * 四秒后消失，操作结果展示
     */
    private void hideActionCurrentView() {
        hideActionCurrentView(4000);
    }

    /**
     * The view is read when the runnable runs, not when it is posted, so the timer hides whichever
     * overlay is current at that moment.
     */
    private void hideActionCurrentView(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vActionCurrentView != null) {
                    vActionCurrentView.setVisibility(View.GONE);
                }
            }
        }, delay);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter and callbacks are set here, after initView found the views; the loading state
        // stays visible until the first response dismisses it.
        mListAdapter = new SmallVideoListAdapter(getActivity());
        vAHRefreshableListView.setAdapter(mListAdapter);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);

        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHRefreshableListView.setOnScrollListener(mTopicListOnScrollListener);
        // The first page is fetched from the network only, tagged as a refresh.
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        registerBroadCast(true);
    }

    /**
     * Registers or unregisters both receivers on the hosting activity, and does nothing while
     * there is no activity.
     */
    private void registerBroadCast(boolean isRegister) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (isRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("small_video_play_index_action");

            mSmallVideoIndexReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // -1 is the default meaning no index was sent; a given index counts videos in
                    // the flat list.
                    int index = intent.getIntExtra("index", -1);
                    Log.i(TAG, "onReceive: small_video_play_index_action,index=>" + index);

                    // 每行两个视频，换算成列表行号
                    if (index != -1) {
                        // Two videos share a row, so index 5 maps to row 2, which holds videos 4
                        // and 5.
                        index = index / 2;
                        vAHRefreshableListView.setSelection(index);
                    }

                }
            };
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("small_video_channel_loadmore_request");

            mSmallVideoLoadMoreReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i(TAG, "onReceive: " + intent.getAction());
                    // The flag is set before the load starts so the response path knows to send
                    // the finish broadcast.
                    isReceiverLoadMoreTag = true;
                    onLoadMore(true);
                }
            };
            getActivity().registerReceiver(mSmallVideoIndexReceiver, intentFilter);
            getActivity().registerReceiver(mSmallVideoLoadMoreReceiver, intentFilter2);
        } else {
            // The null checks cover receivers that were never created because no activity was
            // attached at registration.
            if (mSmallVideoIndexReceiver != null)
                getActivity().unregisterReceiver(mSmallVideoIndexReceiver);
            if (mSmallVideoLoadMoreReceiver != null)
                getActivity().unregisterReceiver(mSmallVideoLoadMoreReceiver);
        }
    }

    /**
     * This is a one-shot reply. It only fires when the load more came from the request broadcast,
     * and the flag is checked and cleared on the main thread so a second call sends nothing.
     */
    private void sendBroadCastForLoadMore(final boolean haveData) {
        // Posted to the main looper because writeDataToCache calls this from the cache thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isReceiverLoadMoreTag) {
                    return;
                }
                isReceiverLoadMoreTag = false;
                if (getActivity() != null) {
                    // haveData is false after a failed or empty page, and true once a new page has
                    // been written to the cache.
                    Intent intent = new Intent("small_video_channel_loadmore_finish");
                    intent.putExtra("haveData", haveData);
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param isRefresh         是否是刷新操作 true 是, false 加载更多
     * @param readCachePolicy   读取缓存的策略
     * @param addCacheToRequest 是否要把缓存添加到请求中
     */
    private void loadListData(final boolean isRefresh, AHBaseServant.ReadCachePolicy readCachePolicy,
                              boolean addCacheToRequest) {
        // The servant is built once with the clear listener turned off and reused for later
        // requests.
        if (mListServant == null) {
            mListServant = new SmallVideoListServant("shortvideochannel");
            mListServant.setClearListener(false);
        }
        // The listener is replaced on every call; the Tag it receives is the isRefresh value
        // passed to getDataList, so one listener can tell a refresh from a load more.
        mListServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                Log.d(TAG, "NetResponseListener onResponse");
                // Responses for other major keys are ignored.
                if (majorKey == mListServant.getMojorKey()) {
                    boolean isRefresh = (boolean) Tag;
                    if (isRefresh) {
                        // 刷新完成
                        vAHRefreshableListView.onRefreshComplete();
                        vAHErrorLayout.dismiss();
                        if (data != null) {

                            // Only fresh network data seen while visible ends the auto-refresh
                            // state; cached data leaves the flag set.
                            if (getUserVisibleHint() && mIsAutoRefresh && EDataFrom.FromCache != from) {
                                mIsAutoRefresh = false;
                            }
                            SmallVideoListResult result = (SmallVideoListResult) data;
                            mLastId = result.pageid;
                            // An empty refresh shows the no-data retry state and leaves the
                            // adapter's old rows and the cache unchanged.
                            if (result.list.isEmpty()) {
                                vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
                                vAHErrorLayout.setNoDataActionContent("点击重试");
                                vAHErrorLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A refresh groups from an empty list and replaces the adapter's
                                // data, then restarts the cache mirror from this page.
                                mListAdapter.initData(dataGroup(result.list, null));
                                writeDataToCache(true,result.list);
                            }
                            // Runs for empty and non-empty pages alike, so the footer always
                            // follows the latest isloadmore value.
                            checkData(result);
                        }

                    } else {
                        // 更多完成
                        vAHRefreshableListView.onLoadMoreComplete();

                        if (data != null) {
                            SmallVideoListResult result = (SmallVideoListResult) data;
                            mLastId = result.pageid;
                            if (!result.list.isEmpty()) {

                                // New videos are appended to the adapter's existing rows, so a
                                // half-filled last row is completed first: rows [0,1][2,3][4,-]
                                // plus videos 5,6,7 become [4,5][6,7].
                                mListAdapter.setList(dataGroup(result.list, ((SmallVideoListAdapter) mListAdapter).mList));
                                // For load more, the cache write itself sends the finish broadcast
                                // with haveData true after writing.
                                writeDataToCache(false,result.list);
                            }else{
                                sendBroadCastForLoadMore(false);
                            }
                            checkData(result);

                        }
                    }
                    // The list page-view event fires after every matching response, with the
                    // user's id or 0.
                    if(HeyCarUserHelper.getInstance().getUserInfo() != null) {
                        SmallVideoPvUtils.HeyCarSmallVideoListPv("" + HeyCarUserHelper.getInstance().getUserInfo().userid);
                    }else{
                        SmallVideoPvUtils.HeyCarSmallVideoListPv("" + 0);
                    }
                }

            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                Log.d(TAG, "NetResponseListener onFailed: errorMsg = " + error.errorMsg + " , errorcode = " + error.errorcode);
                if (majorKey == mListServant.getMojorKey()) {
                    boolean isRefresh = (boolean) tag;
                    // 显示失败信息
                    onLoadDataFailed();
                    if (isRefresh) {
                        // The full-page error appears only when the list is still empty and the
                        // error did not come from the cache.
                        if (mListAdapter.getCount() == 0 && error.errorFrom != EErrorFrom.CACHE_ERROR) {
                            // 加载失败,界面接口
                            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                            vAHErrorLayout.setVisibility(View.VISIBLE);
                        }
                        vAHRefreshableListView.onRefreshComplete();
                    } else {
                        vAHRefreshableListView.onLoadMoreComplete();
                        sendBroadCastForLoadMore(false);
                    }
                }
            }
        });
        // opt is 0 for a refresh and 1 for a load more.
        int opt = 0;
        if (!isRefresh) {
            opt = 1;
        }
        mListServant.getDataList(opt, isRefresh, mLastId, readCachePolicy, addCacheToRequest);
    }

    private void writeDataToCache(final boolean isInit,final List<SmallVideoEntity> list) {
        // Null or empty pages queue nothing, so the cache keeps its previous contents.
        if (list == null|| list.isEmpty()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A refresh restarts the mirror; a load more appends to it.
                    if (isInit) {
                        cacheData.clear();
                    }
                    cacheData.addAll(list);
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultObject = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (SmallVideoEntity entity : cacheData) {
                        // Each entity's jsonString is parsed back into an object; one that fails
                        // to parse ends the task in the catch, leaving the cache unwritten and
                        // sending no finish broadcast.
                        array.put(new JSONObject(entity.jsonString));
                    }
                    // The saved envelope has returncode 0, an empty message and the videos under
                    // result.videolist.
                    resultObject.put("videolist", array);
                    jsonObject.put("returncode", 0);
                    jsonObject.put("message", "");
                    jsonObject.put("result", resultObject);
                    String json = jsonObject.toString();
                    AHCache.writeCache(CacheKey, json, -1);
                    // Only load-more writes reply to the broadcast; refreshes were never requested
                    // that way.
                    if (!isInit) {
                        sendBroadCastForLoadMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overwrites the cache entry with an empty JSON object, queued behind any pending writes on
     * the executor.
     */
    private void deleteCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String json = jsonObject.toString();
                    AHCache.writeCache(CacheKey, json, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据分组
     *
     * @return
     */
    private List<SmallVideoGroupEntity> dataGroup(List<SmallVideoEntity> list, List<SmallVideoGroupEntity> mList) {
        // With null a new list is started; otherwise the given list is appended to and returned.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            SmallVideoEntity entity = list.get(i);
            SmallVideoGroupEntity groupEntity = null;
            // The last row is reused only while its right slot is empty, otherwise a new row
            // starts; three videos a, b, c into an empty list give [a,b][c,-].
            if (!mList.isEmpty()) {
                groupEntity = mList.get(mList.size() - 1);
                groupEntity = groupEntity.right == null ? groupEntity : null;
            }
            if (groupEntity == null) {
                groupEntity = new SmallVideoGroupEntity();
                groupEntity.left = entity;
                mList.add(groupEntity);
            } else {
                groupEntity.right = entity;
            }
        }
        return mList;
    }


    /**
     * 结果处理是否需要加载更多
     *
     * @param result
     */
    private void checkData(SmallVideoListResult result) {
        // A null result or isloadmore of zero or less turns the footer, auto load and load more
        // off.
        if (result != null && result.isloadmore > 0) {
            vAHRefreshableListView.showFooter(true);
            vAHRefreshableListView.setAutoLoadMore(true);
            vAHRefreshableListView.setLoadMoreEnabled(true);
        } else {
            vAHRefreshableListView.setAutoLoadMore(false);
            vAHRefreshableListView.setLoadMoreEnabled(false);
            vAHRefreshableListView.showFooter(false);
        }
    }

    private void onLoadDataFailed() {
        // The generic request error is replaced by the network error text when no network is
        // available.
        String message = getString(R.string.data_request_error);
        // 网络不可用toast 提示
        if (!NetUtils.isAvailable()) {
            message = getString(R.string.network_error_info);
        }
        // No toast once onDestroyView has cleared the servant or the fragment has no activity.
        if (mListServant != null && getActivity() != null) {
            // 显示失败信息
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A 2-second tip is shown only while added, not being removed, visible to the user, and with
     * non-empty text.
     */
    private void showSnackBar(String tips) {
        if (!isAdded() || isRemoving()) {
            return;
        }
        if (getUserVisibleHint() && !TextUtils.isEmpty(tips)) {
            TipViewController.showTip(this, tips, 2000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers again only when the singleton's listener is not this fragment's.
        if (SmallVideoPublishSingleton.getInstance().getOnProgressListener() != uploadOnProgressListener) {
            SmallVideoPublishSingleton.getInstance().registerProgressListener(uploadOnProgressListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is released and the listener detached before the servant is dropped; a later
        // loadListData would build a new servant.
        RequestUtil.releaseRequest(mListServant);
        mListServant.setNetResponseListener(null);
        mListServant = null;
        // The clear is queued after any pending writes; the executor is shut down only later in
        // onDestroy, so it still accepts this task.
        deleteCache();
        registerBroadCast(false);
        // The upload listener is removed before the overlay views go away.
        SmallVideoPublishSingleton.getInstance().unregisterProgressListener();

        SmallVideoPvUtils.endPv("heicar_video_list_pv");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued cache tasks finish but refuses new ones.
        executor.shutdown();
    }

    private boolean isEmptyPage() {
        // True before onActivityCreated creates the adapter, or when it has no rows.
        return mListAdapter == null || mListAdapter.isEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //        如果页面没有初始化，不执行任何行为
        if (!isAdded()) {
            return;
        }
        // 如果显示，且是首次显示，自动刷新
        if (isVisibleToUser) {
            // Only the first visibility schedules a refresh 500 ms later; clearing the flag stops
            // later visibility changes from repeating it.
            if (isFirstVisible()) {
                mIsAutoRefresh = true;
                // 通过延时0.5秒调用刷新功能
                vAHRefreshableListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vAHRefreshableListView.startRefreshing();
                    }
                }, 500);
                setFirstVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return vRefreshableTopView;
    }

    @Override
    public boolean onLoadMore(boolean isUserManual) {
        // Both list callbacks start a network request and return true; isUserManual is not used.
        loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        return true;
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly, false);
        return true;
    }


    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;

    /**
     * The parent's scroll animation runs only while visible inside ArticleHomeActivity; the
     * snackbar hide runs on every scroll.
     */
    private class TopicListOnScrollListener extends AnimOnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (getUserVisibleHint() && getActivity() instanceof ArticleHomeActivity) {
                super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            int position = firstVisibleItem + visibleItemCount;
            ViewUtils.snackBarHide(SmallVideoListFragment.this, absListView, firstVisibleItem);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The error overlay opens the save/retry dialog with the stored path; the post button
        // starts the recording activity with page and source extras.
        if (id == R.id.action_post_error) {
            // 视频上传失败操作，保存
            String path = v.getTag() == null ? null : v.getTag().toString();
            showAlert(path);
        } else if (id == R.id.small_video_play_overlay_bottom_post) {
            Intent intent = new Intent(getContext(), AHVideoRecordActivity.class);
            intent.putExtra("targetpage", "autohome://article/publishsmallvideo");
            intent.putExtra("source", "2");
            intent.putExtra("detail_source", "5");
            getContext().startActivity(intent);
        }
    }

    private void sendHeyCarRefresh() {
        Intent msgIntent = new Intent("com.calbedor.heycar.smallvideo.refresh");
        // Sent through LocalBroadcastManager, so only receivers inside this app process hear it.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
    }

    public void autoRefresh(){
        // Does nothing before onActivityCreated has created the adapter; otherwise scrolls to the
        // top and refreshes after 250 ms.
        if(vAHRefreshableListView != null && mListAdapter != null) {
            // 通过延时250毫秒调用刷新功能
            vAHRefreshableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vAHRefreshableListView.setSelection(0);
                    vAHRefreshableListView.startRefreshing();
                }
            }, 250);
        }
    }

}
