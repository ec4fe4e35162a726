// Stand-in for the Alipay share SDK's com.alipay.share.sdk.openapi.APAPIFactory. No Alipay client
// is installed here, so the api it makes reports that.
package com.alipay.share.sdk.openapi;

import android.content.Context;

public class APAPIFactory {
    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return false;
            }
        };
    }
}
