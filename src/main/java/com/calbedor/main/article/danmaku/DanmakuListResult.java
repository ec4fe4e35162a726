/*
 * Holds one page of danmaku from the server: the return code, the cursor for the next page, the
 * parsed entries and whether more pages exist.
 */
package com.calbedor.main.article.danmaku;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class DanmakuListResult extends CommonResultEntity {
    public int success;
    public String lastId;
    public List<DanmakuEntity> danmakuInfoList = new ArrayList<>();
    public boolean isMoreDataExists;
}
