/*
 * Declares a single follow-tap callback that takes two indices.
 */
package com.calbedor.heycar.interfaces;

public interface OnFollowActionListener {
    void onFollowClickListener(int followPosition,int index);//关注点击 !
}
