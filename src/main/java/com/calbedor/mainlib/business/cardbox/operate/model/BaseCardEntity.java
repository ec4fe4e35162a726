/*
 * Gson model of one card. Field names serve as the JSON keys, data holds the items in display
 * order, and scrollX and currentPage store view state on the entity.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

import java.util.List;

/**
 * 运营卡片：类型、id、标题、右上角按钮、上下留白样式，以及卡片里的各项数据
 */
public class BaseCardEntity {
    public String cardtype;
    public String cardid;
    public String title;
    public String imageurl;
    public String scaling;
    public String duration;
    public String cardcontent;
    public int topblanktype;
    public int bottomblanktype;
    public RightEntity rightbtn;
    public List<CardItemData> data;
    /**
     * 横滑卡片记住的滚动位置和翻页卡片的当前页，列表复用时恢复
     */
    public int scrollX;
    public int currentPage;
    public boolean showIndicator;
}
