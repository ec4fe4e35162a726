package com.calbedor.main.article.adapter.first;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Creates a tab's plugin fragment (named by its scheme) off the caller's call, through the page
 * that hosts the tabs, and hands the result to the caller's callback on the main thread.
 */
public class PluginFragmentGenerator {

    private static final PluginFragmentGenerator sInstance = new PluginFragmentGenerator();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static PluginFragmentGenerator getInstance() {
        return sInstance;
    }

    /** What to create: the hosting page, the fragment's scheme and arguments, who to tell. */
    public static class CreateParams {
        public FragmentContract.View view;
        public String scheme;
        public Bundle args;
        public FragmentContract.Callback callback;
    }

    public void createPluginFragmentAsync(final CreateParams params) {
        if (params == null || params.callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = null;
                try {
                    fragment = params.view == null ? null : params.view.createPluginFragment(params.scheme, params.args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.callback.onCallback(fragment != null, fragment);
            }
        });
    }
}
