/*
 * Channel editor screen: it requests the navigation through NavigationPresenter, and in onResponse
 * keeps a clone as backup before removing tabs that must not be edited here. Those are the buy-car
 * tab when hidden, the service tab unless the car-hub entry test is version C, the attention tab
 * when switched off, and every "latest" tab. The rest go to a draggable grid adapter. Every
 * finish, whether from the back arrow, a tab tap or the system, runs updateNavigation. It rebuilds
 * the full list by putting the removed tabs back near their backup positions, sends the before and
 * after navigation for an update, and sets the result. A tapped tab travels back in resultIntent
 * under key_selection_tab.
 */
package com.calbedor.main.article.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.fragment.ListFragmentManager;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.adapter.NavigationDragAdapter;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.dragview.DragRecyclerView;
import com.calbedor.main.article.view.dragview.interfaces.OnItemClickListener;
import com.calbedor.main.article.view.dragview.interfaces.OnItemRemovedListener;
import com.calbedor.main.article.view.dragview.interfaces.OnLongPressListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 打开更多频道导航页面
 *
 */
public class ArticleMoreNavigationActivity extends BaseFinalFragmentActivity implements NavigationRequest.OnResponseListener {
    private NavigationDragAdapter mAdapter;
    /**
     * Holds the navigation as received, before any removals. It supplies the original positions
     * for backupIndex and serves as preEntity in the update request.
     */
    private NavigationEntity mBackupNavigation;
    private NavigationEntity mCurrentNavigation;
    private NavigationRequest mNavRequest = null;
    /**
     * Each of these four fields is set only when onResponse removes that tab from the list; a null
     * field means nothing has to be put back in updateNavigation.
     */
    private TabEntity mLatestTabEntity;
    private TabEntity mServiceTabEntity;
    private TabEntity mAttentionTab;
    private TabEntity mBuyCarTabEntity;
    /**
     * Only returned through setResult inside updateNavigation, so a tab chosen before the
     * navigation response arrives is not delivered.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_navigation);
        initView();
        initData();
    }

    private void initData() {
        //获取导航
        mNavRequest = new NavigationRequest();
        mNavRequest.action = 2;
        mNavRequest.type = 1;
        mNavRequest.listener = this;
        NavigationPresenter.obtainNavigation(mNavRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Redraws the grid with whatever list the adapter already holds; no new request is
            // made on resume.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load so no response reaches onResponse after the screen is gone.
        if (mNavRequest != null) {
            mNavRequest.cancel();
        }
    }

    @Override
    public void finish() {
        // Running the update before super.finish is what lets setResult inside it reach the
        // caller, and it makes every way out of the screen save the edited order.
        updateNavigation();
        super.finish();
    }

    private void initView() {
        ArticleNavigationBar vBar = findViewById(R.id.nav_bar);
        vBar.init(2);
        vBar.setTitleText("编辑频道");
        vBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DragRecyclerView vDragView = findViewById(R.id.dragGridView);
        mAdapter = new NavigationDragAdapter();
        vDragView.adapter(mAdapter);
        vDragView.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Selecting a tab also ends editing, so the current drag order is saved together
                // with the selection.
                TabEntity entity = mAdapter.getDatas().get(position);
                resultIntent.putExtra("key_selection_tab", entity);
                finish();
            }
        });
        vDragView.setLongPressListener(new OnLongPressListener() {
            @Override
            public void onLongPress() {

            }
        });
        vDragView.setOnItemRemovedListener(new OnItemRemovedListener<TabEntity>() {
            @Override
            public void onItemRemoved(int position, TabEntity removedItem) {

            }
        });
        vDragView.keepItemCount(0);
        vDragView.build();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * 更新导航信息
     */
    private void updateNavigation() {
        // If onResponse never ran, nothing is sent and no result is set, so the caller receives
        // the default RESULT_CANCELED.
        if (mCurrentNavigation != null) {
            List<TabEntity> tempList = new ArrayList<>();
            tempList.addAll(mAdapter.getDatas());
            if (mLatestTabEntity != null) {
                //原导航和当前导航第一个Tab都是购车频道时，最新放在第二位，否则放在第一位
                TabEntity preFirstTab = (mBackupNavigation == null || !mBackupNavigation.isLegal()) ? null : mBackupNavigation.getTabList().get(0);
                TabEntity curFirstTab = CollectionUtils.isEmpty(tempList) ? null : tempList.get(0);
                int index = 0;
                if (NavHelper.isBuyCar(preFirstTab) && NavHelper.isBuyCar(curFirstTab)) {
                    index = 1;
                }

                tempList.add(index, mLatestTabEntity);
            }
            //把购车频道放回原导航中的位置
            if (mBuyCarTabEntity != null) {
                // Removed tabs go back in a fixed order: buy-car, then service, then attention.
                // Each index is clamped against the list as it has grown so far. For example,
                // buy-car at backup index 5 in a list of 3 is added at 3, the end.
                tempList.add(backupIndex(mBuyCarTabEntity, tempList.size()), mBuyCarTabEntity);
            }

            //把服务Tab放回原导航中的位置
            if (mServiceTabEntity != null) {
                tempList.add(backupIndex(mServiceTabEntity, tempList.size()), mServiceTabEntity);
            }

            if (mAttentionTab != null) {
                tempList.add(backupIndex(mAttentionTab, tempList.size()), mAttentionTab);
            }

            mCurrentNavigation.setTabList(tempList);

            NavigationRequest request = new NavigationRequest();
            request.action = 4;
            request.type = 1;
            request.preEntity = mBackupNavigation;
            request.curEntity = mCurrentNavigation;
            NavigationPresenter.updateNavigationFromMorePage(request);
            setResult(RESULT_OK,resultIntent);
        }
    }

