/*
 * Hosts another user's profile page. The user id comes from the uid query parameter of the
 * launching URI and is handed to an OtherFragment that fills the container. The activity owns the
 * share drawer: share requests arriving through onShare open it when the network is available, and
 * the back key closes it before anything else.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.fragment.OtherFragment;
import com.calbedor.heycar.interfaces.OnForwardActionsListener;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;

/**
 * 个人中心
 */
public class OtherUserCenterActivity extends HCBaseActivity implements OnForwardActionsListener {

    /**
     * Stays 0 when there is no URI or uid is missing or not numeric, and is passed to the fragment
     * unchanged.
     */
    private int mUserId;
    private AHShareDrawer vShareDrawr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_othercenter;
    }

    @Override
    public void initBundle() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                mUserId = Integer.parseInt(uri.getQueryParameter("uid"));
            } catch (NumberFormatException e) {
                // uid 缺失或非数字时保持默认值
            }
        }
    }

    @Override
    protected void initView() {
        vShareDrawr = (AHShareDrawer) findViewById(R.id.share_drawer);
        // The status bar is made transparent and the base title bar is hidden for this screen.
        statusBarHelper.setOver(true);
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.transparent));
        hideTitleBar();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        OtherFragment fragment = new OtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", mUserId);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the risk of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is told of resume, pause and destroy in step with the activity.
        ShareUtil.notifyOnResume(vShareDrawr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtil.notifyOnDestroy(vShareDrawr);
    }

    @Override
    public void onShare(ShareParams shareParams) {
        // Without a network only a toast appears. Otherwise the drawer opens, the click is
        // recorded with pvParams, and then the params are bound.
        if (NetUtil.CheckNetState()) {
            ShareUtil.openWithCarFriend(vShareDrawr);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawr, shareParams);
        } else {
            toast(getString(R.string.network_error_info));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // An open drawer consumes back and closes. Every other key, back included, goes to the
        // base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && vShareDrawr.getVisibility() == View.VISIBLE) {
            vShareDrawr.closeDrawer();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
