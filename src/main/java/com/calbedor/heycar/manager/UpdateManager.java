/*
 * Checks the server for a newer APK and shows an update dialog, then downloads and installs the
 * package. checkUpdate reads the stored postpone day and today's day, then requests update data.
 * The response goes through checkoutVersionUpdate, which drops incomplete data or an unusable
 * download or storage setup and then picks either the forced dialog or the optional dialog.
 * Accepting either dialog starts downloadApk, whose listener installs the file when the download
 * completes. The OnUpdateListener hears about a failed request and about dialog dismissal, so it
 * must be set before checkUpdate.
 */
package com.calbedor.heycar.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.heycar.dialog.CustomDialog;
import com.calbedor.heycar.entity.UpdateApkEntity;
import com.calbedor.heycar.servant.UpdateApkServant;
import com.calbedor.heycar.utils.DownloadManager;
import com.calbedor.heycar.utils.FileUtil;
import com.calbedor.heycar.utils.HeyCarSPTools;
import com.calbedor.heycar.utils.PackageUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.util.Calendar;

/**
 * 更新
 */
public class UpdateManager {
    /**
     * Fixed name of the downloaded package inside the app's external downloads folder.
     */
    private static final String APK_FILE_NAME = "autohome.apk";
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context mContext;
    private CustomDialog.Builder ibuilder = null;

    private UpdateApkServant uas;
    /**
     * Day of the month stored in preferences when the user last postponed an optional update, or
     * -1 after they accepted one.
     */
    private int day;
    /**
     * Today's day of the month, captured in checkUpdate and written back when the user postpones.
     */
    private int toDay;
    private DownloadManager downloadManager;


    public OnUpdateListener listener;

    public UpdateManager(Context context) {
        this.mContext = context;
        ibuilder = new CustomDialog.Builder(context);
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // The day must be read before the request, because checkoutVersionUpdate compares it in
        // the response callback.
        day = HeyCarSPTools.getIntData(mContext, SharePreferenceManager.CHECK_UPDATE_TODAY);
        toDay = getCurentDay();
        isUpdateApp();
    }

