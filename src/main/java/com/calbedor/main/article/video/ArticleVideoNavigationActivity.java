/*
 * Shows the channel categories for a navigation type given in the intent, highlights the tab named
 * by the selection tag, and opens that tab's second-level page when an item is tapped. onCreate
 * reads the extras and starts a NavigationRequest. The list is built only when a legal response
 * arrives, so mTabList stays null until then. A tap launches the page with the same navigation and
 * entry types, records topic clicks, and finishes the activity; onDestroy cancels a pending
 * request.
 */
package com.calbedor.main.article.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.navigation.NavigationPresenter;
import com.calbedor.main.article.navigation.NavigationRequest;
import com.calbedor.main.article.navigation.bean.NavigationEntity;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.view.AHBaseListView;

import java.util.List;

/**
 * Description 文章视频页频道页
 */
public class ArticleVideoNavigationActivity extends BaseFinalFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 频道页类型 */
    public static final String KEY_TAB_TYPE = "KEY_TAB_TYPE";
    /** 当前选中Tab的Tag */
    public static final String KEY_SELECTION_TAB_TAG = "KEY_SELECTION_TAB_TAG";
    /** 入口类型 */
    public static final String KEY_ENTRY_TYPE = "entryType";


    /**
     * Defaults to NavigationRequest.TYPE_ORIGINAL when the extra is absent; it is also passed to
     * the request, to the launched page and to click recording.
     */
    public int mNavType;
    /** 选中Tab的Tag  用来定位当前Tab */
    private String mTabTag;
    /**
     * Kept as a field so onDestroy can cancel a request that is still pending.
     */
    private NavigationRequest mNavRequest;
    /**
     * Filled by initView; onItemClick indexes it by list position, which matches because the
     * adapter is given the same list.
     */
    private List<TabEntity> mTabList;
    private String entryType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_video_navigation);
        Intent intent = getIntent();
        if (intent != null) {
            mNavType = intent.getIntExtra(KEY_TAB_TYPE, NavigationRequest.TYPE_ORIGINAL);
            mTabTag = intent.getStringExtra(KEY_SELECTION_TAB_TAG);
            entryType = intent.getStringExtra(KEY_ENTRY_TYPE);
        }
        initNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNavRequest != null) {
            mNavRequest.cancel();
        }
    }

    /**
     * Runs from the request callback, only with a legal NavigationEntity, and builds the title
     * bar, the single-choice list and its adapter.
     */
    private void initView(NavigationEntity navigation){
        mTabList = navigation.getTabList();
        //bar
        ArticleNavigationBar vNavBar = (ArticleNavigationBar) this.findViewById(R.id.nav_bar);
        vNavBar.init(2);
        vNavBar.setTitleText("频道分类");
        vNavBar.setLeftOnClickListener(this);

        //list
        AHBaseListView vListContainer = (AHBaseListView) this.findViewById(R.id.alv_nav);
        vListContainer.setChoiceMode(AHBaseListView.CHOICE_MODE_SINGLE);
        vListContainer.setOnItemClickListener(this);

        ArticleVideoNavigationAdapter adapter = new ArticleVideoNavigationAdapter(this);
        adapter.setListView(vListContainer);
        vListContainer.setAdapter(adapter);
        adapter.setList(navigation.getTabList());

        // A linear scan checks the first tab whose tag equals mTabTag and scrolls to it. For
        // example, a match at index 3 gives setSelection(3) and setItemChecked(3, true). An empty
        // tag, or no match, leaves nothing checked.
        List<TabEntity> temp = navigation.getTabList();
        if (!TextUtils.isEmpty(mTabTag)) {
            TabEntity item;
            for (int i = 0, size = temp.size(); i < size; i++) {
                item = temp.get(i);
                if (item != null && mTabTag.equals(item.getTag())) {
                    vListContainer.setSelection(i);
                    vListContainer.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    private void initNavigation(){
        mNavRequest = new NavigationRequest();
        mNavRequest.type = mNavType;
        mNavRequest.listener = new NavigationRequest.OnResponseListener() {
            @Override
            public void onResponse(NavigationEntity navigation, boolean isPreCache) {
                // A null or illegal response is dropped and no list is shown. isPreCache is not
                // checked, so each legal response runs through initView.
                if (navigation == null || !navigation.isLegal()) {
                    return;
                }
                initView(navigation);
            }
        };
        NavigationPresenter.obtainNavigation(mNavRequest);
    }


    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.article_nav_left) { //返回
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityUtils.startSecondPageActivity(this,
                mNavType,
                mTabList.get(position).getTag(),
                entryType);
        recordItemClick(mNavType, mTabList.get(position));
        finish();
    }

    /**
     * Only TYPE_TOPIC records a page-view, using the tab's value; other types record nothing.
     */
    private void recordItemClick(int navType, TabEntity tab){
        switch (navType){
            case NavigationRequest.TYPE_TOPIC:
                PVArticleListUtil.recordTopicNavItemClickPV(tab.value);
                break;
            default:
                break;
        }
    }
}
