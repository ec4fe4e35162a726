/*
 * Shows one subject's small-video list as rows of two entries, with the first network load delayed
 * until the page becomes visible. User visibility, load-more, pull-to-refresh and the error-retry
 * action all go through loadListData. It sends a request via the servant, and the servant's
 * listener either rebuilds the list (refreshData) or appends pairs via dataGroup. Each loaded
 * batch is then mirrored into AHCache on a single-thread executor under a key built from the
 * position. Broadcasts carrying that same key can scroll the list or trigger a load-more, which is
 * answered with a finish broadcast. setPosition and setSubjectId must be called before
 * onActivityCreated, because the adapter's cache key and topic id are fixed there.
 */
package com.calbedor.main.article.smallvideo.subject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoSubjectResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表Fragment
 */
public class SmallVideoSubjectFragment extends BaseFragment implements RefreshableTopViewHolder,
        RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback,
        View.OnClickListener {
    private String TAG = "xxc";
    /**
     * Picks both the cache-key suffix and the request type in loadListData (position 0 sends type
     * 1, any other position sends type 0).
     */
    private int position;
    /**
     * Prefix of the per-page cache key; position 1 gives "article_small_video_topic_1".
     */
    public static final String CacheKey = "article_small_video_topic";
    private SmallVideoSubjectListAdapter mListAdapter;
    private SmallVideoSubjectListServant mListServant;

    private RefreshableTopView vRefreshableTopView;
    private ParallaxListView vAHRefreshableListView;
    /**
     * Page id from the latest response, sent as pageId on load-more; a refresh always sends "0"
     * instead.
     */
    private String mLastId = "0";
    private AHErrorLayout vAHErrorLayout;
    /**
     * A single thread runs cache writes in submission order, so each write sees the cacheData left
     * by the previous one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Entities mirrored into the cache: cleared on a refresh write, appended to on a load-more
     * write.
     */
    private List<SmallVideoEntity> cacheData = new ArrayList<>();
    private BroadcastReceiver mSmallVideoIndexReceiver; //指定索引监听广播
    private BroadcastReceiver mSmallVideoLoadMoreReceiver; //设置上拉加载请求广播
    /**
     * Set only by the load-more receiver and cleared when the finish broadcast is posted, so only
     * broadcast-triggered loads get a reply.
     */
    private boolean isReceiverLoadMoreTag = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;

    /**
     * Latest response; its backdata is passed along with the next request.
     */
    private SmallVideoSubjectResult result;
    /**
     * Passed to every request and to the adapter as the topic id; stays 0 unless set.
     */
    private int subjectId = 0;

    /**
     * Guards the one-time lazy load in setUserVisibleHint; refreshData also sets it, so an
     * externally supplied result suppresses that load.
     */
    private boolean loadedData = false;

    public SmallVideoSubjectFragment(){

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to a parent; the returned view is attached by the fragment
        // host.
        View root = inflater.inflate(R.layout.article_list, null);
        root.setBackgroundColor(getResources().getColor(R.color.transparent));
        initView(root);
        return root;
    }

    public AHRefreshableListView getListView() {
        return vAHRefreshableListView;
    }

    private void initView(View rootView)
    {
        vRefreshableTopView = (RefreshableTopView)rootView.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
        vAHRefreshableListView = (ParallaxListView) rootView.findViewById(R.id.article_list_ahpullview);
        // Pull-to-refresh stays off, and load-more stays off until checkData enables it for a
        // result that has more pages.
        vAHRefreshableListView.setPullRefreshEnabled(false);
        if(vAHRefreshableListView instanceof MagicRefreshableListView)
        {
            vAHRefreshableListView.setMagic(true);
        }
        // A 3dp transparent divider spaces the two-item rows apart.
        int dividerHeight = ScreenUtils.dpToPxInt(getContext(),3);
        vAHRefreshableListView.setLoadMoreEnabled(false);
        vAHRefreshableListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        vAHRefreshableListView.setDividerHeight(dividerHeight);
        vAHRefreshableListView.setBackgroundColor(getResources().getColor(R.color.transparent));
        vAHErrorLayout = (AHErrorLayout)rootView.findViewById(R.id.article_list_aherrorlayout);
        // The bottom padding comes from an integer resource in dp and is converted to pixels on
        // the next line.
        int paddingVal= getResources().getInteger(R.integer.small_video_subject_fra_tip_bottom_padding);
        int padding_ = ScreenUtils.dpToPxInt(getContext(), paddingVal);
        vAHErrorLayout.setPadding(0,0,0,padding_);
        vAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry after a failed load forces a network-only refresh that also writes the
                // cache.
                loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly,true);
            }

            @Override
            public void onNoDataStatusAction(View view) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here rather than in onCreateView, so position and subjectId are
        // already set when the cache key and topic id are given to it.
        mListAdapter = new SmallVideoSubjectListAdapter(getActivity());
        mListAdapter.setCacheKey(getCacheKey());
        mListAdapter.setTopicid(String.valueOf(subjectId));
        vAHRefreshableListView.setAdapter(mListAdapter);
        vAHRefreshableListView.setPullToRefreshCallback(this);
        vAHRefreshableListView.setLoadMoreCallback(this);
        // The loading state stays visible until the first response dismisses it or the failure
        // handler replaces it.
        vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        vAHErrorLayout.setVisibility(View.VISIBLE);
        vAHErrorLayout.getLoadResultTextView().setTextColor(Color.parseColor("#99ffffff"));
        vAHErrorLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        registerBroadCast(true);
    }

    //获取缓存Key
    private String getCacheKey(){
        // One key serves the adapter, the cache writes and the broadcast filters, so every page
        // instance only reacts to its own traffic.
        return CacheKey+"_"+position;
    }

    //注册广播接收
    private void registerBroadCast(boolean isRegister){
        // Without an attached activity nothing is registered or unregistered.
        if(getActivity() != null){
            if(isRegister) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("small_video_play_index_action");
                mSmallVideoIndexReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String cacheKeyThis = intent.getStringExtra("from_cache_key");
                        // Every page receives every broadcast; only the fragment whose cache key
                        // matches the extra acts on it.
                        if(!TextUtils.isEmpty(cacheKeyThis) && cacheKeyThis.equals(getCacheKey())){
                            int index = intent.getIntExtra("index", -1);
                            Log.i(TAG, "onReceive: from_cache_key=>"+cacheKeyThis+",index=>"+index);
                            if (index != -1){
                                // Each row holds two entities (see dataGroup), so entity index 5
                                // maps to row 2, whose left is entity 4 and right is entity 5.
                                int pos = index/2;
                                if (vAHRefreshableListView.getListView() != null) {
                                    vAHRefreshableListView.setSelection(pos);
                                }
                            }
                        }
                    }
                };

                IntentFilter intentFilter2 = new IntentFilter();
                intentFilter2.addAction("small_video_channel_loadmore_request");
                mSmallVideoLoadMoreReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String cacheKeyThis = intent.getStringExtra("from_cache_key");
                        if(!TextUtils.isEmpty(cacheKeyThis) && cacheKeyThis.equals(getCacheKey())) {
                            Log.i(TAG, "onReceive: " + intent.getAction());
                            // Set before onLoadMore so the result path knows to send the finish
                            // broadcast.
                            isReceiverLoadMoreTag = true;
                            onLoadMore(true);
                        }
                    }
                };
                getActivity().registerReceiver(mSmallVideoIndexReceiver, intentFilter);
                getActivity().registerReceiver(mSmallVideoLoadMoreReceiver, intentFilter2);
            }else{
                // Null checks skip receivers that were never created because registration found no
                // activity.
                if(mSmallVideoIndexReceiver != null){
                    getActivity().unregisterReceiver(mSmallVideoIndexReceiver);
                }
                if(mSmallVideoLoadMoreReceiver != null){
                    getActivity().unregisterReceiver(mSmallVideoLoadMoreReceiver);
                }
            }
        }
    }


    //发送加载更多广播
    private void sendBroadCastForLoadMore(final boolean haveData){
        // Only a broadcast-driven load-more gets a reply. This can be called from the cache
        // executor thread, so the flag is checked and cleared on the main looper, where the
        // receiver sets it; a later result cannot send a second reply.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isReceiverLoadMoreTag){
                    return;
                }
                isReceiverLoadMoreTag = false;
                if(getActivity() != null) {
                    Intent intent = new Intent("small_video_channel_loadmore_finish");
                    intent.putExtra("haveData", haveData);
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 加载列表数据
     * @param isRefresh
     * @param readCachePolicy
     * @param addCache
     */
    private void loadListData(final boolean isRefresh, AHBaseServant.ReadCachePolicy readCachePolicy, final boolean addCache)
    {
        // The servant is created once and reused across loads; onDestroyView releases it and sets
        // it back to null.
        if(mListServant == null) {
            mListServant = new SmallVideoSubjectListServant(null);
            mListServant.setClearListener(false);
        }

        // The listener is replaced on every call; the Tag it receives is the isRefresh flag passed
        // to getDataList below.
        mListServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                // Callbacks for other request keys are ignored.
                if (majorKey == mListServant.getMojorKey()) {
                    boolean isRefresh = (boolean) Tag;
                    if (isRefresh)//刷新
                    {
                        // The refresh path ends the refresh animation and hides the loading layout
                        // before refreshData rebuilds the list.
                        vAHRefreshableListView.onRefreshComplete();
                        vAHErrorLayout.dismiss();
                        if (data != null)//刷新返回数据
                        {
                            result = (SmallVideoSubjectResult) data;
                            refreshData(result);
                        }
                    } else//上拉加载更多
                    {
                        vAHRefreshableListView.onLoadMoreComplete();
                        if (data != null) {
                            result = (SmallVideoSubjectResult) data;
                            // The new page id is stored so the next load-more continues from it.
                            mLastId = result.pageid;
                            if (!result.list.isEmpty()) {
                                // dataGroup appends into the adapter's existing row list, filling
                                // a half-empty last row before starting new ones.
                                mListAdapter.setList(dataGroup(result.list, ((SmallVideoSubjectListAdapter) mListAdapter).mList));
                                // After the cache write, writeDataToCache sends the finish
                                // broadcast with haveData true; an empty page replies false
                                // directly on the next branch.
                                writeDataToCache(false, result.list);
                            }else{
                                sendBroadCastForLoadMore(false);
                            }
                            // May turn load-more off when the server reports no further pages.
                            checkData(result);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                if (majorKey == mListServant.getMojorKey()) {
                    boolean isRefresh = (boolean) tag;
                    if (isRefresh) {
                        // The fail layout appears only when nothing is displayed and the error did
                        // not come from the cache.
                        if ((mListAdapter.getCount() == 0) && (error.errorFrom != EErrorFrom.CACHE_ERROR)) {
                            vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                            vAHErrorLayout.setVisibility(View.VISIBLE);
                        }
                        vAHRefreshableListView.onRefreshComplete();
                    } else {
                        vAHRefreshableListView.onLoadMoreComplete();
                        // A failed load-more still answers a broadcast-triggered request, with
                        // haveData false.
                        sendBroadCastForLoadMore(false);
                    }
                }
            }
        });
        // position 0 gives type 1; position 1 and any other position leave type 0.
        int type = 0;
        switch (position){
            case 0:
                type = 1;
                break;
            case 1:
                type = 0;
                break;
        }
        // A refresh always starts from page "0"; a load-more continues from mLastId.
        String pageId = "0";
        if(!isRefresh){
            pageId = mLastId;
        }
        String backdata = "";
        // Before any response arrives, backdata is the empty string.
        if(result != null){
            backdata = result.backdata;
        }

        mListServant.getDataList(backdata, subjectId,type, isRefresh, false, pageId, readCachePolicy, addCache);
    }

    //刷新数据
    public void refreshData(SmallVideoSubjectResult result){
        if(result == null){
            Log.e(TAG, "refreshData: result==null");
            return;
        }else{
            loadedData = true;

            if (this.result != result){
                this.result = result;
            }

            mLastId = result.pageid;
            // An empty result shows the no-data layout only if the adapter is also empty;
            // otherwise the rows already shown stay.
            if(result.list.isEmpty()){
                if(mListAdapter != null && mListAdapter.isEmpty()){
                    vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                    vAHErrorLayout.setNoDataActionContent("点击重试");
                    vAHErrorLayout.setVisibility(View.VISIBLE);
                }
            }else{
                vAHErrorLayout.dismiss();
                // Fresh groups (null passed) replace the adapter contents instead of appending.
                mListAdapter.initData(dataGroup(result.list,null));
                // isInit true clears cacheData first and sends no finish broadcast.
                writeDataToCache(true, result.list);
            }
            checkData(result);
        }
    }

    /**
     * 写入缓存
     * @param isInit
     * @param list
     */
    private void writeDataToCache(final boolean isInit, final List<SmallVideoEntity> list) {
        // A null or empty list writes nothing and sends no broadcast; the load-more path replies
        // for empty pages itself.
        if(list != null && !list.isEmpty()){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(isInit){
                            cacheData.clear();
                        }
                        cacheData.addAll(list);

                        JSONObject jsonObject = new JSONObject();
                        JSONObject result = new JSONObject();
                        JSONArray array = new JSONArray();
                        // If any entity's jsonString fails to parse, the catch block skips the
                        // write and the finish broadcast.
                        for (SmallVideoEntity entity : cacheData) {
                            array.put(new JSONObject(entity.jsonString));
                        }
                        result.put("videolist", array);
                        // The cached JSON uses a response envelope: returncode 0, an empty
                        // message, and the entities under result.videolist.
                        jsonObject.put("returncode",0);
                        jsonObject.put("message","");
                        jsonObject.put("result",result);
                        final String json = jsonObject.toString();

                        //写入缓存
                        AHCache.writeCache(getCacheKey(), json, -1);

                        if(!isInit){ //不是第一次是加载更多，发送通知
                            sendBroadCastForLoadMore(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //删除缓存
    private void deleteCache(){
        // Runs on the same executor, so it executes after any pending writes and leaves "{}" under
        // the key.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    final String json = jsonObject.toString();
                    //清空缓存
                    AHCache.writeCache(getCacheKey(), json, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分组
     * @param list
     * @param groups
     * @return
     */
    private List<SmallVideoGroupEntity> dataGroup(List<SmallVideoEntity> list, List<SmallVideoGroupEntity> groups){
        // Pairs entities into rows, mutating and returning the given list. For example, a last row
        // holding only a left entry plus three new entities gives: the first entity fills that
        // row's right side, and the next two form a new full row.
        if(groups == null){
            groups = new ArrayList<>();
        }

        for (int i = 0; i < list.size(); i++) {
            SmallVideoEntity entity = list.get(i);

            SmallVideoGroupEntity lastGroupEntity = null;
            if(!groups.isEmpty()){
                SmallVideoGroupEntity last = groups.get(groups.size()-1);
                if(last.right == null){
                    lastGroupEntity = last;
                }
            }

            if(lastGroupEntity == null){
                lastGroupEntity = new SmallVideoGroupEntity();
                lastGroupEntity.left = entity;
                groups.add(lastGroupEntity);
            }else{
                lastGroupEntity.right = entity;
            }
        }
        return groups;
    }

    /**
     * 数据检查
     * @param result
     */
    private void checkData(SmallVideoSubjectResult result)
    {
        // The footer and auto load-more are enabled only when the server flags more data and the
        // page was not empty.
        if(result != null && result.isloadmore > 0 && !result.list.isEmpty())
        {
            vAHRefreshableListView.showFooter(true);
            vAHRefreshableListView.setAutoLoadMore(true);
            vAHRefreshableListView.setLoadMoreEnabled(true);
        }else{
            vAHRefreshableListView.setAutoLoadMore(false);
            vAHRefreshableListView.setLoadMoreEnabled(false);
            vAHRefreshableListView.showFooter(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the request and detaching the listener stops callbacks from reaching the views
        // after they are destroyed.
        if(mListServant != null)
        {
            RequestUtil.releaseRequest(mListServant);
            mListServant.setNetResponseListener(null);
            mListServant = null;
        }
        // The cached list is reset when the view goes away, and then the receivers are
        // unregistered.
        deleteCache();
        registerBroadCast(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown still lets already-queued cache tasks run, but rejects new ones.
        executor.shutdown();
    }

    /**
     * True when the adapter has not been created yet or holds no rows.
     */
    private boolean isEmptyPage() {
        return mListAdapter == null || mListAdapter.isEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isAdded matters because this hint can arrive before the fragment is attached; the first
        // visible call loads from the network once.
        if (isAdded() && isVisibleToUser && !loadedData) {
            loadedData = true;
            loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly,true);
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
    public boolean onLoadMore(boolean isUserManual) {//上拉加载
        // Load-more reads the network only and passes addCache false; the cache is updated by
        // writeDataToCache when results arrive.
        loadListData(false, AHBaseServant.ReadCachePolicy.ReadNetOnly,false);
        return true;
    }

    @Override
    public boolean onPullToRefresh(boolean isUserManual) {//下拉刷新
        // Same request as the error-retry action: page "0", network only, cache written.
        loadListData(true, AHBaseServant.ReadCachePolicy.ReadNetOnly,true);
        return true;
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
