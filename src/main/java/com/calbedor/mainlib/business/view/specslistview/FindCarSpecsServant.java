/*
 * Fetches one series' specs and parses the answer into two maps from year name to specs, one for
 * years on sale and one for the rest. A request builds the address from the constructor's brand,
 * series and sale type, or takes a caller's address, and hands it to BaseServant.getData, whose
 * parsing step is parseData. parseSpecs is static, so the same parsing can be used without a
 * request.
 */
package com.calbedor.mainlib.business.view.specslistview;

import com.calbedor.mainlib.common.bean.MultiMapEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取一个车系的车型，按年款分组，分成在售（salestate 1）与停售两组
 */
public class FindCarSpecsServant extends BaseServant<MultiMapEntity<CarSpecsEntity>> {

    private static final String URL = "https://car.api.example/cars/specs";

    private final String mBrandId;
    private final String mSeriesId;
    private final int mSaleType;

    public FindCarSpecsServant(String brandId, String seriesId, int saleType) {
        mBrandId = brandId;
        mSeriesId = seriesId;
        mSaleType = saleType;
    }

    public void getFindCarSpecsData(ResponseListener<MultiMapEntity<CarSpecsEntity>> responseListener) {
        // Values are joined as given, e.g. brand "15", series "66" and sale type 1 give
        // "?brandid=15&seriesid=66&saletype=1" after URL.
        String url = URL + "?brandid=" + mBrandId + "&seriesid=" + mSeriesId + "&saletype=" + mSaleType;
        getData(HttpHttpsManager.getInstance().getCurrentUrl(url), responseListener);
    }

    /**
     * Requests the given address instead of the default one; the answer has the same form.
     */
    public void getFindCarSpecsData(String requestUrl, ResponseListener<MultiMapEntity<CarSpecsEntity>> responseListener) {
        // The caller's address replaces URL and the query entirely; the answer is still parsed by
        // parseData.
        getData(HttpHttpsManager.getInstance().getCurrentUrl(requestUrl), responseListener);
    }

    @Override
    public MultiMapEntity<CarSpecsEntity> parseData(String data) throws Exception {
        return parseSpecs(mBrandId, mSeriesId, data);
    }

    /**
     * {"returncode":0,"result":{"yearitems":[{"name":"2024款","salestate":1,"specitems":[{"id":..,"name":..}]}]}}
     */
    public static MultiMapEntity<CarSpecsEntity> parseSpecs(String brandId, String seriesId, String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            // A missing returncode counts as -1, so it fails like any nonzero code, with the
            // server's message.
            if (json.optInt("returncode", -1) != 0) {
                throw new ApiException(json.optInt("returncode", -1), json.optString("message"));
            }
            Map<String, List<CarSpecsEntity>> onSale = new LinkedHashMap<>();
            Map<String, List<CarSpecsEntity>> noOnSale = new LinkedHashMap<>();
            // A missing result object throws JSONException, reported below as the parse error; a
            // missing yearitems array gives two empty maps.
            JSONArray years = json.getJSONObject("result").optJSONArray("yearitems");
            for (int i = 0; years != null && i < years.length(); i++) {
                JSONObject year = years.getJSONObject(i);
                List<CarSpecsEntity> specs = new ArrayList<>();
                JSONArray items = year.optJSONArray("specitems");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    // id and name are required: one spec without them fails the whole parse.
                    specs.add(new CarSpecsEntity(item.getInt("id"), item.getString("name")));
                }
                (year.optInt("salestate") == 1 ? onSale : noOnSale).put(year.getString("name"), specs);
            }
            return new MultiMapEntity<>(onSale, noOnSale);
        } catch (JSONException e) {
            // JSON errors become ApiException code -20002, keeping the cause.
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
