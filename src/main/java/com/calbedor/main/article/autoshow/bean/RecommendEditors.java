/*
 * Plain holder for one recommended editor, filled field by field by RecommedEditorsEntity from an
 * authorlist element.
 */
package com.calbedor.main.article.autoshow.bean;

/**
 * 车展列表页--推荐编辑
 */

public class RecommendEditors {
    public int userid;
    public int usertype;
    public int editorid;
    public int isfollow;
    public String authorname;
    public String headimg;
    public String recommendreason;
}
