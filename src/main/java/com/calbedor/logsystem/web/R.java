package com.calbedor.logsystem.web;

/**
 *
 * 资源
 *
 */
public final class R {
    public static final class string {
        public static final int app_name=0x7f0800b0;
    }
}
