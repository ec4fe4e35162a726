/*
 * Declares a single no-argument refresh callback.
 */
package com.calbedor.heycar.interfaces;

public interface ToUpdateTagsCallback {
    void refreshToUpdateTag();
}
