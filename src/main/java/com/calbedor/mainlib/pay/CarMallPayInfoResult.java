/*
 * Holds the payment parameters taken from the cashier's reply;
 * CarMallPayOrderInfoServant.parseData fills it field by field from the result object, and nothing
 * in this class derives or checks the values.
 */
package com.calbedor.mainlib.pay;

/**
 * What the mall's cashier needs to pay an order: the Alipay order string, the WeChat Pay request
 * fields, or the quick-pay (KJPAY) page url.
 */
public class CarMallPayInfoResult {
    private String alipayinfo;
    private String kjpayinfo;
    private String appid;
    private String partnerid;
    /**
     * Filled from the lower-case key prepayid.
     */
    private String prepayId;
    /**
     * Filled from the key package, which is a Java keyword and so can't be used as a field name.
     */
    private String packageapp;
    private String nonceStr;
    private String timestamp;
    /**
     * When the reply has a result object every field is set, and missing keys become empty
     * strings; without a result object all fields stay null.
     */
    private String sign;

    public String getAlipayinfo() {
        return alipayinfo;
    }

    public void setAlipayinfo(String alipayinfo) {
        this.alipayinfo = alipayinfo;
    }

    public String getKjpayinfo() {
        return kjpayinfo;
    }

    public void setKjpayinfo(String kjpayinfo) {
        this.kjpayinfo = kjpayinfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageapp() {
        return packageapp;
    }

    public void setPackageapp(String packageapp) {
        this.packageapp = packageapp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
