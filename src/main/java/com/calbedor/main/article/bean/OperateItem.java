/*
 * Plain holder for one operation item: id, title, image and scheme.
 */
package com.calbedor.main.article.bean;

public class OperateItem {
    public int id;
    public String title;
    public String image;
    public String scheme;
}
