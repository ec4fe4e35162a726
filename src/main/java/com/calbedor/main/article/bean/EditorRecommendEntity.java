/*
 * Plain data holder for one recommended editor entry: ids and display strings.
 */
package com.calbedor.main.article.bean;

public class EditorRecommendEntity {
    public int blogid;
    public int memberid;
    public String membername;
    public String viewcount;
    public String headimg;
    public int editid;
}
