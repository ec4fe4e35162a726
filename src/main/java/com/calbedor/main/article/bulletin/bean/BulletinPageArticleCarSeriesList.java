package com.calbedor.main.article.bulletin.bean;

import java.util.List;

/**
 * The bulletin's car series row, with its "more" footer when there are several.
 */
public class BulletinPageArticleCarSeriesList {
    public List<BulletinPageArticleCarSeriesEntity> list;
    public boolean isShowFootView;
    public String title;
}
