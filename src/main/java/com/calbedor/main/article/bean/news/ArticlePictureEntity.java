package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.CarProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture set of the picture list (typeid 4); PictureListServant fills it.
 */
public class ArticlePictureEntity extends BaseNewsEntity {
    public List<CarProductEntity> imgList = new ArrayList<>();
}
