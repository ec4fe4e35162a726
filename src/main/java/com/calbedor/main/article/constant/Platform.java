/*
 * Fixed platform identifier, version and package strings, kept as compile-time constants.
 */
package com.calbedor.main.article.constant;

public class Platform {
    public static final String PM = "2";
    public static final String versionName = "9.0.5";
    public static final String packageName = "com.calbedor.main.article";
}
