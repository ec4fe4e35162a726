/*
 * Holds one page of SmallVideoEntity items with an isloadmore flag, a pageid and a backData
 * string; the list starts as an empty ArrayList rather than null.
 */
package com.calbedor.heycar.entity;

import com.calbedor.main.article.bean.SmallVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class MyVideoList {

    public int isloadmore;
    public String pageid;
    public String backData;
    public List<SmallVideoEntity> list = new ArrayList<SmallVideoEntity>();
}
