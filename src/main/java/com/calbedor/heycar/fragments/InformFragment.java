/*
 * Shows the signed-in user's notices in a paged list with pull-to-refresh, driven by a presenter
 * that reports back through the InformView callbacks. initView builds the list and hooks refresh
 * and load-more to presenter requests, and initData asks for page 1 and marks the notices read.
 * getSuccessfulData and getFailureData switch between the loading layout, the list and the retry
 * panel, and move pageCurrent forward for the next load-more. Tapping an item sends its link
 * through jump, which opens an in-app web page, runs a task check or a topic deletion check, or
 * fires a generic VIEW intent.
 */
package com.calbedor.heycar.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.adapters.MineInformAdapter;
import com.calbedor.heycar.base.HCBaseFragment;
import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.mvp.contact.fragment.inform.InformPresenter;
import com.calbedor.heycar.mvp.contact.fragment.inform.InformView;
import com.calbedor.heycar.servant.InformEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.views.refreshview.AbstractRefreshableView;
import com.calbedor.heycar.views.refreshview.LoadMoreGridLayoutManager;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.error.AHError;

public class InformFragment extends HCBaseFragment<InformPresenter> implements InformView, MineInformAdapter.ItemClickListen {
    private AHErrorLayout mAHErrorLayout;
    private RelativeLayout statusError;
    private Button btnRetry;
    private RefreshableRecyclerView rrv_inform;
    private MineInformAdapter mAdapter;
    /**
     * PAGE_INDEX is the first page number; pageCurrent is the page the next load-more asks for, so
     * it starts at 2 because initData already fetches page 1.
     */
    private final int PAGE_INDEX = 1;
    private final int PAGE_SIZE = 20;
    private int pageCurrent = 2;

    /**
     * Set only in initData when userInfo is non-null; until then, refresh and load-more send null.
     */
    private String pcpopClub;
    /**
     * Read once when the fragment object is constructed and kept in this field, not re-read on
     * each request.
     */
    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();


    @Override
    protected int getLayoutResId() {
        return R.layout.app_fragment_mine_message_inform;
    }

    @Override
    public void initView(View view) {
        mAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.aherrorlayout);
        statusError = (RelativeLayout) view.findViewById(R.id.status_error);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        // The loading state stays up until the first response reaches getSuccessfulData or
        // getFailureData.
        mAHErrorLayout.show();
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        rrv_inform = (RefreshableRecyclerView) view.findViewById(R.id.rrv_inform);
        RecyclerView.ItemAnimator animator = rrv_inform.getListView().getItemAnimator();
        // The list may have no item animator, hence the check; a zero add duration makes appended
        // pages show at once.
        if (null != animator) {
            animator.setAddDuration(0);
            animator.setMoveDuration(100);
        }
        mAdapter = new MineInformAdapter(getContext());
        // A span count of 1 lays the grid out as a single-column list.
        LoadMoreGridLayoutManager layoutManager = new LoadMoreGridLayoutManager(getActivity(), 1);
        rrv_inform.setLayoutManager(layoutManager);
        rrv_inform.triggerLoadMore();
        rrv_inform.setAdapter(mAdapter);
        /**
         * 刷新加载更多
         */
        RefreshAndLoadMore();
        mAdapter.setItemClickListen(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        if (userInfo != null) {
            pcpopClub = userInfo.PcpopClub;
            // false marks a first-page load, so the reply replaces the adapter data; if userInfo
            // is null nothing is requested and the loading layout stays.
            getPresenter().getListData(pcpopClub, PAGE_INDEX, PAGE_SIZE, false);
            // The reply comes back through readedInform, which does nothing.
            getPresenter().readInform(pcpopClub);
        }

    }

