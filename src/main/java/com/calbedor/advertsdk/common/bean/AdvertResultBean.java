package com.calbedor.advertsdk.common.bean;

import java.util.List;

/**
 * An ad answer: the ads for the requested area.
 */
public class AdvertResultBean {
    public List<AdvertItemBean> list;
}
