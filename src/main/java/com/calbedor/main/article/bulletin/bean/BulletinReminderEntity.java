package com.calbedor.main.article.bulletin.bean;

/**
 * 快报提醒: how many bulletins are new since the time sent, and the latest one's time.
 */
public class BulletinReminderEntity {
    private int returnCode;
    private int count;
    private String lastUpdateTime;

    public int getReturnCode() { return returnCode; }
    public void setReturnCode(int returnCode) { this.returnCode = returnCode; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(String lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
}
