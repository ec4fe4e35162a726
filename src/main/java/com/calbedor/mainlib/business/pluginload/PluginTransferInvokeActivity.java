/*
 * Receives a URI intent in an activity with no layout, turns the URI into a TransferParamDesc and
 * hands its package name, target scheme and plugin name to PluginLoadManager, then finishes in the
 * same onCreate call. Two public AR prefixes are rewritten to private AR schemes and mapped to the
 * AR tool package. Any other URI must carry pkgname, scheme, pluginname and minsysver as query
 * parameters. A descriptor without a package or a scheme is dropped without any message. A minimum
 * SDK level above the device's shows a toast instead of opening the plugin.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import java.net.URLDecoder;

/**
 * 插件调度Activity。<br>
 * 没有布局，主要用于navite调用不同包名插件时候处理插件的一些通用逻辑
 */
public class PluginTransferInvokeActivity extends Activity {

    public static final String SCHEME_AR_TOOL_PUBLIC = "autohomeinside://ar/main";
    public static final String SCHEME_AR_TOOL_PRIVATE = "autohome://ar/lookcar";
    public static final String SCHEME_AR_SCAN_RED_PKG_PUBLIC = "autohomeinside://ar/scan";
    public static final String SCHEME_AR_SCAN_RED_PRIVATE = "autohome://ar/scanred";
    public static final String PACKAGE_AR_TOOL = "com.calbedor.plugin.artool";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data is null when the intent carries no URI; parse then returns null and
        // invokePlugin returns without doing anything.
        Uri data = getIntent().getData();
        LogUtil.d("plugin_transfer", "PluginInvokeLoadActivity is created with scheme: " + data);
        TransferParamDesc desc = TransferParamDesc.parse(data);
        invokePlugin(desc);
        // Finishing right after dispatch keeps this activity off screen; PluginLoadManager
        // receives it as the context before it finishes.
        finish();
    }

    /**
     * 调用插件的方法
     */
    public void invokePlugin(TransferParamDesc desc) {
        // A null or invalid descriptor, meaning an empty package or scheme, opens nothing and
        // shows no message.
        if (desc == null || !desc.isValid()) return;
        // Zero means no limit. For example, minSysVer 21 on a device with SDK 19 shows the toast
        // and skips opening.
        if (desc.minSysVer != TransferParamDesc.SYS_VER_NO_LIMIT && Build.VERSION.SDK_INT < desc.minSysVer) {
            AHToastUtil.makeText(getApplicationContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "系统版本过低，无法运行此功能").show();
        } else {
            PluginLoadManager.getInstance().openPlugin(this, desc.packageName, desc.scheme, desc.pluginName);
        }
    }

    /**
     * Holds the values parsed from the incoming URI in public mutable fields that invokePlugin
     * reads directly.
     */
    public static final class TransferParamDesc {
        public static final String PARAM_PACKAGE_NAME = "pkgname";
        public static final String PARAM_SCHEME = "scheme";
        public static final String PARAM_MIN_SYS_VER = "minsysver";
        public static final String PARAM_PLUGIN_NAME = "pluginname";

        /**
         * Used whenever minsysver is absent or cannot be parsed, so the SDK check in invokePlugin
         * is skipped.
         */
        public static final int SYS_VER_NO_LIMIT = 0;
        public String packageName;
        public String pluginName;
        public String scheme;
        public int minSysVer;

        /**
         * 解析Uri参数
         *
         * @param data uri
         * @return package name + scheme -- 包名+跳转uri，包名特殊处理！
         */
        public static TransferParamDesc parse(Uri data) {
            // The result stays null only when the URI is null; otherwise an object is returned
            // even if its fields are empty.
            TransferParamDesc result = null;
            if (data != null) {
                result = new TransferParamDesc();
                String uri = data.toString();
                //特殊的AR逻辑，直接判断scheme，判断通过后直接返回插件包名和正常跳转的scheme
                if (uri.startsWith(SCHEME_AR_TOOL_PUBLIC)) {
                    result.packageName = PACKAGE_AR_TOOL;
                    result.pluginName = "AR看车";
                    result.minSysVer = TransferParamDesc.SYS_VER_NO_LIMIT;
                    result.scheme = uri.replace(SCHEME_AR_TOOL_PUBLIC, SCHEME_AR_TOOL_PRIVATE);
                } else if (uri.startsWith(SCHEME_AR_SCAN_RED_PKG_PUBLIC)) {
                    // The red-packet scan entry has an empty plugin name; isValid does not check
                    // the name, so the plugin still opens.
                    result.packageName = PACKAGE_AR_TOOL;
                    result.pluginName = "";
                    result.minSysVer = TransferParamDesc.SYS_VER_NO_LIMIT;
                    result.scheme = uri.replace(SCHEME_AR_SCAN_RED_PKG_PUBLIC, SCHEME_AR_SCAN_RED_PRIVATE);
                } else {
                    // Missing query parameters come back as null; a null package or scheme is
                    // rejected later by isValid.
                    result.packageName = data.getQueryParameter(TransferParamDesc.PARAM_PACKAGE_NAME);
                    result.pluginName = data.getQueryParameter(TransferParamDesc.PARAM_PLUGIN_NAME);
                    try {
                        // Integer.parseInt throws for null or non-numeric text, so a missing or
                        // malformed minsysver falls back to no limit.
                        result.minSysVer = Integer.parseInt(data.getQueryParameter(TransferParamDesc.PARAM_MIN_SYS_VER));
                    } catch (Exception e) {
                        result.minSysVer = TransferParamDesc.SYS_VER_NO_LIMIT;
                    }
                    result.scheme = decodeUrl(data.getQueryParameter(TransferParamDesc.PARAM_SCHEME));
                }
                LogUtil.d("plugin_transfer", uri + " is changed by " + result.scheme);
            }

            return result;
        }

        /**
         * 解析scheme中的encode过的url成明文
         */
        private static String decodeUrl(String scheme) {
            // Null or empty input is returned unchanged. Other values are trimmed, and only those
            // starting with an encoded http or https prefix are decoded, turning %3A and %2F back
            // into ':' and '/'.
            if (!TextUtils.isEmpty(scheme)) {
                scheme = scheme.trim();
                if (scheme.startsWith("http%3A%2F%2F") || scheme.startsWith("https%3A%2F%2F")) {
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // also turns '+' into a space.
                    scheme = URLDecoder.decode(scheme);
                }
            }
            return scheme;
        }

        /**
         * Only the package and the scheme are required; the plugin name and minSysVer are not
         * checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(scheme);
        }
    }
}
