package com.calbedor.main.article.util;

import com.calbedor.net.core.AHBaseServant;

public class RequestUtil {

    /**
     * Cancels a servant's request in flight, if there is a servant.
     */
    public static void releaseRequest(AHBaseServant servant) {
        if (servant != null) {
            servant.cancel();
        }
    }
}
