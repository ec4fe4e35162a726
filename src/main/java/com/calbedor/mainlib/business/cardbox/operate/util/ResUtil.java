/*
 * Looks up a color resource by name in the app's package at runtime and resolves it, returning 0
 * if the name is unknown. That means 0 cannot tell a missing name from a color whose value is 0.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;

/**
 * 按名字取卡片的颜色资源；找不到时返回 0
 */
public class ResUtil {

    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
