/*
 * Groups share info, article properties and a series list, each created eagerly so none is null on
 * a new instance.
 */
package com.calbedor.main.article.bean;

import java.util.ArrayList;

public class PageJSEntity {
    public ShareInfoEntity shareInfo = new ShareInfoEntity();
    public ArticlePropertyEntity articleProperty = new ArticlePropertyEntity();
    public ArrayList<SeriesEntity> seriesEntities = new ArrayList<SeriesEntity>();
    public String authorId;

    /**
     * 收藏稿件用该字段 对应贴子详情authorId
     */
    public String authorUserId;
}
