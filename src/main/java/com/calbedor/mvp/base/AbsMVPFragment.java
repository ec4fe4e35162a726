/*
 * Keeps a fragment's presenter across recreation. PresenterStorage holds the presenter under an id
 * saved in the instance state, so a recreated fragment finds the same object instead of making a
 * new one. Each life-cycle callback is forwarded after the super call. onDestroy detaches the view
 * and removes the presenter from storage unless the activity is changing configuration.
 */
package com.calbedor.mvp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbedor.mvp.util.TUtils;

/**
 * A fragment with a presenter: the presenter is the fragment's generic type argument, made once
 * (and kept across recreation through PresenterStorage), attached to this fragment as its view,
 * and told the life cycle.
 */
public abstract class AbsMVPFragment<P extends AbsBasePresenter> extends Fragment implements IBaseUI {

    private static final String PRESENTER_ID_KEY = "mvp_presenter_id";

    private P mPresenter;
    private PresenterStorage mPresenterStorage;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenterStorage = PresenterStorage.getInstance();
        if (savedInstanceState != null) {
            // A saved id leads back to the stored presenter; if storage returns null, the code
            // below makes a fresh one.
            mPresenter = (P) mPresenterStorage.getPresenter(savedInstanceState.getString(PRESENTER_ID_KEY));
        }
        if (mPresenter == null) {
            // Only a newly made presenter is added, so a restored one is never stored twice.
            mPresenter = TUtils.getT(this, 0);
            if (mPresenter != null) {
                mPresenterStorage.add(mPresenter);
            }
        }
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            outState.putString(PRESENTER_ID_KEY, mPresenterStorage.getId(mPresenter));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
            // During a configuration change the presenter stays stored for the recreated fragment;
            // with no activity, or on a real finish, it is removed.
            if (getActivity() == null || !getActivity().isChangingConfigurations()) {
                mPresenterStorage.remove(mPresenter);
            }
        }
    }
}
