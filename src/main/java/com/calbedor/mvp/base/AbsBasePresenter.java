package com.calbedor.mvp.base;

/**
 * The presenter of an MVP screen: attached to its view, it makes its model (createModel) and
 * follows the screen's life cycle; after detachView it no longer holds the view.
 */
public abstract class AbsBasePresenter<V extends IBaseUI, M extends IBaseModel> {

    private V mView;
    private M mModel;

    /** Makes this presenter's model; called once, when the view is first attached. */
    public abstract M createModel();

    public void attachView(V view) {
        mView = view;
        if (mModel == null) {
            mModel = createModel();
        }
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public M getModel() {
        if (mModel == null) {
            mModel = createModel();
        }
        return mModel;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
