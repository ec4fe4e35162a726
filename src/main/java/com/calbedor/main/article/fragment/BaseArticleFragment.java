/*
 * Base article fragment whose skin-change and new-intent hooks do nothing until subclasses
 * override them.
 */
package com.calbedor.main.article.fragment;

import android.content.Intent;

import com.calbedor.mainlib.common.view.BaseFragment;

public class BaseArticleFragment extends BaseFragment {

    @Override
    public void onSkinChangedFragment() {

    }

    public void onNewIntent(Intent intent) {

    }
}
