/*
 * Runs an Alipay payment through the SDK's PayTask on a background thread and reports the outcome
 * to a caller-supplied listener. The raw result string is parsed by the inner
 * AlipayinfoResultHelper, wrapped in a Message and posted to a Handler built in the constructor.
 * That Handler maps the status code to success, cancel or error, or shows a toast. The constructor
 * must run before payWithAliSDK, since it creates the Handler the worker thread posts to.
 */
package com.calbedor.mainlib.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AliPayInfoHelper {
    private final String TAG = AliPayInfoHelper.class.getSimpleName();
    /**
     * 支付宝标识
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * 请求支付信息
     */
    private final int REQUEST_PAY_INFO = 3;

    /**
     * 请求支付结果通知
     */
    private final int REQUEST_PAY_RESULT_NOTIFY = 4;

    private Activity mActivity;

    private boolean paying;

    /**
     * 公共回调
     */
    public interface onPayFinishOperationListener {
        void onPayScuess();

        void onPayError();

        void onPayCancle();
    }

    public AliPayInfoHelper(final Activity activity, final onPayFinishOperationListener payListener) {
        mActivity = activity;
        // The no-argument Handler binds to the Looper of the constructing thread, so listener
        // calls run on that thread; construct on a thread with a Looper, such as the UI thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        AlipayinfoResultHelper payResult = (AlipayinfoResultHelper) ((Object[]) msg.obj)[0];
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payListener.onPayScuess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payListener.onPayCancle();
                        } else {
                            payListener.onPayError();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void payWithAliSDK(final String sign) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // With a null activity or sign nothing is posted, so no listener method is ever
                // called.
                if (mActivity != null && sign != null) {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(mActivity);
                    // 调用支付接口
                    String result = alipay.pay(sign, true);
                    AlipayinfoResultHelper payResult = new AlipayinfoResultHelper(result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = new Object[]{payResult};
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 支付是耗时操作，所以放到线程中
        new Thread(payRunnable).start();

    }

    private Handler mHandler;

    public class AlipayinfoResultHelper {
        private String resultStatus;

        public AlipayinfoResultHelper(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) return;
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
            }
        }

        /**
         * Returns the text between key + "={" and the last "}"; for "resultStatus={9000}" the
         * start is 0 plus the prefix length 14 and the end is 18, giving "9000".
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }
    }
}
