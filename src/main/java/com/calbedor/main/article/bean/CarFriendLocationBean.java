package com.calbedor.main.article.bean;

/**
 * A place near the user, offered when posting to the car friend circle.
 */
public class CarFriendLocationBean {
    public String poiid;
    public String name;
    public String address;
    public String cityname;
    public String lat;
    public String lng;
    public String postcode;
    /** 1 a place from the search, 0 the entries the page adds itself. */
    public int dataType;
    public boolean selected;
}
