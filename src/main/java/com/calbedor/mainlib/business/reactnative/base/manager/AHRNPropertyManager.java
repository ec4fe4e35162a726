/*
 * Process-wide singleton that holds the RN container's runtime settings and bookkeeping. It stores
 * a close-scheme-jump flag, a process id stamped into error records, module names and start times
 * keyed by instance hash code, and a list of error strings. The two recording methods are
 * synchronized on the singleton.
 */
package com.calbedor.mainlib.business.reactnative.base.manager;

import android.os.SystemClock;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RN 容器的运行属性：统一关闭跳转标记、进程号、各模块的启动时间和加载错误记录。
 */
public class AHRNPropertyManager {

    public static final String TAG = "AHRNProperty";

    private static final AHRNPropertyManager sInstance = new AHRNPropertyManager();

    private int mCloseSchemeJump;
    private String mProcessId;
    /**
     * Starts true; no method in this class changes it.
     */
    private boolean isStart = true;
    /**
     * key: ReactInstanceManager 的 hashCode，value: 启动时间
     */
    private final Map<Integer, Long> mModuleStartTimes = new HashMap<>();
    private final Map<Integer, String> mModuleNames = new HashMap<>();
    private final List<String> mErrors = new ArrayList<>();

    public static AHRNPropertyManager get() {
        return sInstance;
    }

    /**
     * Uses elapsed realtime rather than wall-clock time, so recorded start times are unaffected by
     * clock changes.
     */
    public static long getTime() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isCloseSchemeJump() {
        // Only the value 1 enables the flag; any other int, including the default 0, means off.
        return mCloseSchemeJump == 1;
    }

    public void setCloseSchemeJump(int closeSchemeJump) {
        mCloseSchemeJump = closeSchemeJump;
    }

    public void setProcessId(String processId) {
        mProcessId = processId;
    }

    public boolean isStart() {
        return isStart;
    }

    public synchronized void addModule(String moduleName, int instanceHashCode, long startTime) {
        mModuleNames.put(instanceHashCode, moduleName);
        Long old = mModuleStartTimes.get(instanceHashCode);
        // 已有真实的启动时间时不被 0 覆盖
        if (old == null || startTime > 0) {
            mModuleStartTimes.put(instanceHashCode, startTime);
        }
    }

    public synchronized void addError(String module, String version, int errorType, String message, String stack) {
        // Fields are joined by "|" with the process id last, which reads "null" if setProcessId
        // was never called; the stack goes only to the log.
        String error = module + "|" + version + "|" + errorType + "|" + message + "|" + mProcessId;
        mErrors.add(error);
        LogUtil.e(TAG, "addError " + error + "\n" + stack);
    }
}
