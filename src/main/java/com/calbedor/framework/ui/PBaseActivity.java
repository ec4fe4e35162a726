package com.calbedor.framework.ui;

import android.app.Activity;

/**
 * Base of the plain activities that may also run inside a plugin.
 */
public class PBaseActivity extends Activity {
}
