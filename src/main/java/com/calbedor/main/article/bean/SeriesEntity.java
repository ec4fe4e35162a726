/*
 * Serializable car series summary; prices are kept as strings and the id as an int.
 */
package com.calbedor.main.article.bean;

import java.io.Serializable;

public class SeriesEntity implements Serializable{
    public String img;
    public String maxprice;
    public String minprice;
    public String seriesname;
    public int seriesid;
}