    private void RefreshAndLoadMore() {
        rrv_inform.setPullToRefreshCallback(new AbstractRefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isByUserManual) {
                // The toast only warns; the request below is still sent without a network.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
                }
                getPresenter().getListData(pcpopClub, PAGE_INDEX, PAGE_SIZE, false);
                return false;
            }
        });
        rrv_inform.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int lastVisiblePosition, int itemCount) {
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getResources().getString(R.string.young_setting_network_not_available));
                }
                // pageCurrent is not advanced here but only on success, so a failed load-more asks
                // for the same page next time.
                getPresenter().getListData(pcpopClub, pageCurrent, PAGE_SIZE, true);
            }
        });
    }

    @Override
    public InformPresenter initPresenter() {
        return new InformPresenter(this);
    }


    @Override
    public void getSuccessfulData(InformEntity data, boolean isLoadMore) {
        rrv_inform.setVisibility(View.VISIBLE);
        mAHErrorLayout.dismiss();
        mAHErrorLayout.setVisibility(View.GONE);
        statusError.setVisibility(View.GONE);

        // A full page means more may follow: 20 items gives LOADING, 7 items or a null list gives
        // LOADING_NO_MORE.
        if (data.getResult().getList() != null && data.getResult().getList().size() >= PAGE_SIZE) {
            rrv_inform.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
        } else {
            rrv_inform.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NO_MORE);
        }
        if (isLoadMore) {
            // E.g. after page 2 arrives, pageCurrent goes from 2 to 3 and the items are appended.
            pageCurrent++;
            mAdapter.addData(data.getResult().getList());
        } else {
            // a refresh reloads the first page, so the next load-more starts after it again
            pageCurrent = PAGE_INDEX + 1;
            rrv_inform.onRefreshComplete();
            // An empty, non-null first page replaces the list with nothing and swaps the footer
            // set above for the no-data status.
            if (data.getResult().getList() != null && data.getResult().getList().size() == 0) {
                mAdapter.setData(data.getResult().getList());
                rrv_inform.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_NOT_DATA);
            } else {
                mAdapter.setData(data.getResult().getList());
            }
        }
    }

    @Override
    public void getFailureData(AHError error, boolean isLoadMore) {
        mAHErrorLayout.dismiss();
        // A load-more failure keeps the shown list and only marks the footer; a first-page failure
        // hides the list behind the retry panel.
        if (isLoadMore) {
            rrv_inform.getListView().setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING_ERROR);
        } else {
            rrv_inform.setVisibility(View.GONE);
            statusError.setVisibility(View.VISIBLE);
            // The click listener is set again on every first-page failure; a retry brings back the
            // loading layout and reruns initData, which marks notices read again.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAHErrorLayout.setVisibility(View.VISIBLE);
                    statusError.setVisibility(View.GONE);
                    mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                    initData();
                }
            });
        }
    }

    @Override
    public void readedInform() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending requests when the fragment is destroyed.
        getPresenter().cancelRequest();
    }

    @Override
    public void itemListen(String linkurl) {
        // Errors from jump, such as a non-numeric topic id, a null link or no app for the VIEW
        // intent, are logged and the tap does nothing.
        try {
            jump(linkurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jump(String linkurl) {
        // Checked in order: any "http" prefix, which also covers https, wins before the heycar
        // schemes are looked at.
        if (linkurl.startsWith("http")) {
            Intent myIntegrallntent = new Intent(getContext(), TopicDetailActivity2.class);
            myIntegrallntent.putExtra("url", linkurl);
            myIntegrallntent.putExtra("isShowReport", false);
            myIntegrallntent.putExtra("rightMoreType", 1);
            startActivity(myIntegrallntent);
        } else if ("heycar://mytask".equals(linkurl)) {
            // The answer arrives in forbidden.
            getPresenter().isForbidden();
        } else if (linkurl.contains("heycar://topicpostdetail")) {
            String string[] = linkurl.split("=");
            if (null != string && string.length >= 2) {
                String id = string[1];
                // The answer arrives in topicIsDelete along with the original link.
                getPresenter().topicIsDelete(Integer.parseInt(id), linkurl);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkurl));
            startActivity(intent);
        }
    }

    @Override
    public void topicIsDelete(boolean isDelete, String linkurl) {
        // The link opens only while the topic still exists; for a deleted topic the tap has no
        // effect.
        if (!isDelete) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkurl));
            startActivity(intent);
        }
    }

    @Override
    public void forbidden(String msg, boolean isanno) {
        // isanno true shows the message as a long toast; otherwise the task page opens in
        // TopicDetailActivity2 with the same extras used for http links.
        if (isanno) {
            AHCustomToast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            Intent myIntegrallntent = new Intent(getContext(), TopicDetailActivity2.class);
            myIntegrallntent.putExtra("url", HCMPortConstant.MY_TASK_URL);
            myIntegrallntent.putExtra("isShowReport", false);
            myIntegrallntent.putExtra("rightMoreType", 1);
            startActivity(myIntegrallntent);
        }

    }

}
