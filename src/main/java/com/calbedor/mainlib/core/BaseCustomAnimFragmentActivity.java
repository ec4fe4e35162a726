package com.calbedor.mainlib.core;

/**
 * Base screen for pages that pick their own transition animation; it adds nothing to
 * BaseFragmentActivity, which already plays activityAnimationStyle on open and close.
 */
public abstract class BaseCustomAnimFragmentActivity extends BaseFragmentActivity {
}
