package com.calbedor.main.article.bean;

/**
 * 车型推荐实体类
 */
public class CarProductEntity {

    public int picid;   // 车型属型id
    public String imgurl;   // 图片url160
    public String imgurl4x3;   // 图片url640
    /**
     * Held as an int; values other than 10, 15 and 16 are not named here.
     */
    public int pictypeid;   // 车型图片类型 10:无车型 15:口碑车型 16:车型展示
    public int seriesid;   // 车系id
    public int specid;// 车型id
}
