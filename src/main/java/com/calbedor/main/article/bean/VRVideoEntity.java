package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * A panorama (VR) video item.
 */
public class VRVideoEntity extends BaseNewsEntity {
}
