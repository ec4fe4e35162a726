/*
 * Plain mutable data holder for one car series entry; the price bounds are ints while score, price
 * and level id stay strings.
 */
package com.calbedor.main.article.bean;

public class CarSeriesInfoEntity
{
    public String name;; // 车系名称
    public String txt; // 车系描述
    public String dis; // 距离
    public String imgurl;   // 图片url160
    public int peoplenum;
    public String score;
    public String price; // 优惠
    public String tag1;
    public int id;
    public int min_price;
    public int max_price;
    public String oil; // 油耗
    public String schema;
    public String levelname;
    public String levelid; // 车系等级
    /**
     * Selection and load-all flags both start false on each new instance.
     */
    public boolean isSelected = false;
    public boolean isLoadAll = false;
}
