/*
 * Passes each activity lifecycle event to the presenters registered through addPresenter, in the
 * order they were added, skipping null entries. The list is created lazily, so with no presenters
 * every loop is skipped. Pre-create and save-state callbacks run before the superclass call;
 * start, resume, pause, stop, destroy and activity results run after it. A presenter must be added
 * before onCreate runs, for instance in a field initializer, to receive onPreCreate; one added
 * during super.onCreate still receives onAfterCreate.
 */
package com.calbedor.heycar.commonbase.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.calbedor.heycar.commonbase.interfaces.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter P only types createPresenter; the list holds any IPresenter.
 */
public abstract class BaseMVPActivity<P extends IPresenter> extends BaseActivity {
    /**
     * Null until the first addPresenter call; each loop below checks for null rather than
     * allocating.
     */
    private List<IPresenter> mPresenterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onPreCreate runs before super.onCreate, so presenters act before the base activity's own
        // setup.
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onPreCreate();
                }
            }
        }
        super.onCreate(savedInstanceState);
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    // onAfterCreate runs once the base class has finished its onCreate.
                    presenter.onAfterCreate();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    // Presenters write into outState before the superclass saves, so both end up
                    // in the same bundle.
                    presenter.onSaveInstanceState(outState);
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onStart();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onResume();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onPause();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onStop();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    presenter.onDestroy();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenterList != null) {
            for (int i = 0; i < mPresenterList.size(); i++) {
                IPresenter presenter = mPresenterList.get(i);
                if (presenter != null) {
                    // Every presenter receives every result; matching on requestCode is left to
                    // each presenter.
                    presenter.onActivityResult(requestCode, resultCode,data);
                }
            }
        }
    }

    @Deprecated
    /**
     * 功能描述:
     * 重写的时候不能返回null
     *
     * @return 要添加的presenter
     */ @NonNull
    protected P createPresenter(){
        return null;
    }

    /**
     * 功能描述:
     * 往列表里添加presenter对象
     *
     * @param presenter 要添加的presenter
     */
    protected void addPresenter(IPresenter presenter){
        // Duplicates are not checked, so adding the same presenter twice delivers each event to it
        // twice.
        if(mPresenterList == null){
            mPresenterList = new ArrayList<IPresenter>();
        }
        mPresenterList.add(presenter);
    }

    /**
     * 功能描述:
     * 加载数据，子类必须重写且不能调用super
     */
    protected void startDataLoading() {
        // Any call that reaches this base body throws, including a subclass calling super.
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }

   /**
     * 功能描述:
     * 初始化加载失败的界面，子类必须重写且不能调用super
     */
    protected  void initErrorLayout(){
        // Same rule as startDataLoading: reaching this base body always throws.
        throw new IllegalArgumentException("Override this method before using it, and do not call super.");
    }
}
