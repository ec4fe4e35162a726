/*
 * Queues permission requests from callers in a static map keyed by permission string, shows a
 * dialog for the user to answer them, and reports each answer back to the queued listeners. invoke
 * adds a listener and then either starts the activity or adds a row to the dialog already showing.
 * In onCreate an intent flag picks one of two dialogs: an all-or-nothing statement dialog, or a
 * checkbox dialog with one row per permission. Every exit runs finish, which reports any
 * permission still queued as user-denied, and onDestroy resets the static state so the next invoke
 * starts a new activity.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：PermissionApplyActivity
 */

public class PermissionApplyActivity extends AppCompatActivity {

    private static final String APP_H5_PERMISSION_ACTIVITY = "app_h5_permission";
    private static final int PERMISSION_REQUEST_CODE = 64;
    /**
     * Listeners waiting on each permission, shared by the static invoke and the running activity.
     * Each answer path removes the entries it reports, so only unanswered ones reach finish. Being
     * a HashMap, its iteration order, and so the order of callbacks and of the protocol string, is
     * not fixed.
     */
    public static Map<String, ArrayList<PermissionListener>> permissionsGranted = new HashMap<>();
    /**
     * Set in onCreate and cleared in onDestroy; still null between startActivity and onCreate.
     */
    private static PermissionApplyActivity permissionApplyActivity;
    /**
     * True from launch until onDestroy; while it is true, invoke joins the current request instead
     * of starting another activity.
     */
    private static boolean isCreate = false;
    PermissionApplyDialog permissionApplyDialog;
    PrivacyStatementDialog privacyStatementDialog;
    String webviewUrl;

