package com.calbedor.advertsdk.common.bean;

import java.util.List;

/**
 * What an ad shows: its picture(s), gif, video, title and subtitle, a file (zip or page), extra
 * texts, and the sub-ads it combines.
 */
public class AdvertUIBean {
    public AdvertAddInfoBean info;
    public AdvertCommonPartBean img;
    public AdvertCommonPartBean imgextend;
    public List<AdvertCommonPartBean> imgs;
    public List<AdvertCommonPartBean> imgsextend;
    public AdvertCommonPartBean title;
    public AdvertCommonPartBean subtitle;
    public AdvertCommonPartBean file;
    public AdvertCommonPartBean gif;
    public AdvertCommonPartBean video;
    public List<AdvertUIBean> combines;
}
