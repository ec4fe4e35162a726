package com.calbedor.framework.pluginsafety;

import java.io.File;

/**
 * Checks that a bundled plugin is genuine before Installer copies it into place. The check itself
 * was a native library that is not part of this tree, so no plugin can be verified: every call
 * answers with a refusal code and nothing is installed. Installer treats only 272 and 153 as
 * success.
 */
public class PluginCheckLegitimacy {
    /** The source file does not exist. */
    public static final int ERROR_NO_SOURCE = 101;
    /** No native checker is present to verify the plugin. */
    public static final int ERROR_NO_CHECKER = 102;

    private static final PluginCheckLegitimacy INSTANCE = new PluginCheckLegitimacy();

    public static PluginCheckLegitimacy getInstance() {
        return INSTANCE;
    }

    public int plugInAuthentication(String inPath, String outPath) {
        if (inPath == null || !new File(inPath).exists()) {
            return ERROR_NO_SOURCE;
        }
        return ERROR_NO_CHECKER;
    }

    public String getErrorCodeTheMsg(int code) {
        switch (code) {
            case ERROR_NO_SOURCE:
                return "plugin source file not found";
            case ERROR_NO_CHECKER:
                return "plugin can't be verified: no legitimacy checker";
            default:
                return "unknown error " + code;
        }
    }
}
