package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * 卡片头部右侧的按钮：type 为 "1"、"2" 时 data 是倒计时截止时间，否则是按钮文字
 */
public class RightEntity {
    public String type;
    public String data;
    public String link;
    public Statistics statistics;
}
