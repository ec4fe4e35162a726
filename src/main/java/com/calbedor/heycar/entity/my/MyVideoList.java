/*
 * Holds one page of SmallVideoEntity items with paging fields; list starts as an empty ArrayList,
 * so appending needs no null check.
 */
package com.calbedor.heycar.entity.my;

import com.calbedor.main.article.bean.SmallVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class MyVideoList {
    public String backData;
    public int isloadmore;
    public String pageid;
    public List<SmallVideoEntity> list = new ArrayList<>();
}
