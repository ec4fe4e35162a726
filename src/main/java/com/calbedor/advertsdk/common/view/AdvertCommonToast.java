package com.calbedor.advertsdk.common.view;

import android.content.Context;

/**
 * The SDK's non-blocking hints, shown by the host's toast.
 */
public class AdvertCommonToast {

    public interface IToast {
        void toast(Context c, String msg, int type);
    }
}
