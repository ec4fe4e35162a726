package com.calbedor.advertsdk.common.bean;

/**
 * The texts around an ad: advertiser, car series, dealer, times, the video it plays, the close
 * and phone-click reports, the md5 of its file and the kind of its expanded content.
 */
public class AdvertAddInfoBean {
    public String dspname;
    public String headimg;
    public String brandname;
    public String seriesname;
    public String dealername;
    public String dealertel;
    public String pubtime;
    public String clickphone;
    public String closepvurl;
    public String md;
    public int showtime;
    public String videoid;
    public String md5;
    public int contentstype;
}
