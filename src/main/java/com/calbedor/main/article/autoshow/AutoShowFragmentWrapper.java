/*
 * Turns one navigation entry into a page fragment based on the entry's pageType. Types 1, 2 and 3
 * return the entry's scheme for the matching kind. Any other type gets a sub-list fragment
 * carrying the entry id, the show sid and the interview flag.
 */
package com.calbedor.main.article.autoshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbedor.main.article.adapter.first.BaseFragmentWrapper;
import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.autoshow.bean.NavigationItem;

public class AutoShowFragmentWrapper extends BaseFragmentWrapper<NavigationItem> {

    /**
     * Show id and interview flag are fixed per wrapper and copied into every default fragment's
     * arguments.
     */
    private int mSid;
    private boolean isSourceInterView;

    AutoShowFragmentWrapper(FragmentContract.View view, NavigationItem item, int sid, boolean isSourceInterView) {
        super(view, item);
        this.mSid = sid;
        this.isSourceInterView = isSourceInterView;
    }

    @Override
    protected String isPluginFragment(NavigationItem item) {
        // A null return means "not this kind", so a null item or a different pageType falls
        // through to the next check.
        return item != null && item.pageType == 2 ? item.scheme : null;
    }

    @Override
    protected String isRNFragment(NavigationItem item) {
        return item != null && item.pageType == 1 ? item.scheme : null;
    }

    @Override
    protected String isH5Fragment(NavigationItem item) {
        return item != null && item.pageType == 3 ? item.scheme : null;
    }

    @Override
    protected Fragment createDefaultFragment(NavigationItem item) {
        // A null item yields a null fragment rather than an empty sub-list.
        AutoShowSubListFragment fragment = null;
        if (item != null) {
            fragment = new AutoShowSubListFragment();
            Bundle args = new Bundle();
            args.putInt("autoshow_sub_tid", item.id);
            args.putInt("autoshow_sub_sid", mSid);
            args.putBoolean("from_source_interview", isSourceInterView);
            fragment.setArguments(args);
        }
        return fragment;
    }
}
