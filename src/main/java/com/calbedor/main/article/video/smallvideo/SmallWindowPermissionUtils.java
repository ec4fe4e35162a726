package com.calbedor.main.article.video.smallvideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calbedor.main.article.R;

/**
 * The permission to draw the small video window over other apps: whether the app has it, the
 * dialog that asks for it (unless the user chose not to be asked again) and the system screen
 * that grants it.
 */
public class SmallWindowPermissionUtils {

    private static boolean sIsShowPermissionDialog = true;

    public static boolean checkPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean isShowPermissionDialog() {
        return sIsShowPermissionDialog;
    }

    public static void setIsShowPermissionDialog(boolean show) {
        sIsShowPermissionDialog = show;
    }

    /** Choices: 0 open the settings, 1 not now, 2 never ask again. */
    public static CustomPermissionDialog showPermissionDialog(Context context,
                                                              CustomPermissionDialog.OnButtonMenuClickListener listener) {
        CustomPermissionDialog dialog = new CustomPermissionDialog(context,
                context.getString(R.string.small_window_permission_message),
                new String[]{context.getString(R.string.small_window_permission_open),
                        context.getString(R.string.small_window_permission_later),
                        context.getString(R.string.small_window_permission_never)},
                listener);
        dialog.show();
        return dialog;
    }

    /** Opens the system screen where the user lets the app draw over other apps. */
    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
