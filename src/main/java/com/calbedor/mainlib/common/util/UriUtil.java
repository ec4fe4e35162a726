/*
 * Null-tolerant wrappers around android.net.Uri: a null, empty or whitespace-only string gives no
 * Uri, and the getters then return "" instead of failing. startActivity does nothing unless both
 * context and uri are present.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {

    public static Uri createUri(String url) {
        Uri uri = null;
        // The whitespace check uses trim, but the untrimmed url is what gets parsed.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
            uri = Uri.parse(url);
        }
        return uri;
    }

    public static String getQueryParameter(String url, String key) {
        Uri uri = createUri(url);
        String result = "";
        if (uri != null) {
            // This can still return null when the key is absent from a parsed URL; the "" default
            // only covers a blank url.
            result = uri.getQueryParameter(key);
        }
        return result;
    }

    public static String getScheme(String url) {
        Uri uri = createUri(url);
        String result = "";
        if (uri != null) {
            // Like the host below, this can be null for a URL without that part, even though the
            // fallback is "".
            result = uri.getScheme();
        }
        return result;
    }

    public static String getHost(String url) {
        Uri uri = createUri(url);
        String result = "";
        if (uri != null) {
            result = uri.getHost();
        }
        return result;
    }

    public static void startActivity(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The uri is wrapped in an ACTION_VIEW intent and the launch is left to IntentHelper.
            IntentHelper.startActivity(context, intent);
        }
    }
}
