/*
 * Static helpers for the plugin download flow that read shared state from the PluginLoadManager
 * singleton: mLoadActivity, the progress screen, and mInfoBean, the current download. They refresh
 * or close that screen, start the download service for the current package, open a scheme once the
 * download is done, post an install-success notification, check whether the app is in the
 * background, and round numbers to two decimal places.
 */
package com.calbedor.mainlib.business.pluginload.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.PluginLoadActivity;
import com.calbedor.mainlib.business.pluginload.PluginLoadManager;
import com.calbedor.mainlib.business.pluginload.view.PluginProgressBar;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.text.DecimalFormat;

/**
 * @Title: PluginLoadUtil.java
 * @Description: 插件接收动作工具类 
 */
public class PluginLoadUtil {
    /**是否退到后台*/
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // A null context is reported as not in the background.
        if (context == null)
            return false;
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        // getMyMemoryState fills in the importance of this app's own process; anything other than
        // foreground, including merely visible, counts as background.
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
    
    /**
     * @Title: updateLoadProgressBar 
     * @Description: 刷新进度条
     */
    public static void updateLoadProgressBar() {
        // Does nothing when no progress screen or progress bar exists; otherwise it binds whatever
        // state the manager's mInfoBean currently holds.
        PluginLoadActivity loadActivity = PluginLoadManager.getInstance().mLoadActivity;
        PluginProgressBar loadProgressBar = null;
        if(loadActivity != null){
            loadProgressBar = loadActivity.mPluginProgressBar;
        }
        if (loadProgressBar != null) {
            loadProgressBar.bindData(PluginLoadManager.getInstance().mInfoBean);
        }
    }
    
    /**
     * @Title: finishCurrentLoadActivity 
     * @Description: 关闭进度条界面
     */
    public static void finishCurrentLoadActivity() {
        PluginLoadActivity loadActivity = PluginLoadManager.getInstance().mLoadActivity;
        if (loadActivity != null) {
            loadActivity.finish();
        }
    }
    
    private static final String EXTRA_PARAM1 = "extra_param1";
    public static final String ACTION_DOWNLOAD_PLUGINS = "autohome.action.download.plugins";
    
    /**
     *  插件安装成功后
     * @param context
     * @param scheme
     * @param notifyMessage
     */
    public static void showInstallSucNotify(Context context, String scheme, String notifyMessage) {
        // Without a context or a scheme, no notification is posted.
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Restricting the VIEW intent to this app's package keeps other apps from handling the
        // scheme.
        intent.setPackage(context.getPackageName());
        // NEW_TASK is needed because the activity is launched from a notification rather than from
        // an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification id 0 is fixed, so a later success notification replaces an earlier one that
        // is still shown.
        showNotification(context, pendingIntent, 0, notifyMessage);
    }
    private static void showNotification(Context context, PendingIntent pendingIntent,
            final int notifyId, String notifyMessage) {

        // 通知栏logo
        Bitmap btm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ahlib_logo_180_180);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("汽车之家").setContentText(notifyMessage).setTicker(notifyMessage)
                .setSmallIcon(R.drawable.ahlib_common_toast_icon_success)
                .setLargeIcon(btm).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent).build();
        // Auto-cancel removes the notification when it is tapped; the defaults add sound and
        // vibration.
        mNotificationManager.notify(notifyId, notification);
    }
    
    /**
     * @Title: openPlugin 
     * @Description: 下载完成打开scheme
     * @param context
     * @param scheme
     */
    public static void openPlugin(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        // The progress activity takes precedence as the launch context, so the scheme opens from
        // an activity even if the caller passed an application context.
        if (PluginLoadManager.getInstance().mLoadActivity != null) {
            context = PluginLoadManager.getInstance().mLoadActivity;
        }
        // 仅容许通过Activity 传入
        if (context instanceof Activity) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            IntentHelper.startActivity(context, intent);
        }
    }
    
    /**
     * @Title: formatNumber 
     * @param number 数字
     * @return Number格式化两位小数有效数字  
     */
    public static Double formatNumber(double number){
        String formatNumber = null;
        try {
           // "#.00" rounds to two decimals using DecimalFormat's half-even default, e.g. 3.14159
           // becomes "3.14" and then 3.14, and 0.5 becomes ".50" and then 0.5. If the default
           // locale formats with a comma, parseDouble throws and the unrounded number is returned.
           DecimalFormat newNumber = new DecimalFormat("#.00");
            formatNumber = newNumber.format(number);
            if (!TextUtils.isEmpty(formatNumber)) {
                number = Double.parseDouble(formatNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
    
    /**
     * 开启下载服务
     */
    public static void startDownService(Context context) {
        if (context != null) {
            Intent startServiceIntent = new Intent();
            // The implicit action combined with setPackage targets a service inside this app.
            startServiceIntent.setAction(ACTION_DOWNLOAD_PLUGINS);
            // mInfoBean must already be set on the manager; a null bean throws here.
            startServiceIntent.putExtra(EXTRA_PARAM1, PluginLoadManager.getInstance().mInfoBean.mPackageName);
            startServiceIntent.setPackage(context.getPackageName());
            context.startService(startServiceIntent);
        }
    }
}
