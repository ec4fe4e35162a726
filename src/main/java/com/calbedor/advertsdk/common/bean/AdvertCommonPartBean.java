package com.calbedor.advertsdk.common.bean;

import java.util.List;

/**
 * One part of an ad (a picture, a title, a file): its content (src), its own landing link (land)
 * and its click reports (links).
 */
public class AdvertCommonPartBean {
    public String src;
    public String land;
    public List<String> links;
}
