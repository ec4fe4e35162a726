/*
 * Does all its work through the PermissionManager singleton. onCreate passes this activity to
 * start the check. The system's permission result is forwarded along with this activity. A return
 * from another activity is forwarded with a null last argument, and then the page closes.
 */
package com.calbedor.heycar.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * 透明的权限申请页：把 PermissionManager 记下的未授权权限交给系统申请，结果再交回 PermissionManager，
 * 由它决定关闭本页、解释原因或引导去设置页。
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager.getInstance().checkRequestPermissionRationale(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 从系统设置页返回：重新检查仍未授权的权限，然后关闭本页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data, this, null);
        // Runs after forwarding whatever the result, so this page always closes on return from
        // another activity.
        finish();
    }
}
