package com.calbedor.main.article.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recommended car series with its price and dealers.
 */
public class SeriesNewVersionEntity implements Serializable {
    public int seriesid;
    public String name;
    public String img;
    public String seriesprice;
    public String scheme;
    public List<BusinessEntity> businesslist = new ArrayList<>();
}
