package com.calbedor.advertsdk.common.web.view;

import android.content.Context;
import android.view.View;

/**
 * The SDK's error and empty states, drawn by the host's error layout.
 */
public class ADErrorView {

    public interface IErrorContentView {
        View getContentView(Context c, OnErrorActionListener onErrorActionListener);

        void show(View v, int errorType);
    }

    public interface OnErrorActionListener {
        void onFailStatusClick(View view);

        void onNoDataStatusClick(View view);
    }
}
