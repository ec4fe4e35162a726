/*
 * Parses exactly as CommonReactCardEntity does; seriesList starts empty and this parser adds
 * nothing to it.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.SeriesNewVersionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻内容中 - 相关车系
 */
public class RecommendSeriesEntity extends CommonReactCardEntity {
    public List<SeriesNewVersionEntity> seriesList = new ArrayList<SeriesNewVersionEntity>();

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
    }
}
