/*
 * Checks and requests Android runtime permissions through one shared instance that keeps
 * manifest-declared, granted and denied permission lists between calls. checkSelfPermission drops
 * permissions the manifest does not declare, records the ones not yet granted, and reports either
 * onGranted or onDenied. checkRequestPermissionRationale then requests the denied ones, first
 * showing a non-cancelable explanation dialog when the platform asks for one. The hosting activity
 * must forward results to onRequestPermissionsResult, which finishes the activity when all are
 * granted or else offers to close or to open the app's system settings page. onActivityResult
 * repeats the check on whatever is still denied.
 */
package com.calbedor.heycar.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * 动态申请权限的逻辑：
 * 1.判断系统版本（Android6.0以上）(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
 * 2.获取App中申请的权限 - PackageInfo.requestedPermissions
 * 3.选择一个需要申请的权限
 * 4.判断该权限是否被授权 - ContextCompat.checkSelfPermission
 * 5.判断是否需要向用户解释为什么授权 - ActivityCompat.shouldShowRequestPermissionRationale
 * 6.申请该权限 - ActivityCompat.requestPermissions
 * 7.判断是否申请成功 - ActivityCompat.onRequestPermissionsResult
 */
public class PermissionManager {

    /**
     * Request codes for the permission request and for the settings screen; they must differ from
     * each other and from other request codes the hosting activity uses, since results are routed
     * by code.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x38;
    private static final int REQUEST_CODE_SETTING = 0x39;

    private static final String DEF_DENIED_MESSAGE = "您拒绝权限申请，此功能将不能正常使用，您可以去设置页面重新授权";
    private static final String DEF_DENIED_CLOSE_BTN_TEXT = "关闭";
    private static final String DEF_DENIED_SETTINGS_BTN_TEXT = "设置权限";
    private static final String DEF_RATIONAL_MESSAGE = "此功能需要您授权，否则将不能正常使用";
    private static final String DEF_RATIONAL_BTN_TEXT = "我知道了";

    private String TAG = "PermissionManager";

    /**
     * Lazily created shared instance, so every caller works on the same three lists and state left
     * by one flow is visible to the next.
     */
    private static PermissionManager mInstance;
    /**
     * Filled only from permission results; checkSelfPermission clears it but never adds to it.
     */
    private final List<String> mGrantedPermissions = new LinkedList<>();
    /**
     * Permissions still lacking a grant: checkSelfPermission fills it,
     * checkRequestPermissionRationale requests exactly these, and permission results rebuild it.
     */
    private final List<String> mDeniedPermissions = new LinkedList<>();
    /**
     * 来自AndroidManifest.xml的权限列表
     */
    private final List<String> mManifestPermissions = new LinkedList<>();

    public static PermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionManager();
        }
        return mInstance;
    }

    /**
     * 通过PackageManager的getPackageInfo方法获取配置文件中注册的权限
     */
    private synchronized void getManifestPermissions(Context context) {
        // Appends rather than replaces, so the caller clears the list first. If the lookup fails
        // or the app requests no permissions, the list stays empty and every requested permission
        // is later skipped as undeclared.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions == null) {
            return;
        }
        for (String perm : permissions) {
            mManifestPermissions.add(perm);
        }
    }

    /**
     * 动态权限申请的时机
     */
    public synchronized void checkSelfPermission(Context context, String[] permissions, OnPermissionListener onPermissionListener) {

        // Returns without calling the listener, so a caller waiting on onGranted or onDenied gets
        // neither.
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }

        // Before Android 6.0 permissions are granted at install time, so success is reported
        // straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            if (onPermissionListener != null) onPermissionListener.onGranted();
            return;
        }

        /* Android SDK 6.0以上 */

        mManifestPermissions.clear();
        // The lists are reset so results from an earlier call do not carry into this one; the
        // manifest list is then reloaded.
        mGrantedPermissions.clear();
        mDeniedPermissions.clear();
        getManifestPermissions(context);

        // Example: asking for {CAMERA, X} where only CAMERA is declared and already granted leaves
        // the denied list empty, so onGranted fires.
        for (String permission : permissions) {

            if (!mManifestPermissions.contains(permission)) { // 没有在配置文件中注册的权限无效
                continue;
            }

            int res = checkSelfPermission(context, permission);
            Log.i(TAG, "checkSelfPermission = " + res);
            if (res != PackageManager.PERMISSION_GRANTED) { // 没授权
                mDeniedPermissions.add(permission);
            }
        }

        // onDenied only reports; the request itself is made when the caller goes on to
        // checkRequestPermissionRationale.
        if (mDeniedPermissions.isEmpty()) {
            Log.i(TAG, "mDeniedPermissions.isEmpty()");
            if (onPermissionListener != null) onPermissionListener.onGranted();
        } else {
            if (onPermissionListener != null) onPermissionListener.onDenied();
        }
    }

    /**
     * For apps targeting below 6.0, PermissionChecker is used because it also reflects app-op
     * revocation, returning a non-granted code that the caller counts as denied. If the package
     * lookup fails, or on older platforms, it falls back to ContextCompat.
     */
    private int checkSelfPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            // Android 6.0以上，targetSdkVersion < 23时PermissionChecker
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    Log.i(TAG, "targetSdkVersion >= Build.VERSION_CODES.M");
                    // targetSdkVersion >= Android 6.0，使用ContextCompat.checkSelfPermission
                    return ContextCompat.checkSelfPermission(context,permission);
                } else {
                    return PermissionChecker.checkSelfPermission(context,permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ContextCompat.checkSelfPermission(context,permission);
    }

    /**
     * 需要向用户解释为什么申请该权限时的场合
     */
    private boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 检查是否需要向用户解释为什么申请权限
     */
    public synchronized void checkRequestPermissionRationale(Activity activity) {
        // Must run after checkSelfPermission has filled the denied list. The OR short-circuits, so
        // once one permission needs an explanation the rest are not queried; e.g. denied {A, B}
        // with A needing one shows a single dialog that then requests both.
        boolean needShowRequestPermissionRationale = false;

        for (String permission : mDeniedPermissions) {
            needShowRequestPermissionRationale = needShowRequestPermissionRationale
                    || shouldShowRequestPermissionRationale(activity, permission);
        }
        Log.i(TAG, "rationale = " + needShowRequestPermissionRationale);

        // This snapshot is captured by the dialog's click listener, so later changes to the list
        // do not change what is requested.
        final String[] permissions = mDeniedPermissions.toArray(new String[mDeniedPermissions.size()]);

        if (needShowRequestPermissionRationale) {
            showRationalDialog(activity, permissions);
        } else {
            requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
        }

    }

    /**
     * 权限申请理由
     */
    private synchronized void showRationalDialog(final Activity activity, final String[] permissions) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(DEF_RATIONAL_MESSAGE)
                .setPositiveButton(DEF_RATIONAL_BTN_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
                    }
                })
                .create();
        // Back and outside touches are ignored, so the dialog closes only through its button,
        // which always leads to the request.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 申请权限
     */
    private synchronized void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public synchronized void onRequestPermissionsResult(int requestCode,
                                                        String[] permissions,
                                                        int[] grantResults,
                                                        final Activity activity) {
        // Only results for the permission request code are handled; any other code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // The denied list is rebuilt from the results, reading permissions and
                // grantResults as parallel arrays by index.
                mDeniedPermissions.clear();
                // 检查权限是否授权
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mGrantedPermissions.add(permission);
                    } else {
                        mDeniedPermissions.add(permission);
                    }
                }
                // Finishes only when something was granted and nothing denied; e.g. results
                // {GRANTED, DENIED} open the denied dialog, while empty result arrays trigger
                // neither branch.
                if (!mGrantedPermissions.isEmpty()
                        && mDeniedPermissions.isEmpty()) { // 全部授权
                    activity.finish();
                } else if (!mDeniedPermissions.isEmpty()) { // 没有授权
                    showDeniedDialog(activity);
                }
                break;
        }
    }


    /**
     * 权限申请失败（拒绝授权）
     */
    private synchronized void showDeniedDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(DEF_DENIED_MESSAGE)
                .setNegativeButton(DEF_DENIED_CLOSE_BTN_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setPositiveButton(DEF_DENIED_SETTINGS_BTN_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSettingActivity(activity);
                    }
                })
                .create();
        // As with the rationale dialog, the user can leave only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 重新申请权限回调
     */
    protected synchronized void onActivityResult(int requestCode, int resultCode, Intent data, Context context, OnPermissionListener onPermissionListener) {
        // Re-runs the check on whatever the denied list still holds; if it is empty, the empty
        // array makes checkSelfPermission return without calling the listener.
        checkSelfPermission(context,
                mDeniedPermissions.toArray(new String[mDeniedPermissions.size()]),
                onPermissionListener);
    }

    private void startPermisssionActivity(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag lets any context launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到系统设置权限页面
     */
    private void startSettingActivity(Activity activity) {
        try {
            // Opens this app's own details page in system settings through a package: URI; the
            // result comes back under the settings request code.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // If nothing handles the details page, falls back to the general application list; a
            // failure there is only logged and nothing is shown.
            try {
                Intent settintIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                activity.startActivityForResult(settintIntent, REQUEST_CODE_SETTING);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
