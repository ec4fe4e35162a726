/*
 * Declares a single avatar-tap callback keyed by position.
 */
package com.calbedor.heycar.interfaces;

public interface OnLikeItemActionListener {
    void onAvaterClickListener(int Position);
}
