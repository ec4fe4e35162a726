package com.calbedor.main.article.bean.result;

/**
 * Gold coins earned by reading: today's count, this time's coins and the read progress.
 */
public class GoldCoinResult extends BaseResult {
    public int goldcount;
    public int goldnum;
    public int viewcount;
    public int viewcountmax;
    public boolean isvalid;
}
