/*
 * Installs itself as the default uncaught-exception handler and keeps the handler it replaced. On
 * a crash it walks the cause chain for the "AUTOHOME_TAG" message. When the message is found, it
 * hands the crash to the system activity manager through reflection. Otherwise it notifies the
 * callback, renders the stack trace, and on a new thread reports it to the log system with plugin,
 * visit-path, timing and device figures. It then forwards a marker-wrapped throwable to the
 * previous handler. It also keeps process-wide lists of traced activity and fragment class names.
 */
package com.calbedor.ahcrashanalysis;

import android.app.Application;
import android.app.ApplicationErrorReport;
import android.os.IBinder;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.ahcrashanalysis.util.Md5Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AHCrashAnalysis implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "ahcrash";

    public interface CrashCallback {
        void onCrash(Throwable throwable);
    }

    private Application mApplication;
    /**
     * Captured in init before this object replaces it; crashes without the marker end up forwarded
     * to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private CrashCallback sCrashCallback;
    /**
     * Set at init; a crash report subtracts it to give milliseconds since init.
     */
    private long mAppStartupTime;
    /**
     * Static, so the names are shared process-wide; the setters skip duplicates, and the getters
     * return these same lists.
     */
    private static final List<String> mTraceActivities = new ArrayList<>();
    private static final List<String> mTraceFragments = new ArrayList<>();

    private AHCrashAnalysis() {
    }

    private static volatile AHCrashAnalysis sAHCrashAnalysis;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static AHCrashAnalysis getInstance() {
        if (sAHCrashAnalysis == null) {
            synchronized (AHCrashAnalysis.class) {
                if (sAHCrashAnalysis == null) {
                    sAHCrashAnalysis = new AHCrashAnalysis();
                }
            }
        }
        return sAHCrashAnalysis;
    }

    public void init(Application application, CrashCallback crashCallback) {
        // Passes null plugin data through to AHPackageManager.init.
        init(application, null, crashCallback);
    }

    public void init(Application application, LinkedHashMap<String, ArrayList<String>> pluginDatas, CrashCallback crashCallback) {
        mApplication = application;
        sCrashCallback = crashCallback;
        AHPackageManager.init(pluginDatas);
        // The current default handler must be read before setting this one, or the forwarding
        // target would be lost.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mAppStartupTime = System.currentTimeMillis();
    }

    @Override
    public void uncaughtException(final Thread currentThread, final Throwable currentEX) {
        LogUtil.e(TAG, "#catch crash#", currentEX);

        LogUtil.i("crashupload", "uncaughtException: start");
        boolean checkTAG = false;
        Throwable tempEX = currentEX;
        // The marker can sit on any throwable in the chain; the first match decides the path and
        // ends the walk.
        while (null != tempEX) {
            if (tempEX.getMessage() != null && tempEX.getMessage().contains("AUTOHOME_TAG")) {
                try {
                    // Gets handleApplicationCrash, the activity manager proxy from getDefault,
                    // then Application.mLoadedApk to its ActivityThread, to mAppThread, and to
                    // that object's binder. It passes these with a CrashInfo built from the
                    // original throwable.
                    Class<?> IActivityManagerClazz = Class.forName("android.app.IActivityManager");
                    Method handlCrashMethod = IActivityManagerClazz.getMethod("handleApplicationCrash", IBinder.class, ApplicationErrorReport.CrashInfo.class);
                    handlCrashMethod.setAccessible(true);

                    Class<?> ActivityManagerNativeClazz = Class.forName("android.app.ActivityManagerNative");
                    Method getDefaultMethod = ActivityManagerNativeClazz.getDeclaredMethod("getDefault");
                    getDefaultMethod.setAccessible(true);
                    Object IActivityManager = getDefaultMethod.invoke(null);

                    Class<?> ApplicationClazz = Class.forName("android.app.Application");
                    Field mLoadedApkField = ApplicationClazz.getDeclaredField("mLoadedApk");
                    mLoadedApkField.setAccessible(true);
                    Object LoadedApk = mLoadedApkField.get(mApplication);

                    Class<?> LoadedApkClazz = Class.forName("android.app.LoadedApk");
                    Field mActivityThreadField = LoadedApkClazz.getDeclaredField("mActivityThread");
                    mActivityThreadField.setAccessible(true);
                    Object mActivityThread = mActivityThreadField.get(LoadedApk);

                    Class<?> ActivityThreadClazz = Class.forName("android.app.ActivityThread");
                    Field mAppThreadField = ActivityThreadClazz.getDeclaredField("mAppThread");
                    mAppThreadField.setAccessible(true);
                    Object mAppThread = mAppThreadField.get(mActivityThread);

                    Class<?> IInterfaceClazz = Class.forName("android.os.IInterface");
                    Method asBinderMethod = IInterfaceClazz.getDeclaredMethod("asBinder");
                    Object mAppThreadBinder = asBinderMethod.invoke(mAppThread);

                    handlCrashMethod.invoke(IActivityManager, mAppThreadBinder, new ApplicationErrorReport.CrashInfo(currentEX));

                } catch (Exception ex) {
                    LogUtil.e(TAG, null, ex);

                    // Any reflection failure kills the process directly instead of falling back to
                    // reporting.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
                // Marks the crash as handled so the reporting branch below is skipped.
                checkTAG = true;
                break;
            }
            tempEX = tempEX.getCause();
        }


        if (!checkTAG) {
            if (sCrashCallback != null) {
                LogUtil.i(TAG, "#notify crash callback#");
                // The callback runs synchronously on the crashing thread before any reporting
                // work.
                sCrashCallback.onCrash(currentEX);
            }

            try {
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                // Each cause's trace is preceded by a separator string, which is stripped again
                // before reporting.
                currentEX.printStackTrace(printWriter);
                Throwable cause = currentEX.getCause();
                while (null != cause) {
                    printWriter.print("CAUSO634#");
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                final String content = result.toString();
                printWriter.close();
                result.close();

                // Reporting and forwarding run on a new thread; the original crashing thread is
                // still passed to the previous handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final long crashTime = System.currentTimeMillis();
                        // The plugin name is derived from the rendered trace text, and an empty
                        // result becomes "" so getPluginVersion always receives a non-null name.
                        String pluginName = AHPackageManager.getPluginName(content);
                        if (TextUtils.isEmpty(pluginName)) {
                            pluginName = "";
                        }
                        final String crashInfo = TextUtils.isEmpty(content) ? "" : content.replace("CAUSO634#", "");
                        LogUtil.e(TAG, "#crash 2 logsystem# time = " + (System.currentTimeMillis() - crashTime) + "\n" + crashInfo);
                        String visitPath = VisitPathQueue.getInstance().getVisitPathString();
                        // Sends MD5 hashes of the trace and of the visit path, and access time as
                        // milliseconds since init.
                        AHCrashInnerLogSystem.getInstance().reportCrashLog(
                                crashInfo,
                                Md5Util.md5(crashInfo),
                                crashTime,
                                visitPath,
                                Md5Util.md5(visitPath),
                                crashTime - mAppStartupTime,
                                DeviceUtil.getCpuUsageRate(),
                                DeviceUtil.getMemUsageRate(mApplication),
                                pluginName,
                                getPluginVersion(pluginName));
                        // Wraps the original throwable so the chain seen by the previous handler
                        // carries the marker message.
                        Throwable delete = new Throwable("AUTOHOME_TAG", currentEX);
                        mDefaultCrashHandler.uncaughtException(currentThread, delete);
                    }
                }).start();
            } catch (final Exception e2) {
                // A failure while rendering or starting the thread is only logged; the previous
                // handler is not called in that case.
                LogUtil.e(TAG, null, e2);
            }
        }


    }

    /**
     * set crash callback
     */
    public void setCrashCallback(CrashCallback callback) {
        // Replaces the callback given to init.
        sCrashCallback = callback;
    }

    /**
     * enable debug log
     */
    public void enableDebugLog(boolean isEnable) {
        LogUtil.sLogEnable = isEnable;
    }

    public void setTraceActivities(String... activities) {
        if (activities == null) {
            LogUtil.w(TAG, "activities null");
            return;
        }

        // Names already present are skipped, so repeated calls do not grow the list.
        for (String cls : activities) {
            if (!mTraceActivities.contains(cls)) {
                mTraceActivities.add(cls);
            }
        }
    }

    /**
     * Returns the live shared list, so callers see later additions.
     */
    public List<String> getTraceActivities() {
        return mTraceActivities;
    }

    public void setTraceFragments(String... fragments) {
        if (fragments == null) {
            LogUtil.w(TAG, "fragments null");
            return;
        }

        for (String cls : fragments) {
            if (!mTraceFragments.contains(cls)) {
                mTraceFragments.add(cls);
            }
        }
    }

    public List<String> getTraceFragments() {
        return mTraceFragments;
    }

    public void setPluginStartupReporter(PluginStartupReporter reporter) {
        PluginStartupManager.getInstance().setPluginStartupReporter(reporter);
    }

    public String getPluginVersion(String pluginName) {
        // Delegates to PluginStartupManager; the crash path calls this with "" when no plugin name
        // was found.
        return PluginStartupManager.getInstance().getPluginVersion(pluginName);
    }

}
