package com.calbedor.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment activities that may also host fragments from plugin modules.
 */
public class PBaseFragmentActivity extends FragmentActivity {

    /**
     * The fragment a module serves under this scheme, or null (see FragmentFactory).
     */
    public Fragment createFragment(String scheme, Bundle args) {
        return FragmentFactory.createFragment(scheme, args);
    }
}