    private void isUpdateApp() {
        if (uas == null) {
            uas = new UpdateApkServant();
        }
        // A single servant object is created and reused across repeated checks.
        uas.getUpdateApkServant(mContext, new ResponseListener<UpdateApkEntity>() {
            @Override
            public void onReceiveData(UpdateApkEntity updateApkEntity, EDataFrom eDataFrom, Object o) {
                // Only returncode 0 with a result leads on; any other successful response ends the
                // check with no listener call.
                if (updateApkEntity.getReturncode() == 0 && updateApkEntity.getResult() != null) {
                    checkoutVersionUpdate(updateApkEntity.getResult());
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Tells the listener that the update request failed.
                listener.requestUpdateFail();
            }
        });
    }

    /**
     * 判断是否有新版本更新
     *
     * @param result
     */
    private void checkoutVersionUpdate(final UpdateApkEntity.ResultBean result) {
        //如果没有下载链接，没有版本号，就不更新
        if (TextUtils.isEmpty(result.getChannelPackageURL()) || TextUtils.isEmpty(result.getVersionCode())) {
            return;
        }

        // A new DownloadManager is made for each usable response and is later used by downloadApk.
        downloadManager = new DownloadManager(mContext);

        //如果下载不可用或外部存储不可用，就不更新
        if (!downloadManager.isAvailable() || !FileUtil.externalStorageAvailable()) {
            return;
        }

        // 强制升级
        if (result.getIsForcingUp() == 1 && Integer.valueOf(result.getVersionCode()) > SysUtil.getVersionCode2()) {
            // Forced path: isForcingUp is 1 and the server versionCode is greater than the
            // installed one, e.g. 120 against 118. Any other combination, or a version that is not
            // newer, shows nothing.
            strongUpdate(result);
        }
        // 可选升级
        else if (result.getIsForcingUp() == 0 && Integer.valueOf(result.getVersionCode()) > SysUtil.getVersionCode2()) {
            // For example, postponing on day 14 stores 14; a later check whose toDay is also 14
            // skips the dialog and reports it as dismissed at once.
            if (day == toDay) {//当天已选择下次再说，不再提示
                listener.updateDialogDismiss();
                return;
            }
            softUpate(result);
        }
    }

    /**
     * 强制更新
     */
    private void strongUpdate(final UpdateApkEntity.ResultBean result) {
        ibuilder.setTitle(result.getTitle());
        ibuilder.setMessage(result.getCopywriting());
        ibuilder.setOutClick(true);
        // The forced dialog has only this positive button, with no postpone option.
        ibuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The URL was already checked as non-empty in checkoutVersionUpdate; this checks
                // it again before the download starts.
                if (!TextUtils.isEmpty(result.getChannelPackageURL()) && result.getChannelPackageURL().length() > 0) {
                    downloadApk(result.getChannelPackageURL());
                }
            }
        });
        CustomDialog dialog = ibuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.updateDialogDismiss();
            }
        });
        dialog.show();
    }

    /**
     * 普通更新
     */
    private void softUpate(final UpdateApkEntity.ResultBean result) {
        // A new builder is created here, while strongUpdate reuses the one made in the
        // constructor.
        ibuilder = new CustomDialog.Builder(
                mContext);
        ibuilder.setTitle(result.getTitle());
        ibuilder.setMessage(result.getCopywriting());
        ibuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // -1 never equals a day of the month from 1 to 31, so the next check shows the
                // dialog again.
                HeyCarSPTools.saveIntData(mContext, SharePreferenceManager.CHECK_UPDATE_TODAY, -1);
                dialog.dismiss();
                if (!TextUtils.isEmpty(result.getChannelPackageURL()) && result.getChannelPackageURL().length() > 0) {
                    downloadApk(result.getChannelPackageURL());
                }
            }
        });
        ibuilder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Storing today's day makes the next check on the same day of the month skip the
                // optional dialog.
                HeyCarSPTools.saveIntData(mContext, SharePreferenceManager.CHECK_UPDATE_TODAY, toDay);
                dialog.dismiss();
            }
        });

        CustomDialog dialog = ibuilder.create();
        dialog.setOnOutClickListen(new CustomDialog.OnOutClickListen() {
            @Override
            public void onOutClick() {
                // A tap outside the dialog counts as postponing, just like the negative button.
                HeyCarSPTools.saveIntData(mContext, SharePreferenceManager.CHECK_UPDATE_TODAY, toDay);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both dialogs report every dismissal to the listener, however the dismissal
                // happens.
                listener.updateDialogDismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下载apk
     */
    private void downloadApk(String downloadUrl) {
        // The listener is attached before download starts, so completion reaches onComplete.
        downloadManager.setDownloadListener(downloadListener);
        // getExternalFilesDir is the app-specific external folder, so the package ends up in the
        // app's own Downloads directory.
        File destinationFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_FILE_NAME);
        this.downloadManager.download(downloadUrl, destinationFile, APK_FILE_NAME, "嘿car", APK_MIME_TYPE);
    }

    /**
     * Progress and failure are ignored; only a completed, non-empty file goes on to install.
     */
    private DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete(@NonNull File downloadedFile) {
            // A zero-length file is not handed to the installer.
            if (downloadedFile != null && downloadedFile.length() > 0) {
                PackageUtil.installApk(mContext, downloadedFile);
            }
        }

        @Override
        public void onFail() {

        }
    };

    /**
     * 获取今天的日期是哪一天
     *
     * @return 今天的日期
     */
    public int getCurentDay() {
        int day;
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE is the day of the month, 1 to 31, in the default time zone.
        day = calendar.get(Calendar.DATE);
        return day;
    }


    /**
     * Callbacks run on the paths above: requestUpdateFail on a failed request, and
     * updateDialogDismiss after a dialog closes or when the optional dialog is skipped for the
     * day.
     */
    public interface OnUpdateListener {

        void requestUpdateFail();

        void updateDialogDismiss();
    }


    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

}
