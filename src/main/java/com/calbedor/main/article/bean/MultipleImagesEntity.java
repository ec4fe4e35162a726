package com.calbedor.main.article.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of a multi-picture feed item.
 */
public class MultipleImagesEntity implements Serializable {
    public int id;
    public String imgurl;
    public transient JSONObject attr;
}
