/*
 * Base activity that acts as the exit handler for React Native screens. It can run the platform
 * back behaviour directly, and it closes itself on an exit request unless a property manager flag
 * blocks it.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.calbedor.mainlib.business.reactnative.base.back.AHRNBackExitHandler;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;

public abstract class AHRNBaseActivity extends BaseActivity implements AHRNBackExitHandler {

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void invokeExit(String method) {
        try {
            // If reading the flag throws, the exception is only printed and the activity still
            // finishes.
            if (AHRNPropertyManager.get().isCloseSchemeJump()) {
                LogUtil.e(AHRNPropertyManager.TAG, "AHRNBaseActivity invokeExit is return");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }


}
