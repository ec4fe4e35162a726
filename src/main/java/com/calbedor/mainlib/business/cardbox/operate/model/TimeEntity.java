/*
 * Holds the parts of a countdown as longs, all zero until set.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * 倒计时剩余的天、时、分、秒
 */
public class TimeEntity {
    public long day;
    public long hour;
    public long minute;
    public long second;
}
