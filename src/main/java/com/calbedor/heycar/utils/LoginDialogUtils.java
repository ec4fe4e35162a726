package com.calbedor.heycar.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.mainlib.common.net.BaseServant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class LoginDialogUtils {

    /**
     * Holds only the dialog from the latest showProgressDialog call. A second call first dismisses
     * the previous showing dialog, then replaces this reference.
     */
    private static AHCustomProgressDialog mProgressDialog = null;

    /**
     * <li>转换成HashMap
     *
     * @param params NameValuePair集合
     * @return HashMap集合
     */
    public static Map<String, String> convertToMap(List<NameValuePair> params) {
        Map<String, String> postParams = new HashMap<String, String>();
        for (NameValuePair nameValuePair : params) {
            postParams.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return postParams;
    }

    /**
     * <li>Description: 弹出登录菊花
     *
     * @param context
     * @param notice
     * @param cancel  是否能取消
     * @param servant 取消时，取消网络请求
     */
    public static void showProgressDialog(Context context, String notice, Boolean cancel, final BaseServant servant) {
        dismisssDialog();
        mProgressDialog = new AHCustomProgressDialog(context);
        mProgressDialog.setCancelable(cancel);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling also cancels the network request through servant. Cancel happens by back key,
        // and only when cancel is true. A null servant just closes the dialog.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != servant) {
                    servant.cancel();
                }

            }
        });
        // A null notice builds the dialog but never shows it. Otherwise "..." is appended, e.g.
        // "Loading" shows "Loading...".
        if (notice != null) {
            notice = notice + "...";
            mProgressDialog.setMessage(notice);
            mProgressDialog.show();
        }
    }

    /**
     * 描述：关闭进度条
     */
    public static void dismisssDialog() {
        // The reference is cleared only when the dialog was showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
