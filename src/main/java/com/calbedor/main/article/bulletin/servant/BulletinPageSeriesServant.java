/*
 * Fetches the car series linked to a bulletin and returns them as a plain list. getRequestParams
 * sends only the bulletin id; parseData reads result.list and copies each entry's fields. It does
 * not check returncode, so an error answer with no result parses as an empty list rather than
 * failing.
 */
package com.calbedor.main.article.bulletin.servant;

import com.calbedor.main.article.bulletin.bean.BulletinPageArticleCarSeriesEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The car series a bulletin is about.
 */
public class BulletinPageSeriesServant extends BaseServant<List<BulletinPageArticleCarSeriesEntity>> {

    public void getRequestParams(String bulletinId, ResponseListener<List<BulletinPageArticleCarSeriesEntity>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("n", bulletinId));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_FASTNEWS_SERIES);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public List<BulletinPageArticleCarSeriesEntity> parseData(String data) throws Exception {
        // Starts empty and is returned even when nothing is added, so this parser never returns
        // null.
        List<BulletinPageArticleCarSeriesEntity> list = new ArrayList<>();
        JSONObject result = new JSONObject(data).optJSONObject("result");
        // A missing result or list leaves array null and the loop ends at once; an element that is
        // not an object makes getJSONObject throw.
        JSONArray array = result == null ? null : result.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BulletinPageArticleCarSeriesEntity series = new BulletinPageArticleCarSeriesEntity();
            series.seriesid = json.optInt("seriesid");
            series.specid = json.optInt("specid");
            series.name = json.optString("name");
            series.image = json.optString("image");
            series.fctprice = json.optString("fctprice");
            list.add(series);
        }
        return list;
    }
}
