/*
 * Shares to a given platform without a panel through AHBaseShare, and builds the pieces it needs:
 * link parameters added by generateUrl, and the microblog text made by generateSinaWBDesc.
 */
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.ahshare.AHBaseShare;

import java.util.Map;

/**
 * 不带面板的分享：直接分享到指定平台，并给分享链接加上来源参数
 */
public class AHShare extends AHBaseShare {

    /**
     * 新浪微博分享文案的落款
     */
    private static final String SINA_WB_SUFFIX = "分享自@示例车讯";

    public AHShare(Activity activity) {
        super(activity);
    }

    /**
     * 给链接追加参数，如 go=平台值、cont=来源；空链接原样返回
     */
    public String generateUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        // appendQueryParameter encodes each key and value and adds them after any existing ones,
        // e.g. "page?b=1" with {go=1} gives "page?b=1&go=1"; a repeated key is added again.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static String generateSinaWBDesc(String title) {
        // A null or empty title gives the suffix alone; otherwise the title and a space come
        // first.
        return (TextUtils.isEmpty(title) ? "" : title + " ") + SINA_WB_SUFFIX;
    }
}
