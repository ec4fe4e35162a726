/*
 * Shows the signed-in user's followed topics in a vertical list, asking a servant for one page
 * each time the screen resumes. initView finds the views, shows the loading panel and attaches the
 * adapter; onResume records a page view and calls getData. The response moves the screen into one
 * of three states: the list, an empty placeholder, or an error panel whose retry button calls
 * getData again. pageIndex is never changed here, so every request asks for page 1 with PAGE_SIZE
 * items.
 */
package com.calbedor.heycar.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.MineAttentionTopicAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.MineAttentionTopicEntity;
import com.calbedor.heycar.servant.GetMineAttentionTopicServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class MineAttentionTopicActivity extends HCBaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView imgLeft;
    private AHErrorLayout mAHErrorLayout;
    private RecyclerView rvAttentionTopic;
    private LinearLayout llNullStatus;
    private RelativeLayout statusError;
    private Button btnRetry;
    private MineAttentionTopicAdapter mata;
    private GetMineAttentionTopicServant getMineAttentionTopicServant;
    // 当前的页码数
    private int pageIndex = 1;
    /**
     * Sent as the page size with every request, alongside pageIndex and the member id.
     */
    private int PAGE_SIZE = 24;

    @Override
    protected void initBundle() {
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.aherrorlayout);
        rvAttentionTopic = (RecyclerView)findViewById(R.id.rv_attention_topic);
        llNullStatus = (LinearLayout) findViewById(R.id.ll_null_status);
        statusError = (RelativeLayout) findViewById(R.id.status_error);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        tvTitle.setText("我关注的话题");
        imgLeft.setOnClickListener(this);
        // The loading panel covers the screen until the first response or failure dismisses it.
        mAHErrorLayout.show();
        mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        rvAttentionTopic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mata = new MineAttentionTopicAdapter(this);
        rvAttentionTopic.setAdapter(mata);
        // Only the failure action does anything; it re-runs getData.
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                getData();
            }

            @Override
            public void onNoDataStatusAction(View view) {
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_attention_topic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * 获取我关注的话题
     */
    public void getData() {
        // The user id from the shared user helper is sent as the member id.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        int memberid = userInfo.userid;
        // The servant is created on the first call and reused by later resumes and retries.
        if (getMineAttentionTopicServant == null) {
            getMineAttentionTopicServant = new GetMineAttentionTopicServant();
        }
        getMineAttentionTopicServant.get(pageIndex, memberid, PAGE_SIZE,
                new ResponseListener<MineAttentionTopicEntity>() {
                    @Override
                    public void onReceiveData(MineAttentionTopicEntity mineAttentionTopicEntity, EDataFrom eDataFrom, Object o) {
                        // A null entity or a non-zero return code shows the error panel with
                        // retry.
                        if (mineAttentionTopicEntity != null && mineAttentionTopicEntity.getReturncode() == 0) {
                            // The loading and error panels are hidden first, so a success after an
                            // earlier failure clears that state.
                            mAHErrorLayout.dismiss();
                            statusError.setVisibility(View.GONE);
                            // A null or empty list shows the placeholder and hides the list, so
                            // nothing is handed to the adapter.
                            if (mineAttentionTopicEntity.getResult().getList() != null && mineAttentionTopicEntity.getResult().getList().size() > 0) {
                                llNullStatus.setVisibility(View.GONE);
                                rvAttentionTopic.setVisibility(View.VISIBLE);
                                if (mata != null) {
                                    mata.setData(mineAttentionTopicEntity.getResult().getList());
                                }
                            } else {//没有数据
                                llNullStatus.setVisibility(View.VISIBLE);
                                rvAttentionTopic.setVisibility(View.GONE);
                            }
                        } else {
                            showErrorStatus();
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object o) {
                        // The listener's default failure handling runs before the error panel is
                        // shown.
                        super.onFailure(ahError, o);
                        showErrorStatus();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is recorded before the reload, and because both run on every resume,
        // returning to the screen refreshes the list.
        createPvParamsForUser(true);
        getData();
    }

    /**
     * Hides the loading panel and shows the error panel. Each call rebinds the retry button, and a
     * tap brings back the loading state before requesting again.
     */
    private void showErrorStatus() {
        mAHErrorLayout.dismiss();
        statusError.setVisibility(View.VISIBLE);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAHErrorLayout.setVisibility(View.VISIBLE);
                statusError.setVisibility(View.GONE);
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                getData();
            }
        });
    }

    /**
     * Builds page-view parameters with the user id when a user is present, sets this page's label,
     * and starts the page view only when isType is true; onResume passes true.
     */
    private void createPvParamsForUser(boolean isType) {
        HCUmsParam pvParams = new HCUmsParam();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            pvParams.put("user_id", String.valueOf(HeyCarUserHelper.getInstance().getUserInfo().userid), 1);
        }

        setPvLabel("heicar_owner_follow_topic_page");
        if (isType) {
            beginPv(pvParams);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
