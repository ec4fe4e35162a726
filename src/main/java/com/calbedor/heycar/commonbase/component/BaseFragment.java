/*
 * Gives app fragments a shared base that ties them to the hosting HCBaseActivity, passes lifecycle
 * events to a presenter, and reports page start and end to Umeng analytics. onAttach casts the
 * host to HCBaseActivity and creates a SimplePresenter, so getPresenter has a value from attach
 * onward. Resume, pause, destroy-view and destroy each call the presenter before the superclass.
 * Page-view reporting runs once per created view when getEnablePv is true. The three shorter
 * launchActivity overloads fill in NOT_FOR_RESULT or the DEFAULT transition and pass on to the
 * four-argument form.
 */
package com.calbedor.heycar.commonbase.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.commonbase.interfaces.BaseInitialization;
import com.calbedor.heycar.commonbase.interfaces.IPresenter;
import com.calbedor.heycar.commonbase.interfaces.PvInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFragment extends com.calbedor.mainlib.common.view.BaseFragment implements PvInterface, BaseInitialization {

    IPresenter mPresenter;
    protected HCBaseActivity mMe;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not an HCBaseActivity; finish depends on this field.
        mMe = (HCBaseActivity) activity;
        // A fresh presenter is created on every attach, so the lifecycle callbacks below reach a
        // non-null presenter only after onAttach has run.
        mPresenter = new AbsPresenter.SimplePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getEnablePv()) {
            setPv(getTAGId());
        }
    }

    @Override
    public void onResume() {
        getPresenter().onResume();
        super.onResume();
        // The page name is the runtime class name, so each subclass is reported separately;
        // onPageEnd in onPause uses the same name to pair with it.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        getPresenter().onPause();
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        getPresenter().onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getPresenter().onDestroy();
        super.onDestroy();
    }

    @NonNull
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Sentinel request code meaning the launched activity is not started for a result.
     */
    private static final int NOT_FOR_RESULT = -1;

    @Override
    public void launchActivity(Class activityClass, Bundle bundle) {
        launchActivity(activityClass, bundle, NOT_FOR_RESULT, TransitionType.DEFAULT);
    }

    @Override
    public void launchActivity(Class activityClass, Bundle bundle, TransitionType type) {
        launchActivity(activityClass, bundle, NOT_FOR_RESULT, type);
    }

    @Override
    public void launchActivity(Class activityClass, Bundle bundle, int requestCode) {
        launchActivity(activityClass, bundle, requestCode, TransitionType.DEFAULT);
    }

    @Override
    public void finish() {
        // Closes the whole host activity, not just this fragment.
        mMe.finish();
    }

    @Override
    public String getTAGId() {
        return "0";
    }

    @Override
    public void setPv(String TagId) {
        setPv(TagId, null);
    }

    @Override
    public boolean getEnablePv() {
        // 默认必须发送
        return true;
    }

    @Override
    public void setPv(String pvId, HashMap<String, String> pv) {

        // A tag of "-1" turns off page-view sending for that subclass even though getEnablePv
        // stays true.
        if ("-1".equals(getTAGId())) {
            return;
        }
        if (getActivity() != null) {
            getActivity().getIntent().getStringExtra("Page_From");
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }
}
