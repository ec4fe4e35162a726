/*
 * Starts an in-app payment for an order handed over by a browser page, then routes the outcome
 * back to pages and analytics. executePay records the order fields, then either builds pay info
 * locally from the page's jumpurl for KJPAY or fetches it from the server through
 * CarMallPayOrderInfoServant. Both paths end in doPay, which hands off to the Alipay helper, the
 * WeChat SDK or a browser page. Alipay results return through AliPayListener, which notifies both
 * JS protocol implementations and, under the new protocol, the fragment's web view. successUrl,
 * ordertype and ORDER_MAP are static, so every instance shares them.
 */
package com.calbedor.mainlib.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.commonlib.view.AHProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.pay.rn.AHPayUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.AHWebViewClient;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarMallPayHelper {
    private AHProgressDialog mLoadingDialog = null;
    private Activity mActivity;
    private CommonBrowserFragment mFragment;
    /**
     * Read when Alipay succeeds; it is never assigned in this class beyond its initializer, and
     * while it is empty no page opens after success.
     */
    public static String successUrl = "";
    public static String ordertype = "";
    /**
     * Defaults to the old protocol: true opens pages directly and shows toasts, false reports
     * results to the fragment's web view as JSON.
     */
    private boolean isOldProtocol = true;

    private AHWebViewClient.PAY_TYPE mPaytype;
    private String mPj;
    private String mOrderid;
    private CarMallPayInfoResult mCarMallPayInfoResult;
    /**
     * 微信支付
     */
    private IWXAPI mWxApi;

    private PayReq mWxReq;
    private CarMallPayOrderInfoServant mServant;
    boolean mIsWxPaySupported;

    public static Map<String,String> ORDER_MAP;

    /**
     * getActivity is read once here, so the helper keeps the activity the fragment had at
     * construction; initPayAPI needs it to create the WeChat API.
     */
    public CarMallPayHelper(CommonBrowserFragment fragment) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        initPayAPI();

    }

    public void executePay(Map<String,String> orderMap, AHWebViewClient.PAY_TYPE paytype) {
        mPaytype = paytype;
        // Overwrites the static map, so the last order started by any instance is the one held
        // there.
        ORDER_MAP = orderMap;
        mOrderid = orderMap.get("orderid");
        mPj = orderMap.get("paramsjson");
        ordertype = orderMap.get("ordertype");
        switch (paytype) {
            case KJPAY:
                // KJPAY makes no request: the URL comes from the "jumpurl" field of paramsjson,
                // and if that JSON fails to parse, url stays null and doPay's KJPAY branch finds
                // it empty and does nothing.
                String url = null;
                try {
                    JSONObject jsonObject = new JSONObject(mPj);
                    url = jsonObject.optString("jumpurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCarMallPayInfoResult = new CarMallPayInfoResult();
                mCarMallPayInfoResult.setKjpayinfo(url);
                doPay();
                break;
            default:
                startRequest();
                break;
        }
    }

    private void startRequest() {
        // Cancels any request still in flight so that only the newest order's response reaches
        // doPay.
        if (mServant != null) {
            mServant.cancel();
        }
        mServant = new CarMallPayOrderInfoServant();
        mServant.setRetryPolicyEnable(false);


        mServant.getPayOrderInfo(mActivity.getApplication(), new ResponseListener<CarMallPayInfoResult>() {
            @Override
            public void onReceiveData(CarMallPayInfoResult data, EDataFrom dataFrom, Object tag) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null) {
                    mLoadingDialog.dismiss();
                }
                // The fetched result replaces any earlier one; doPay reads it together with the
                // mPaytype stored by executePay.
                mCarMallPayInfoResult = data;
                doPay();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null) {
                    mLoadingDialog.dismiss();
                }
                // Only a non-empty server message is shown; otherwise the failure is silent apart
                // from dismissing the dialog.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeText(mActivity, error.errorMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                // A dialog is created only when none is showing, so repeated onStart calls reuse
                // the visible one; its dismiss listener cancels the request.
                if ((mLoadingDialog == null || !mLoadingDialog.isShowing()) && mActivity != null) {
                    mLoadingDialog = AHProgressDialog.show(mActivity, R.layout.ahlib_common_progress_default_dialog, true);
                    mLoadingDialog.setOnDismissListener(new DismissDialogListener());
                }
            }

            @Override
            public void onCancel(Object tag) {
                super.onCancel(tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null) {
                    mLoadingDialog.dismiss();
                }
            }
        }, mPaytype, mPj);
    }

    private void initPayAPI() {
        mWxApi = WXAPIFactory.createWXAPI(mActivity, "WX_APP_ID_PLACEHOLDER");
        // The support level is checked once here against the same threshold that sendPayReq and
        // directlyDoWeixinPay use; ismIsWxPaySupported returns this cached value.
        mIsWxPaySupported = mWxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Dismissing the loading dialog, whether by the user or by the response callbacks, cancels the
     * current servant.
     */
    private class DismissDialogListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mServant != null) {
                mServant.cancel();
            }
            if (mServant != null) {
                mServant.cancel();
            }
        }
    }

    public void isOldProtocol(boolean isOld) {
        isOldProtocol = isOld;

    }

    /**
     * Expects mPaytype and mCarMallPayInfoResult to be set by executePay or the request callback;
     * an empty Alipay info string or KJPAY URL means the call does nothing and sends no callback.
     */
    private void doPay() {
        switch (mPaytype) {
            case ALIPAY:
                if (!TextUtils.isEmpty(mCarMallPayInfoResult.getAlipayinfo())) {
                    AliPayInfoHelper payHelper = new AliPayInfoHelper(mActivity, new AliPayListener());
                    payHelper.payWithAliSDK(mCarMallPayInfoResult.getAlipayinfo());
                }
                break;
            case WXPAY:
                // The listener held by AHPayUtils is cleared before the WeChat request; genPayReq
                // must run after mWxReq is created, and sendPayReq after genPayReq fills it.
                AHPayUtils.setRNListener(null);
                mWxReq = new PayReq();
                genPayReq();
                sendPayReq();
                break;
            case KJPAY:
                String kjurl = mCarMallPayInfoResult.getKjpayinfo();
                if (!TextUtils.isEmpty(kjurl)) {
                    if (isOldProtocol) {
                        try {
                            // Under the old protocol the URL is decoded first, so "a%2Fb" becomes
                            // "a/b", and the result is then opened in CommBrowserActivity.
                            kjurl=URLDecoder.decode(kjurl,"utf-8");
                            CommBrowserActivity.invoke(mActivity,kjurl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mFragment!=null){
                            // Under the new protocol the still-encoded URL goes to the web view as
                            // {"returncode":0,"message":"ok","result":{"kjurl":...}}; nothing
                            // happens if the fragment is null.
                            JSONObject mRootObj=new JSONObject();
                            try {
                                mRootObj.put("returncode", 0);
                                mRootObj.put("message", "ok");
                                JSONObject mResultObj = new JSONObject();
                                mResultObj.put("kjurl",kjurl);
                                mRootObj.put("result",mResultObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mFragment.getBrowserWebView().kjPayProcess(mRootObj);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the seven fields of the fetched pay info into mWxReq unchanged.
     */
    private void genPayReq() {
        mWxReq.appId = mCarMallPayInfoResult.getAppid();
        mWxReq.partnerId = mCarMallPayInfoResult.getPartnerid();
        mWxReq.prepayId = mCarMallPayInfoResult.getPrepayId();
        mWxReq.packageValue = mCarMallPayInfoResult.getPackageapp();
        mWxReq.nonceStr = mCarMallPayInfoResult.getNonceStr();
        mWxReq.timeStamp = mCarMallPayInfoResult.getTimestamp();
        mWxReq.sign = mCarMallPayInfoResult.getSign();
    }

    private void sendPayReq() {
        // The install check comes before the version check, so a missing app gives the
        // not-installed toast; registerApp runs only once both checks pass.
        if (!mWxApi.isWXAppInstalled()) {
            AHCustomToast.makeText(mActivity, "您尚未安装微信", Toast.LENGTH_LONG).show();
        } else if (mWxApi.getWXAppSupportAPI() < 570425345) {
            AHCustomToast.makeText(mActivity, "您的微信版本过低", Toast.LENGTH_LONG).show();
        } else {
            mWxApi.registerApp("WX_APP_ID_PLACEHOLDER");
            mWxApi.sendReq(mWxReq);
        }
    }

    /**
     * Receives the outcome on the thread that built the AliPayInfoHelper; every result goes to
     * both JS protocol classes, with code 0 on success and -1 otherwise.
     */
    public class AliPayListener implements AliPayInfoHelper.onPayFinishOperationListener {

        @Override
        public void onPayScuess() {
            /**
             * 新老协议都需要直接订单信息处理
             */
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(0, "", "");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(0, "", "");

            Toast.makeText(mActivity, "支付宝支付成功", Toast.LENGTH_LONG).show();
            String successurl = successUrl;
            if (!TextUtils.isEmpty(successurl)) {
                // Links with this scheme prefix open as given through an ACTION_VIEW intent, and
                // any throwable is only printed; any other URL is decoded and opened in
                // CommBrowserActivity.
                if (successurl.startsWith("autohome://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(successurl));
                        IntentHelper.startActivity(mActivity, intent);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    try {
                        successurl=URLDecoder.decode(successurl,"utf-8");
                        CommBrowserActivity.invoke(mActivity,successurl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the new protocol gets the success JSON with returncode 0; the analytics event
            // below fires for both protocols, with paytype "1" and the static ordertype.
            if (mFragment!=null&&!isOldProtocol){
                try {
                    mFragment.getBrowserWebView().payFinish(new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            addPaySuceessPV("1",ordertype);
        }



        @Override
        public void onPayError() {
            /**
             * 新老协议都需要直接订单信息处理
             */
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1,"","");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1,"","");
            // On error the old protocol shows a toast, while the new one reports returncode 1 to
            // the web view if the fragment is set.
            if (isOldProtocol) {
                Toast.makeText(mActivity, "支付宝支付失败", Toast.LENGTH_LONG).show();
            }else{
                if (mFragment!=null){
                    try {
                        mFragment.getBrowserWebView().payFinish(new JSONObject("{\"returncode\":1}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }



        @Override
        public void onPayCancle() {
            /**
             * 新老协议都需要直接订单信息处理
             */
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1,"user cancle","");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1,"user cancle","");
        }
    }

    public boolean ismIsWxPaySupported() {
        return mIsWxPaySupported;
    }

    /**
     * Posts one analytics event keyed "discovery_paysuceess" carrying the pay type and the order
     * type.
     */
    public static void addPaySuceessPV(String paytype,String order_type){
        UmsParams mUmsParams = new UmsParams();
        mUmsParams.put("paytype", paytype,  1);
        mUmsParams.put("ordertype",order_type , 2);
        UmsAnalytics.postEventWithSuccessParams("discovery_paysuceess", mUmsParams);
    }

    /**
     * Builds the WeChat request straight from the arguments, skipping the server request and
     * mWxReq; unlike sendPayReq, registerApp runs before the install and version checks.
     */
    public void directlyDoWeixinPay(String timestamp, String appid, String partnerid, String prepayid, String noncestr, String packagename, String sign) {
        AHPayUtils.setRNListener(null);
        PayReq directWxReq = new PayReq();
        directWxReq.timeStamp = timestamp;
        directWxReq.appId = appid;
        directWxReq.partnerId = partnerid;
        directWxReq.prepayId = prepayid;
        directWxReq.nonceStr = noncestr;
        directWxReq.packageValue = packagename;
        directWxReq.sign = sign;

        mWxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        if (!mWxApi.isWXAppInstalled()) {
            AHCustomToast.makeText(mActivity, "您尚未安装微信", Toast.LENGTH_LONG).show();

        } else if (mWxApi.getWXAppSupportAPI() < 570425345) {
            AHCustomToast.makeText(mActivity, "您的微信版本过低", Toast.LENGTH_LONG).show();

        } else {
            mWxApi.sendReq(directWxReq);
        }
    }


    /**
     * Skips the server request and doPay's empty check; payWithAliSDK filters only null, so an
     * empty string still reaches the SDK.
     */
    public void directlyDoZhifubaoPay(String zhifubaopayinfo) {
        AliPayInfoHelper payHelper = new AliPayInfoHelper(mActivity, new AliPayListener());
        payHelper.payWithAliSDK(zhifubaopayinfo);
    }
}
