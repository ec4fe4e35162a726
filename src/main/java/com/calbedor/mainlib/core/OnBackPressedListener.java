package com.calbedor.mainlib.core;

/**
 * Lets a fragment take the back key before its activity: true means it handled it.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
