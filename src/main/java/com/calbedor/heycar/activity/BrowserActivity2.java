package com.calbedor.heycar.activity;

/**
 * 普通链接（用户协议、活动说明等）的网页页面，与 BrowserActivity 相同
 */
public class BrowserActivity2 extends BrowserActivity {
}
