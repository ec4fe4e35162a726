package com.calbedor.main.article.util;

import android.net.Uri;

public class UriUtil {

    /** The query parameter as an int; 0 when it is missing or not a number. */
    public static int getIntValueParameter(Uri uri, String name) {
        if (uri == null) {
            return 0;
        }
        return StringUtil.getInt(uri.getQueryParameter(name), 0);
    }
}
