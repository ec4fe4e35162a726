package com.calbedor.framework.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment activities that may also run inside a plugin.
 */
public class PBaseFragmentActivity extends FragmentActivity {
}
