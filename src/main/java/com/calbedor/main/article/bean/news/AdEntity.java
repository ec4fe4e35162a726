/*
 * Pairs an ad bean and its presence flag with a news item; it does no parsing of its own.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import org.json.JSONObject;

public class AdEntity extends BaseNewsEntity {
    public AdvertItemBean adBean;
    public boolean isHaveAd;
    public BaseNewsEntity newsEntity;
}
