package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Car series recognised from a picture.
 */
public class CarSeriesResult extends BaseResult {
    public List<CarSeriesInfoEntity> list = new ArrayList<>();
}
