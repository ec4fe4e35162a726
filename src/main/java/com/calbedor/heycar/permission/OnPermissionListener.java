/*
 * Callback pair through which a permission check reports its outcome.
 */
package com.calbedor.heycar.permission;

public interface OnPermissionListener {
    void onGranted();
    void onDenied();
}
