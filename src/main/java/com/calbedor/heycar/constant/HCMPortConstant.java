/*
 * Collects web page addresses as string constants. Each one is built by appending a path to
 * HEYCAR_HOST, so changing that one constant moves every page at once.
 */
package com.calbedor.heycar.constant;

/**
 * 嘿car M站（H5页面）地址：话题详情与分享页、签到、任务、收货地址
 */
public class HCMPortConstant {

    public static final String HEYCAR_HOST = "https://m.vendor.example/heycar";

    /**
     * 签到
     */
    public static final String MY_SIGN_URL = HEYCAR_HOST + "/task/sign.html";

    /**
     * 我的任务（积分）
     */
    public static final String MY_TASK_URL = HEYCAR_HOST + "/task/index.html";

    /**
     * 奖品收货地址
     */
    public static final String SHIPPING_ADDRESS_URL = HEYCAR_HOST + "/luckdraw/address.html";
}
