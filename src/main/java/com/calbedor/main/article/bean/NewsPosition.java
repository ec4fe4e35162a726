package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * A list item with its position, for exposure reports.
 */
public class NewsPosition {
    public BaseNewsEntity entity;
    public int postion;
}