    /**
     * Where the tab stood in the original list, found by its tag (the list is a copy), at most size.
     */
    private int backupIndex(TabEntity tab, int size) {
        List<TabEntity> backup = mBackupNavigation.getTabList();
        // Example: with the service tab at index 2 in the backup and a current size of 6, the
        // result is 2. If the backup index is 8 and the size is 6, the tab is appended at 6.
        return Math.min(backup.indexOf(NavHelper.obtainTab(backup, tab.getTag())), size);
    }

    private boolean isLatest(TabEntity tab) {
        // A tab counts as "latest" only when its type is 1 and its value is exactly "0".
        return tab != null && 1 == tab.type && "0".equals(tab.value);
    }

    @Override
    public void onResponse(NavigationEntity navigation, boolean isEqualPre) {
        // Taken before the removals below, so the backup still lists the tabs that are stripped
        // and later reinserted.
        mBackupNavigation = navigation.clone();
        mCurrentNavigation = navigation;

        // This is the list inside mCurrentNavigation, so the removals change the current
        // navigation until updateNavigation replaces its list.
        List<TabEntity> tabList = mCurrentNavigation.getTabList();
        //不显示购车频道时，从编辑频道中移除
        boolean isShowBuyCarTab = NavHelper.isShowBuyCar();
        if(!isShowBuyCarTab){
            mBuyCarTabEntity = NavHelper.obtainBuyCarTab(tabList);
            if(mBuyCarTabEntity != null){
                tabList.remove(mBuyCarTabEntity);
            }
        }

        //车型库入口C版本，可以增加服务Tab
        boolean isEntryVersionC = ABTestManager.isCarHubEntryVersionC();
        if(!isEntryVersionC){
            obtainServiceTab(tabList);
            if(mServiceTabEntity != null){
                tabList.remove(mServiceTabEntity);
            }
        }

        // A missing preference counts as shown, so the attention tab is removed only when the flag
        // was explicitly stored as false.
        boolean isShowAttention = SPUtil.getBoolean("attention_show_gray_control_tag", true);
        if(!isShowAttention){///当本地判断是关闭状态时，需要删掉‘关注’，以免出现空白页
            obtainAttentionTab(tabList);
            if(mAttentionTab != null){
                tabList.remove(mAttentionTab);
            }
        }

        //最新Tab单独处理
        Iterator<TabEntity> iterator = tabList.iterator();
        TabEntity tempEntity;
        while (iterator.hasNext()) {
            tempEntity = iterator.next();
            if (isLatest(tempEntity)) {
                mLatestTabEntity = tempEntity;
                iterator.remove();
            }
        }
        mAdapter.setDatas(tabList);
    }

    private void obtainServiceTab(List<TabEntity> tabList){
        if(tabList != null && tabList.size()>0){
            // Stops at the first service tab found; any later service tab stays in the editable
            // list.
            for(TabEntity tabEntity : tabList){
                if(ListFragmentManager.isServiceTab(tabEntity)){
                    mServiceTabEntity = tabEntity;
                    return;
                }
            }
        }
    }

    private void obtainAttentionTab(List<TabEntity> tabList){
        if(tabList != null && tabList.size()>0){
            // Unlike obtainServiceTab this loop does not stop early, so with several type-110
            // value-"1" tabs only the last one is removed and restored.
            for(TabEntity tab : tabList){
                if(110 == tab.type
                        && "1".equals(tab.value)){
                    mAttentionTab = tab;
                }
            }
        }
    }
}
