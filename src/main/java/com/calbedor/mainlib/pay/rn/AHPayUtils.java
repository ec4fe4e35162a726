package com.calbedor.mainlib.pay.rn;

/**
 * Hands the WeChat Pay result to the React Native page that started the payment. A payment started
 * from a web page clears it (setRNListener(null)), so the result goes back to the web page.
 */
public class AHPayUtils {

    /**
     * Told the outcome of a WeChat payment.
     */
    public interface PayResultListener {
        void onPayResult(int errCode, String errStr);
    }

    private static PayResultListener sRNListener;

    public static void setRNListener(PayResultListener listener) {
        sRNListener = listener;
    }
}