    /**
     * Repeated calls for one permission share a list, so each listener gets its own callback. If
     * the activity is launched but onCreate has not run yet, the permission is only queued; both
     * dialogs still answer every key in the map.
     */
    public static void invoke(Context context, String title, String url, PermissionListener permissionListener, @NonNull String permission) {
        ArrayList<PermissionListener> permissionListenerArrayList = new ArrayList<>();
        if (permissionsGranted.containsKey(permission)) {
            permissionListenerArrayList = permissionsGranted.get(permission);
        }
        permissionListenerArrayList.add(permissionListener);
        permissionsGranted.put(permission, permissionListenerArrayList);
        if (!isCreate) {
            isCreate = true;
            Intent intent = new Intent(context, PermissionApplyActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // True selects the statement dialog in onCreate; false selects the checkbox dialog.
            intent.putExtra("onebyone", PermissionApplyUtils.getInstance().isPrivacyStatement());
            context.startActivity(intent);
        } else if (permissionApplyActivity != null) {
            permissionApplyActivity.addSelection(title, permission);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission extra the activity closes at once, and finish reports whatever is
        // queued as user-denied.
        if (getIntent() != null && getIntent().hasExtra("permission")) {
            overridePendingTransition(0, 0);
            permissionApplyActivity = this;
            boolean onebyone = getIntent().getBooleanExtra("onebyone", false);
            webviewUrl = getIntent().getStringExtra("url");
            if (onebyone) {
                privacyStatementDialog = new PrivacyStatementDialog();
                privacyStatementDialog.setLifeCycle(new PrivacyStatementDialog.LifeCycle() {
                    @Override
                    public void confirm() {
                        UmsParams params = new UmsParams();
                        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                        params.put("url", webviewUrl, 2);
                        // getProtocols runs before the loop below empties the map, so the event
                        // names every answered permission.
                        params.put("protocol", getProtocols(), 3);
                        params.put("agree", "true", 4);
                        UmsAnalytics.postEventWithParams("app_h5_permission", params);

                        // Reports granted to every queued listener without checking the system
                        // state, and removes each entry so finish does not also report it as
                        // user-denied.
                        for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
                            String permission = entry.getKey();
                            ArrayList<PermissionListener> permissionListenerList = entry.getValue();
                            for (PermissionListener permissionListene : permissionListenerList) {
                                permissionListene.permissionGranted(permission);
                            }
                            iterator.remove();
                        }
                        finish();
                    }

                    @Override
                    public void cancel() {
                        UmsParams params = new UmsParams();
                        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                        params.put("url", webviewUrl, 2);
                        params.put("protocol", getProtocols(), 3);
                        params.put("agree", "false", 4);
                        UmsAnalytics.postEventWithParams("app_h5_permission", params);

                        // Same sweep as confirm but with userPermissionDenied.
                        for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
                            String permission = entry.getKey();
                            ArrayList<PermissionListener> permissionListenerList = entry.getValue();
                            for (PermissionListener permissionListene : permissionListenerList) {
                                permissionListene.userPermissionDenied(permission);
                            }
                            iterator.remove();
                        }
                        finish();
                    }
                });
                try {
                    UmsParams params = new UmsParams();
                    params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
                    params.put("url", webviewUrl, 2);
                    params.put("protocol", getProtocols(), 3);
                    // The show event carries no agree value. If showing throws, the exception is
                    // only printed and nothing calls finish.
                    UmsAnalytics.postEventWithShowParams("app_h5_permission", params);
                    privacyStatementDialog.show(getFragmentManager(), "privacyStatementDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                oneByOnePermissionApply();
            }
        } else {
            finish();
        }
    }

    /**
     * Joins the keys with commas and drops the last comma; keys A and B give "A,B," then "A,B". An
     * empty map gives "".
     */
    public String getProtocols() {
        String protocol = "";
        try {
            for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
                String permission = entry.getKey();
                protocol = protocol + permission + ",";
            }
            if (!TextUtils.isEmpty(protocol)) {
                protocol = protocol.substring(0, protocol.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return protocol;
    }

    private void oneByOnePermissionApply() {
        permissionApplyDialog = new PermissionApplyDialog();
        permissionApplyDialog.setLifeCycle(new PermissionApplyDialog.LifeCycle() {
            @Override
            public void onDestroy() {
                finish();
            }

            @Override
            public void onCreateDialog(Dialog dialog) {
                for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
                    String permission = entry.getKey();
                    // All rows use the title from this activity's intent; later invoke calls pass
                    // their titles through addSelection, which replaces it.
                    permissionApplyDialog.addSelection(getIntent().getStringExtra("title"), permission);
                }
            }
        });
        permissionApplyDialog.setPermissionApplyClickListener(new PermissionApplyDialog.PermissionApplyClickListener() {
            @Override
            public void onClick(ArrayList<String> permissions, ArrayList<String> refusePermissions) {
                // Unchecked rows are reported as user-denied and removed first, so the sweep below
                // sees only checked permissions and any queued permission that has no row.
                for (String refusePermission : refusePermissions) {
                    for (PermissionListener permissionListener : permissionsGranted.get(refusePermission)) {
                        permissionListener.userPermissionDenied(refusePermission);
                    }
                    permissionsGranted.remove(refusePermission);
                }
                // Each remaining listener gets granted or denied from
                // PermissionApplyUtils.hasPermission at this moment; no request is made on this
                // path.
                if (permissions.size() > 0) {
                    for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
                        String permission = entry.getKey();
                        ArrayList<PermissionListener> permissionListenerList = entry.getValue();
                        for (PermissionListener permissionListene : permissionListenerList) {
                            if (PermissionApplyUtils.hasPermission(PermissionApplyActivity.this, permission)) {
                                permissionListene.permissionGranted(permission);
                            } else {
                                permissionListene.permissionDenied(permission);
                            }
                        }
                        iterator.remove();
                    }
                    finish();
                } else {
                    try {
                        // Dismissing leads to the dialog's onDestroy callback, which calls finish
                        // again; the map is empty by then, so no listener hears twice.
                        permissionApplyDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
        try {
            permissionApplyDialog.show(getFragmentManager(), "permissionApplyDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the UI thread because it changes the dialog's views. When the statement dialog is
     * shown, permissionApplyDialog is null and the permission stays only in the map.
     */
    public void addSelection(String title, String permission) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (permissionApplyDialog != null) {
                        permissionApplyDialog.addSelection(title, permission);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestPermissions(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // Reports each permission still queued as user-denied and removes it; the earlier paths
        // remove what they answer, so a listener is not told twice.
        for (Iterator<Map.Entry<String, ArrayList<PermissionListener>>> iterator = permissionsGranted.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ArrayList<PermissionListener>> entry = iterator.next();
            String permission = entry.getKey();
            ArrayList<PermissionListener> permissionListenerList = entry.getValue();
            for (PermissionListener permissionListene : permissionListenerList) {
                permissionListene.userPermissionDenied(permission);
            }
            iterator.remove();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionApplyActivity = null;
        isCreate = false;
        // Drops anything queued after finish, and those listeners get no callback.
        permissionsGranted.clear();
    }

    /**
     * permissionDenied comes only from the hasPermission check; userPermissionDenied comes from an
     * unchecked row, a cancel, or a permission still queued when finish runs.
     */
    public interface PermissionListener {
        void permissionGranted(@NonNull String permission);

        void permissionDenied(@NonNull String permission);

        void userPermissionDenied(@NonNull String permission);
    }
}
