/*
 * Base fragment that forwards its lifecycle, activity results, new intents and back presses to
 * every React instance manager registered with it. Subclasses add managers through
 * addReactInstanceManger and supply an exit handler, which is handed to the managers on resume. On
 * destroy each manager is torn down and its retain count in the shared instance manager is
 * lowered. The list is then emptied, so later callbacks reach nothing.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import android.content.Intent;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitHandler;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AHRNBaseFragment extends BaseFragment {


    /**
     * Managers receive callbacks in the order they were added. Duplicates are kept, so a manager
     * added twice gets every callback twice and has its retain count lowered twice on destroy.
     */
    private List<ReactInstanceManager> mInstanceManagerList = new ArrayList<ReactInstanceManager>();


    private AHRNBackExitHandler mBackExitHandler;

    public void setBackExitHandler(AHRNBackExitHandler handler) {
        this.mBackExitHandler = handler;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each lifecycle forwarding step is skipped while the fragment has no activity, since
            // every call passes the activity as an argument.
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        // The exit handler is passed as the default back handler, so back presses
                        // that the JavaScript side does not consume fall through to it. It stays
                        // null if setBackExitHandler was never called.
                        instanceManager.onHostResume(getActivity(), mBackExitHandler);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onHostPause(getActivity());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onHostDestroy(getActivity());
                        //需要管理引用
                        AHRNInstanceManager.getInstance().decreaseInstanceRetainCount(instanceManager);
                    }
                }
                mInstanceManagerList.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (getActivity() != null && mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean onNewIntent(Intent intent) {
        try {
            // Unlike the lifecycle methods, this runs without an attached activity. It returns
            // true whenever at least one manager is registered, whether or not any manager acted
            // on the intent, and false tells the caller to handle the intent itself.
            if (mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onNewIntent(intent);
                    }
                }
                return true;//说明逻辑已经被处理了
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean onBackPressed() {
        try {
            // Returns true whenever any manager is registered, so the caller skips its own back
            // handling. With an empty list it returns false.
            if (mInstanceManagerList != null && mInstanceManagerList.size() > 0) {
                for (ReactInstanceManager instanceManager : mInstanceManagerList) {
                    if (instanceManager != null) {
                        instanceManager.onBackPressed();
                    }
                }
                return true; //说明逻辑已经被处理了
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }




    protected void addReactInstanceManger(ReactInstanceManager reactInstanceManager) {
        if (reactInstanceManager != null) {
            mInstanceManagerList.add(reactInstanceManager);
        }
    }

    protected AHRNBackExitHandler getBackExitHandler() {
        return mBackExitHandler;
    }
}
