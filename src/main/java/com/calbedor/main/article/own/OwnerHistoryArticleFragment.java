/*
 * Shows the browsing history of one content type as a list read from HistoryDb, and lets a host
 * screen drive an edit and delete mode over that list. The "fromFlag" argument picks the type, and
 * that value sets the database query, the broadcast action listened on, the tip texts and the page
 * a click opens. The host sends commands on a per-type action that is registered in onCreate and
 * unregistered in onDestroy. Replies go out on one shared communication action with a "from"
 * extra, so the host can tell which tab answered. Each resume reloads the list through initData
 * and updateList, and pvPreType keeps page-view begin and end calls alternating.
 */
package com.calbedor.main.article.own;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.storage.HistoryDb;
import com.calbedor.main.article.storage.bean.HistoriesDBEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OwnerHistoryArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = OwnerHistoryArticleFragment.class.getSimpleName();
    /**
     * Cleared and rebuilt by each initData call. It is handed to the adapter only when it is
     * non-empty.
     */
    private ArrayList<CarNewsEntity> mList = new ArrayList<>();
    private OwnerArticleAdapter mAdapter;
    /**
     * A DBTypeEnum code that defaults to News. Values that match no case fall back to the news
     * action and tips, but a click on such an item opens the ShuoKe page.
     */
    private int mFrom = DBTypeEnum.News.value();
    private AHErrorLayout vErrorLayout;
    private ListView vList;
    /**
     * When true, the non-selectable footer view is not added under the list.
     */
    private boolean banAddEmptyFooter;
    /**
     * Holds whether the last page-view call was a begin or an end. It starts at END so that the
     * first visible resume issues a begin. Each later call fires only when the state flips, so two
     * begins or two ends never follow each other.
     */
    private final int PV_TYPE_BEGIN = 1,PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, both the type and the footer flag keep their field defaults.
            mFrom = getArguments().getInt("fromFlag", DBTypeEnum.News.value());
            banAddEmptyFooter = getArguments().getBoolean("ban_add_empty_footer",false);
        }

        // This must run after mFrom is read, because the action being listened for depends on the
        // type. It is paired with the unregister in onDestroy.
        registerUIReceiver();
    }

    private void registerUIReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(obtainUIReceiverAction());
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // The flagged overload exists only from API 33. RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts sent from inside the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mBroadcastReceiver, filter);
            }
        }
    }

    /**
     * Gives each content type its own action, so a host command reaches only the tab of that type.
     * Unknown types share the news action.
     */
    private String obtainUIReceiverAction() {
        String tips;
        if (mFrom == DBTypeEnum.News.value()) {
            tips = "com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_NEWS";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            tips = "com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_SHUOKE";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            tips = "com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_VIDEO";
        } else {
            tips = "com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_NEWS";
        }

        return tips;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.owner_history_article, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        // The error layout serves as the empty-state view and shows a no-data text specific to the
        // type.
        vErrorLayout = (AHErrorLayout) root.findViewById(R.id.owner_history_article_errorlayout);
        String noContentTips = obtainNoContentTips();
        vErrorLayout.setNoDataContent(noContentTips);

        vList = (ListView) root.findViewById(R.id.owner_history_article_list);
        mAdapter = new OwnerArticleAdapter(getActivity());
        vList.setAdapter(mAdapter);
        vList.setOnItemClickListener(this);

        if(!banAddEmptyFooter){
            // The footer is added with isSelectable false. Its position equals the adapter count,
            // which onItemClick guards against.
            View vListFoot = View.inflate(getActivity(), R.layout.history_list_foot_layout,null);
            vList.addFooterView(vListFoot,null,false);
        }
    }

    private String obtainNoContentTips() {
        String tips;
        if (mFrom == DBTypeEnum.News.value()) {
            tips = "暂无文章浏览历史";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            tips = "暂无说客浏览历史";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            tips = "暂无视频浏览历史";
        } else {
            tips = "暂无文章浏览历史";
        }

        return tips;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means entries viewed on other screens appear when the user
        // returns. A page-view begin is issued only if this page is the visible one.
        initData();
        if(getUserVisibleHint()){
            if(pvPreType != PV_TYPE_BEGIN){
                PvOwnerUtil.beginPvHistoryFragmentPV(mFrom);
                pvPreType = PV_TYPE_BEGIN;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible page ends its page view here. When a page is hidden while attached,
        // setUserVisibleHint ends it instead.
        if(getUserVisibleHint()){
            if(pvPreType != PV_TYPE_END){
                PvOwnerUtil.endPvHistoryFragmentPV(mFrom);
                pvPreType = PV_TYPE_END;
            }
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Activity activity = getActivity();
        if (activity != null) {
            // Guarded on the activity in the same way the registration in onCreate was.
            activity.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        return vErrorLayout;
    }

    /**
     * Each stored row's JSON content is parsed into a CarNewsEntity, keeping the order returned by
     * displayHistoryData. Rows that fail to parse are skipped but stay in the database. Rows that
     * parse but have an empty title are deleted by content id. Surviving rows get their publish
     * time normalised by StringUtil before being added.
     */
    public void initData() {
        mList.clear();
        CarNewsEntity news = null;
        HistoryDb historyDb = HistoryDb.getInstance();
        Gson gson = new Gson();
        List<HistoriesDBEntity> history = historyDb.displayHistoryData(mFrom);
        for (HistoriesDBEntity item : history) {
            // Reset for each row so a failed parse does not reuse the previous row's entity.
            news = null;
            String json = item.getContent();
            try {
                news = gson.fromJson(json, CarNewsEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (news != null) {
                if (TextUtils.isEmpty(news.getTitle())) {
                    historyDb.deleteContent(item.getContentId());
                    continue;
                }

                news.setPublishtime(StringUtil.checkoutPublishTime(news.getPublishtime()));
                mList.add(news);
            }
        }

        updateList();
    }

    private void updateList() {
        // The edit-button state is pushed only when this tab is attached and visible, so a hidden
        // tab cannot override the visible tab's button. An empty list swaps the list view for the
        // no-data error layout.
        boolean isNull = ListUtils.equalsNull(mList);
        if (isAdded() && getUserVisibleHint()) {
            setEditVisibility(!isNull);
        }

        if (isNull) {
            vErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA_ACTION);
            vErrorLayout.setVisibility(View.VISIBLE);
            vList.setVisibility(View.GONE);
        } else {
            mAdapter.setList(mList);
            vList.setVisibility(View.VISIBLE);
            vErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-announces the edit button whenever this tab becomes visible, based on the adapter's
        // row count. Before onCreateView the adapter is null, which reports false.
        if(getUserVisibleHint()){
            setEditVisibility(mAdapter != null && mAdapter.getCount() > 0);
        }

        // Page-view transitions happen here only after attachment. Before that point, onResume
        // issues the begin.
        if(isAdded()){
            if (isVisibleToUser){
                if (pvPreType != PV_TYPE_BEGIN) {
                    PvOwnerUtil.beginPvHistoryFragmentPV(mFrom);
                    pvPreType = PV_TYPE_BEGIN;
                }
            } else{
                if(pvPreType != PV_TYPE_END) {
                    PvOwnerUtil.endPvHistoryFragmentPV(mFrom);
                    pvPreType = PV_TYPE_END;
                }
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        addPvForMenuVisible(mPvParams);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands are ignored unless this tab is the visible one. The "type" extra selects
            // which command runs.
            if (getUserVisibleHint()) {
                String type = intent.getStringExtra("type");
                LogUtil.v(TAG, "==club===PluginCommunicationBroadcast===type=" + type);
                if ("collectCancel".equals(type)) {
                    collectCancel();
                } else if ("changeEditState".equals(type)) {
                    // The host is told to enter edit state only when there are rows to edit.
                    if (collectEdit()) {
                        setEditEnable();
                    }
                } else if ("getTotalCount".equals(type)) {
                    boolean hasTotal = getTotalCount() > 0;
                    setEditVisibility(hasTotal);
                } else if ("selectAll".equals(type)) {
                    selectAll();
                    // Reports the new selected count back to the host after everything is
                    // selected.
                    updateSelectedAllUi();
                } else if ("unSelectAll".equals(type)) {
                    unSelectAll();
                } else if ("collectDelete".equals(type)) {
                    collectDelete();
                }
            }
        }
    };

    /**
     * Leaves edit mode by clearing the selection and hiding the radio buttons.
     */
    private void collectCancel() {
        if (mAdapter != null) {
            mAdapter.clearSelect();
            mAdapter.setShowRadio(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean collectEdit() {
        boolean result = true;
        // Reads the adapter's own list field directly rather than the fragment's mList.
        if (((OwnerArticleAdapter)mAdapter).mList.size() > 0) {
            mAdapter.setShowRadio(true);
            mAdapter.notifyDataSetChanged();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns false and shows a type-specific toast when nothing is selected. Otherwise, each
     * selected entity is deleted through ProviderUtil by type and id and removed from the
     * adapter's list. Edit mode is then left and a success toast is shown. Only the adapter's list
     * is pruned; mList catches up on the next initData.
     */
    private boolean collectDelete() {
        boolean result = false;
        if (mAdapter.getSelectedCount() == 0) {
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, obtainNoDeleteTips());
        } else {
            List<CarNewsEntity> tempNews = mAdapter.getIsSelected();
            int size = tempNews.size();
            for (int i = 0; i < size; i++) {
                CarNewsEntity temp = tempNews.get(i);
                // Null entries among the selected ones are skipped.
                if (temp != null) {
                    ProviderUtil.deleteHistoryData(mFrom, temp.getId());
                    ((OwnerArticleAdapter)mAdapter).mList.remove(temp);
                }
            }

            updateUINewsForDelData();
            AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_SUCCESS, "删除成功", Toast.LENGTH_LONG);

            if (((OwnerArticleAdapter)mAdapter).mList.size() == 0) {
                // Sent only when the deletion emptied the adapter's list.
                _handler.sendEmptyMessage(6);
            }

            result = true;
        }

        return result;
    }

    private String obtainNoDeleteTips() {
        String tips;
        if (mFrom == DBTypeEnum.News.value()) {
            tips = "请选择需要删除的文章";
        } else if (mFrom == DBTypeEnum.ShuoKe.value()) {
            tips = "请选择需要删除的说客";
        } else if (mFrom == DBTypeEnum.Video.value()) {
            tips = "请选择需要删除的视频";
        } else {
            tips = "请选择需要删除的文章";
        }

        return tips;
    }

    private void selectAll() {
        if(mAdapter != null) {
            mAdapter.setSelectAll();
        }

        // A plain action with no extras, sent after every select-all change.
        Intent intent = new Intent("com.calbedor.main.me.collectdelete");
        getActivity().sendBroadcast(intent);
    }

    private void unSelectAll() {
        if(mAdapter != null) {
            mAdapter.setUnSelectAll();
        }

        // Sent in the same way as in selectAll, after the selection is cleared.
        Intent intent = new Intent("com.calbedor.main.me.collectdelete");
        getActivity().sendBroadcast(intent);
    }

    private int getTotalCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void updateUINewsForDelData() {
        mAdapter.setShowRadio(false);
        mAdapter.clearSelect();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer positions start at getCount(), so this check keeps footer clicks away from
        // getItem.
        if (position < mAdapter.getCount()) {
            CarNewsEntity entity = (CarNewsEntity) mAdapter.getItem(position);
            // In edit mode a click changes the selection instead of opening a page, and the new
            // counts are reported to the host.
            if (mAdapter.isShowRadio()) {
                mAdapter.setSelectedRecord(entity);
                updateSelectedUi();
            } else {
                if (mFrom == DBTypeEnum.News.value()) {
                    // News items with typeId 2 open the picture-text page with their image, title,
                    // time, news type and reply count. Any other news item opens the article page.
                    if(entity.getTypeId() == 2){
                        SchemaUtil.startPictureTextPageActivity(getActivity(), entity.getId(), entity.getImgURL(), entity.getTitle(), entity.getPublishtime(), entity.getNewstype(), "" + entity.getReplyCount());
                    }else{
                        ActivityUtils.startArticlePageActivity(getContext(), entity.getId(), "9");
                    }
                } else if (mFrom == DBTypeEnum.Video.value()) {
                    ActivityUtils.startVideoPageActivity(getContext(), entity.getId(), 9);
                } else {
                    // Both ShuoKe and unknown types land here.
                    ActivityUtils.startShuokePageAcitivty(getContext(), entity.getId(), "9");
                }
            }
        }
    }

    /**
     * Tells the host to switch into edit state after collectEdit has shown the radio buttons.
     */
    private void setEditEnable() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Every reply carries mFrom as a string on the same action and category, so the host
            // can tell which tab sent it.
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "performanceEditState");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Tells the host whether the edit button should show. The "isShow" extra is true only when the
     * list has rows.
     */
    private void setEditVisibility(boolean isShow) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "editButtonState");
            intent.putExtra("isShow", isShow);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Reports the selected count after select-all. For example, with 5 rows, selecting all sends a
     * selectCount of 5.
     */
    private void updateSelectedAllUi() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "selectAllState");
            intent.putExtra("selectCount", mAdapter == null ? 0 : mAdapter.getSelectedCount());
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Sends both counts so the host can label the delete button. For example, with 3 of 5 rows
     * selected, it sends a selectCount of 3 and a totalCount of 5.
     */
    private void updateSelectedUi() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("from", String.valueOf(mFrom));
            intent.putExtra("type", "setDeleteBtnText");
            intent.putExtra("selectCount", mAdapter == null ? 0 : mAdapter.getSelectedCount());
            intent.putExtra("totalCount", getTotalCount());
            activity.sendBroadcast(intent);
        }
    }
}
