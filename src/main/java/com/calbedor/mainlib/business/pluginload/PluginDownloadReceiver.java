/*
 * Tracks broadcasts about the plugin download that PluginLoadManager holds as pending, and ignores
 * any broadcast for another package. The event extra picks one of three paths: progress, install
 * success or failure. Each path writes the shared bean's mDownloadStatus: 0 on progress, 1 on
 * success, 2 on failure. mDownloadType decides how the user is told. Type 0 is set when the load
 * screen opens, and type 1 is set when it is sent to the background. Success and most failures end
 * with reset(), so the manager will accept a new plugin.
 */
package com.calbedor.mainlib.business.pluginload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;

public class PluginDownloadReceiver extends BroadcastReceiver {

    /**
     * The bundle keys and event names below must match the extras the download service puts in its
     * broadcasts.
     */
    public static final String KEY_DOWNLOAD_PLUGINS_EVENT = "KEY_DOWNLOAD_PLUGINS_EVENT";
    public static final String KEY_DOWNLOAD_PLUGINS_FAILED_REASON = "KEY_DOWNLOAD_PLUGINS_FAILED_REASON";
    public static final String KEY_DOWNLOAD_PLUGINS_PROGRESS = "KEY_DOWNLOAD_PLUGINS_PROGRESS";
    public static final String KEY_DOWNLOAD_PLUGINS_PACKAGENAME = "KEY_DOWNLOAD_PLUGINS_PACKAGENAME";
    public static final String EVENT_PLUGINFILE_DOWNLAOD_FAILED = "EVENT_PLUGINFILE_DOWNLAOD_FAILED";
    public static final String EVENT_PLUGIN_DOWNLOADING_PROGRESS = "EVENT_PLUGIN_DOWNLOADING_PROGRESS";
    public static final String EVENT_PLUGIN_INSTALLED = "EVENT_PLUGIN_INSTALLED";
    public static final String ERROR_PLUGIN_NOTEXIST = "4";
    public static final String ERROR_WIFI_2_MOBILE = "12";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            // Broadcasts are dropped while no load is pending, for example after reset().
            PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
            if(infoBean!=null){
                String packageName = "";
                if(bundle.containsKey(KEY_DOWNLOAD_PLUGINS_PACKAGENAME)){
                    packageName = bundle.getString(KEY_DOWNLOAD_PLUGINS_PACKAGENAME);
                }
                // Only the package being loaded is handled, so stale or foreign downloads cannot
                // move this bean.
                if(infoBean.mPackageName.equals(packageName)){
                    String event = "";
                    if(bundle.containsKey(KEY_DOWNLOAD_PLUGINS_EVENT)){
                        event = bundle.getString(KEY_DOWNLOAD_PLUGINS_EVENT);
                    }
                    if(EVENT_PLUGIN_DOWNLOADING_PROGRESS.equals(event)){
                        String progress = "";
                        if(bundle.containsKey(KEY_DOWNLOAD_PLUGINS_PROGRESS)){
                            progress = bundle.getString(KEY_DOWNLOAD_PLUGINS_PROGRESS);
                        }
                        updateProgress(progress);
                    } else if(EVENT_PLUGIN_INSTALLED.equals(event)){
                        onSuccess(context);
                    } else if(EVENT_PLUGINFILE_DOWNLAOD_FAILED.equals(event)){
                        String reason = "";
                        if(bundle.containsKey(KEY_DOWNLOAD_PLUGINS_FAILED_REASON)){
                            reason = bundle.getString(KEY_DOWNLOAD_PLUGINS_FAILED_REASON);
                        }
                        onFailed(context, reason);
                    }
                }
            }
        }
    }

    private void updateProgress(String progress){
        // TextUtils.isEmpty covers null, so the trim check runs only on a non-null string and also
        // rejects text made only of whitespace.
        if(TextUtils.isEmpty(progress) || TextUtils.isEmpty(progress.trim()))
            return;
        PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
        if(infoBean!=null){
            try{
                // The status is set before parsing, so it stays 0 even if the parse below throws.
                infoBean.mDownloadStatus = 0;
                if(infoBean.mDownloadType==0){
                    // progress format: "percent;speed;totalSize"
                    String[] strs = progress.split(";");
                    // A string without exactly three parts leaves the old numbers in place, but
                    // the bar is still refreshed below.
                    if(strs!=null&&strs.length==3){
                        infoBean.mProgressNumber = Integer.parseInt(strs[0]);
                        infoBean.mProgressSpeed = Double.parseDouble(strs[1]);
                        infoBean.mProgressTotalSize = Double.parseDouble(strs[2]);
                        // Current size is derived from the percent, e.g. "45;120.5;2048" gives
                        // 45*2048.0/100 = 921.6.
                        infoBean.mProgressCurrentSize = infoBean.mProgressNumber*infoBean.mProgressTotalSize/100;
                        infoBean.mProgressSpeed = PluginLoadUtil.formatNumber(infoBean.mProgressSpeed);
                        infoBean.mProgressTotalSize = PluginLoadUtil.formatNumber(infoBean.mProgressTotalSize);
                        infoBean.mProgressCurrentSize = PluginLoadUtil.formatNumber(infoBean.mProgressCurrentSize);
                    }
                    // Only foreground loads (type 0) refresh the bar; background loads keep their
                    // numbers unchanged.
                    PluginLoadUtil.updateLoadProgressBar();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void onSuccess(Context context){
        PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
        if(infoBean!=null) {
            infoBean.mDownloadStatus = 1;
            if (infoBean.mDownloadType == 0) {
                // A backgrounded app gets a notification that carries the scheme; otherwise the
                // plugin opens at once.
                if (PluginLoadUtil.isApplicationBroughtToBackground(context)) {
                    PluginLoadUtil.showInstallSucNotify(context, infoBean.mScheme, "插件下载成功");
                } else {
                    PluginLoadUtil.openPlugin(context, infoBean.mScheme);
                }
                // In both cases the load screen is closed once the plugin is installed.
                PluginLoadUtil.finishCurrentLoadActivity();
            } else if (infoBean.mDownloadType == 1) {
                // The load screen is already gone in background mode, so only the notification is
                // shown.
                PluginLoadUtil.showInstallSucNotify(context, infoBean.mScheme, "插件下载成功");
            }
            // Clearing the bean lets openPlugin start another plugin.
            PluginLoadManager.getInstance().reset();
        }
    }

    private void onFailed(Context context,String reason){
        PluginLoadInfoBean infoBean = PluginLoadManager.getInstance().mInfoBean;
        if(infoBean!=null){
            infoBean.mDownloadStatus = 2;
            // A missing plugin gets its own toast text, which differs from the generic failure
            // below.
            if(ERROR_PLUGIN_NOTEXIST.equals(reason)){
                AHToastUtil.makeText(context,AHCustomToast.TOAST_TYPE_FAIL,"您的系统版本过低，暂不支持此功能").show();
            } else if(ERROR_WIFI_2_MOBILE.equals(reason)&&infoBean.mDownloadType==0){
                onWifi2Mobile(context,infoBean);
                // Returning here skips finish and reset, so the bean and screen stay in place for
                // the dialog's answer.
                return;
            } else {
                AHToastUtil.makeText(context,AHCustomToast.TOAST_TYPE_FAIL,"插件下载失败").show();
            }
            // Only type 0 still has an open load screen; loadBG has already finished it for type
            // 1.
            if(infoBean.mDownloadType==0){
                PluginLoadUtil.finishCurrentLoadActivity();
            }
            PluginLoadManager.getInstance().reset();
        }
    }

    private void onWifi2Mobile(Context context,PluginLoadInfoBean infoBean){
        // The dialog needs the live load activity as its window; if none is registered, no dialog
        // appears.
        final Context currentContext = PluginLoadManager.getInstance().mLoadActivity;
        if(currentContext!=null){
            AHCustomDialog.showOKAndCancelDialog(currentContext, infoBean.mMobileDialogTitle, infoBean.mMobileDialogDesc, "继续下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing restarts the download service for the same pending bean.
                    PluginLoadUtil.startDownService(currentContext);
                }
            }, "暂不下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the screen and drops the pending load.
                    PluginLoadUtil.finishCurrentLoadActivity();
                    PluginLoadManager.getInstance().reset();
                }
            });
        }
    }
}
