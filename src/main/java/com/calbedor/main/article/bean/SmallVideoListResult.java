/*
 * Result holding a list of small videos, started empty, plus the more-pages flag, the returned
 * page id and the back data from the response.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频列表结果
 */
public class SmallVideoListResult extends BaseResult {
    public List<SmallVideoEntity> list = new ArrayList<SmallVideoEntity>();
    public int isloadmore; // Int32(1) 0 - 没有更多  1 - 有更多
    public String pageid; // String 返回的pid参数值
    public String backData;//背投参数值
}
