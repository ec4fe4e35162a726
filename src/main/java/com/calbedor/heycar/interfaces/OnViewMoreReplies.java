/*
 * Declares a single no-argument callback.
 */
package com.calbedor.heycar.interfaces;

/**
 * 查看更多回复
 */


public interface OnViewMoreReplies {
    void onClickViewMoreReplies();//查看更多回复
}
