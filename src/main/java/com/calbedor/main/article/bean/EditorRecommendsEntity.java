/*
 * News entity holding recommended editors in a list that starts empty, not null.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

public class EditorRecommendsEntity extends BaseNewsEntity{
    public List<EditorRecommendEntity> recommendEditors=new ArrayList<EditorRecommendEntity>();
}
