/*
 * Lets the user pick a topic from up to three server-supplied lists (hot, official and original)
 * and returns the choice to the caller. initData asks HotAndOfficialTopicServant for the lists. A
 * zero return code with a non-null result sets multiStateView to state 0, or to state 2 when all
 * three lists are null or empty, and then binds the lists. Any other reply, or a failure, sets
 * state 1 and arms the retry button, which sets state 3 and calls initData again. Each list has
 * its own adapter and RecyclerView, and a click in any of them returns the title and topic id
 * through the result intent. Page-view tracking begins in onResume and ends in onPause with the
 * shared umsParams.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ChooseTopicAdapter;
import com.calbedor.heycar.adapters.viewholder.ChooseTopicAdapterBottom;
import com.calbedor.heycar.adapters.viewholder.ChooseTopicAdapterLast;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.HotAndOfficialTopicEntity;
import com.calbedor.heycar.servant.HotAndOfficialTopicServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.MultiStateView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.List;

/**
 * 添加话题
 */
public class ChooseTopicActivity extends HCBaseActivity implements View.OnClickListener {
    private RecyclerView rvTop;
    private RecyclerView rvLast;
    private RecyclerView rvBottom;
    private LinearLayout llContent;
    private ImageView ivBack;
    private ChooseTopicAdapter chooseTopicAdapter;
    private NestedScrollView nsv;
    private MultiStateView multiStateView;
    private Button btnRetry;


    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        rvTop = findViewById(R.id.rv_top);
        rvLast = findViewById(R.id.rv_last);
        rvBottom = findViewById(R.id.rv_bottom);
        llContent = findViewById(R.id.ll_content);
        nsv = findViewById(R.id.nsv);
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        ivBack.setOnClickListener(this);
        multiStateView = findViewById(R.id.multiStateView);
        btnRetry = findViewById(R.id.btnRetry);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The servant is created once and reused by every retry.
        if (haots == null) {
            haots = new HotAndOfficialTopicServant(this);
        }
        haots.getHotAndOfficialTopicServant(new ResponseListener<HotAndOfficialTopicEntity>() {
            @Override
            public void onReceiveData(HotAndOfficialTopicEntity hotAndOfficialTopicEntity, EDataFrom eDataFrom, Object o) {
                // Success needs both a zero return code and a non-null result; anything else goes
                // to the retry state.
                if (hotAndOfficialTopicEntity.getReturncode() == 0 && hotAndOfficialTopicEntity.getResult() != null) {
                    multiStateView.setViewState(0);
                    HotAndOfficialTopicEntity.ResultBean result = hotAndOfficialTopicEntity.getResult();
                    List<HotAndOfficialTopicEntity.ResultBean.HottipicklistBean> hottipicklist = result.getHottipicklist();//热门
                    List<HotAndOfficialTopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklist = result.getOfficialtipicklist();//官方
                    List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist = result.getOriginaltipicklist();//原创
                    // State 2 is set only when all three lists are null or empty, and
                    // initRecyclerView still runs afterwards with those lists.
                    if ((hottipicklist == null || hottipicklist.size() == 0) && (officialtipicklist == null || officialtipicklist.size() == 0) && (originaltipicklist == null || originaltipicklist.size() == 0)) {
                        multiStateView.setViewState(2);
                    }
                    initRecyclerView(hottipicklist, officialtipicklist, originaltipicklist);

                } else {
                    multiStateView.setViewState(1);
                    // setOnClickListener replaces the previous listener, so repeated failures
                    // leave one retry handler, not a growing set.
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // State 3 is shown while the repeated request runs.
                            multiStateView.setViewState(3);
                            initData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                // Failure handling matches the non-zero return code branch: state 1 plus a retry
                // button that sets state 3 and calls initData.
                multiStateView.setViewState(1);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiStateView.setViewState(3);
                        initData();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_top;
    }

    @Override
    protected void initBundle() {

    }

    /**
     * The official and original lists are bound only inside the hot-list null check. A null hot
     * list therefore leaves all three RecyclerViews without adapters, while a null or empty
     * official or original list leaves only that view unbound.
     */
    private void initRecyclerView(List<HotAndOfficialTopicEntity.ResultBean.HottipicklistBean> hottipicklist, List<HotAndOfficialTopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklist, List<HotAndOfficialTopicEntity.ResultBean.OriginaltipicklistBean> originaltipicklist) {

        if (hottipicklist != null) {
            rvTop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Each list is laid out vertically with nested scrolling turned off; the same setup
            // repeats for the other two lists.
            rvTop.setNestedScrollingEnabled(false);
            chooseTopicAdapter = new ChooseTopicAdapter(this, hottipicklist);
            rvTop.setAdapter(chooseTopicAdapter);
            chooseTopicAdapter.setOnItemClickListener(new ChooseTopicAdapter.OnItemClickListener() {
                @Override
                public void onLLButtonClick(String title, int tipickid) {
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    // The topic id is returned as a String, e.g. 42 becomes "42", under the same
                    // "title" and "tipickid" keys from all three lists.
                    intent.putExtra("tipickid", String.valueOf(tipickid));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            //官方
            if (officialtipicklist != null && officialtipicklist.size() != 0) {
                rvBottom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                rvBottom.setNestedScrollingEnabled(false);
                ChooseTopicAdapterBottom chooseTopicAdapterBottom = new ChooseTopicAdapterBottom(this, officialtipicklist);
                rvBottom.setAdapter(chooseTopicAdapterBottom);
                chooseTopicAdapterBottom.setOnItemClickListener(new ChooseTopicAdapterBottom.OnItemClickListener() {
                    @Override
                    public void onLLButtonClick(String title, int tipickid) {
                        Intent intent = new Intent();

                        intent.putExtra("title", title);
                        intent.putExtra("tipickid", String.valueOf(tipickid));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
            //原创
            if (originaltipicklist != null && originaltipicklist.size() != 0) {
                rvLast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                rvLast.setNestedScrollingEnabled(false);
                ChooseTopicAdapterLast chooseTopicAdapterLast = new ChooseTopicAdapterLast(this, originaltipicklist);
                rvLast.setAdapter(chooseTopicAdapterLast);
                chooseTopicAdapterLast.setOnItemClickListener(new ChooseTopicAdapterLast.OnItemClickListener() {
                    @Override
                    public void onLLButtonClick(String title, int tipickid) {
                        Intent intent = new Intent();
                        intent.putExtra("title", title);
                        intent.putExtra("tipickid", String.valueOf(tipickid));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }


    }

    /**
     * Servant kept across retries; initData creates it on first use.
     */
    private HotAndOfficialTopicServant haots;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by onResume, which fills and begins the page view, and onPause, which ends it with
     * the same parameters.
     */
    HCUmsParam umsParams = new HCUmsParam();

    @Override
    public void onResume() {
        super.onResume();
        young_publish_ht_xz(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view begun in onResume, so each resume/pause pair records one view.
        endCurrentDataBeginPv(umsParams);

    }

    private void young_publish_ht_xz(boolean beginPv) {
        // The user id falls back to 0 when no user info is available, so the parameter becomes
        // "0".
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        // The id is sent as a decimal string built by concatenation.
        umsParams.put("user_id", userId + "", 1);
        setPvLabel("young_publish_ht_xz");
        // With beginPv false, only the label and parameters would be updated.
        if (beginPv) {
            beginPv(umsParams);
        }
    }
}
