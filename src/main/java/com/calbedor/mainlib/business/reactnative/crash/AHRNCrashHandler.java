/*
 * Captures React Native exceptions from two observers and forwards each one, with the bundle's
 * module name, file name and version, to the shared AHRNReporter. JS exceptions arrive as a title
 * plus an array of stack frames; JSStackTrace turns the frames into text and takes the bundle from
 * the top frame's file. Native exceptions are turned into printed stack text, and their bundle
 * comes from a file name the caller may pass. Both listeners are registered once, when the
 * singleton is first built, so getInstance must run before any exception can be observed; init
 * also forces the reporter singleton into existence.
 */
package com.calbedor.mainlib.business.reactnative.crash;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.listeners.JSExceptionsObserver;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.listeners.RNExceptionsObserver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * rn 异常crash 处理
 */

public class AHRNCrashHandler {

    private static final String TAG = AHRNCrashHandler.class.getSimpleName();

    /**
     * The constructor registers the listeners, and the holder below ensures it runs only once, so
     * each exception is reported once.
     */
    private AHRNCrashHandler() {
        JSExceptionsObserver.getInstance().registerListener(new JSExceptionsObserver.JSExceptionsListener() {

            @Override
            public void reportFatalAndSoftException(String title, ReadableArray details, int exceptionId) {
                // format detail
                final JSStackTrace detailInfo = JSStackTrace.format(title, details);
                // When the top frame's file does not resolve to a bundle, all three identifiers
                // are sent as empty strings rather than null.
                String moduleId = detailInfo.bundleEntity == null ? "" : detailInfo.bundleEntity.moduleName;
                String bundleName = detailInfo.bundleEntity == null ? "" : detailInfo.bundleEntity.bundleFileName;
                String bundleVersion = detailInfo.bundleEntity == null ? "" : detailInfo.bundleEntity.version;
                if (AHClientConfig.getInstance().isDebug()) {
                    LogUtil.v(TAG, "has js exception->" + detailInfo.stackTrace);
                }
                // The reporter may drop this call if another error was accepted less than 500 ms
                // earlier.
                AHRNReporter.getInstance().reportErrorLog(moduleId, bundleName, bundleVersion, RNExceptionType.ERROR_TYPE_JS, title, detailInfo.stackTrace);
            }
        });
        RNExceptionsObserver.getInstance().registerListener(new RNExceptionsObserver.RNExceptionsListener() {
            @Override
            public void onException(RNExceptionType type, Exception e) {
                // Exceptions that arrive through the observer carry no bundle file name, so the
                // bundle identifiers depend only on how parseJSBundleEntity handles null.
                reportException(type, e);
            }
        });
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class AHRNCrashHandlerHolder {
        private static final AHRNCrashHandler sAHRNCrashHandler = new AHRNCrashHandler();
    }

    public static AHRNCrashHandler getInstance() {
        return AHRNCrashHandlerHolder.sAHRNCrashHandler;
    }

    public final void init() {
        AHRNReporter.getInstance().init();
    }

    // 主动上报异常信息
    public void reportException(RNExceptionType errorType, Exception e, String bundleFileName) {
        String errorStack = parseErrorStack(e);
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.v(TAG, "has exception->" + errorType.toString() + "," + errorStack);
        }
        JSBundleEntity bundle = AHRNDirManager.parseJSBundleEntity(bundleFileName);
        String moduleId = bundle == null ? "" : bundle.moduleName;
        String bundleName = bundle == null ? "" : bundle.bundleFileName;
        String bundleVersion = bundle == null ? "" : bundle.version;
        // A null exception yields an empty message, and parseErrorStack yields an empty stack for
        // it.
        AHRNReporter.getInstance().reportErrorLog(moduleId, bundleName, bundleVersion, errorType, e == null ? "" : e.getMessage(), errorStack);
    }

    // 被动异常
    public void reportException(RNExceptionType errorType, Exception e) {
        reportException(errorType, e, null);
    }

    /**
     * Prints the throwable's stack into an in-memory writer and returns the text. If anything
     * throws, including a null argument, the error is logged and an empty string is returned.
     */
    public String parseErrorStack(Throwable ex) {
        String errorInfo = "";
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            errorInfo = writer.toString();
            printWriter.close();
            writer.close();
            // The stack is logged at error level even in release builds, unlike the debug-only
            // logs above.
            LogUtil.e(TAG, "has native exception->" + errorInfo);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            errorInfo = "";
        }
        return errorInfo;
    }


    public static class JSStackTrace {

        private String stackTrace;

        private JSBundleEntity bundleEntity;

        public static JSStackTrace format(String msg, ReadableArray details) {
            JSStackTrace stackTrace = new JSStackTrace();
            StringBuilder sb = new StringBuilder(msg).append(", stack:\n");
            for (int i = 0; i < details.size(); i++) {
                ReadableMap frame = details.getMap(i);
                String fileName = getFile(frame);
                // Only the first (innermost) frame decides which bundle the error is attributed
                // to.
                if (i == 0) {
                    stackTrace.bundleEntity = AHRNDirManager.parseJSBundleEntity(fileName);
                }
                sb
                        .append(frame.getString("methodName")).append("@")
                        .append(fileName)
                        .append(frame.getInt("lineNumber"));
                // The column is appended only when present and numeric, so frames without it end
                // at the line number.
                if (frame.hasKey("column") && !frame.isNull("column") && frame.getType("column") == ReadableType.Number) {
                    sb.append(":").append(frame.getInt("column"));
                }
                sb.append("\n");
            }
            stackTrace.stackTrace = sb.toString();
            return stackTrace;
        }

        /**
         * Returns an empty string when the file key is missing, null or not a string, so the stack
         * text never contains "null".
         */
        private static String getFile(ReadableMap frame) {
            if (frame.hasKey("file") && !frame.isNull("file") && frame.getType("file") == ReadableType.String) {
                return frame.getString("file");
            }
            return "";
        }
    }
}
