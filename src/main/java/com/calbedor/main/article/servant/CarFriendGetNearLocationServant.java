/*
 * Looks up points of interest near a coordinate and returns them as CarFriendLocationBean entries.
 * getRequestParams builds the query with fixed pm and coordtype values and an empty key, passes it
 * through HttpHttpsManager and fetches the result with getData. The checker lets through only
 * replies with returncode 0, and parseData maps each item of result.list into a bean marked with
 * dataType 1.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;

import com.calbedor.main.article.bean.CarFriendLocationBean;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据坐标获取附近的poi点信息
 */

public class CarFriendGetNearLocationServant extends BaseServant<List<CarFriendLocationBean>> {

    /**
     * Overrides the base value with false for this request type.
     */
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    /**
     * lat and lng are appended as given and URL-encoded by Uri.Builder; the key parameter is sent
     * empty, while the suggestion request puts search text there.
     */
    public void getRequestParams(String lat, String lng, ResponseListener<List<CarFriendLocationBean>> responseListener) {
        Uri.Builder builder = Uri.parse("https://news.app.carportal.example/video_v8.9.5/news/location").buildUpon();
        builder.appendQueryParameter("pm", "2");
        builder.appendQueryParameter("lat", lat);
        builder.appendQueryParameter("lng", lng);
        builder.appendQueryParameter("coordtype", "0");
        builder.appendQueryParameter("key", "");
        // The URL fetched is the one getCurrentUrl returns, not the string built above.
        String url = HttpHttpsManager.getInstance().getCurrentUrl(builder.build().toString());
        getData(url, responseListener);
    }


    @Override
    public List<CarFriendLocationBean> parseData(String data) throws Exception {
        List<CarFriendLocationBean> CarFriendLocationBeanList = new ArrayList<CarFriendLocationBean>();
        JSONObject dataJson = new JSONObject(data);
        // A reply without result or result.list gives an empty list, not an error.
        if (dataJson.has("result")) {
            JSONObject resultJson = dataJson.optJSONObject("result");
            if (resultJson.has("list")) {
                JSONArray jsonArray = resultJson.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CarFriendLocationBean entity = new CarFriendLocationBean();
                    // optString turns missing fields into empty strings rather than null.
                    entity.name = jsonObject.optString("name");
                    entity.address = jsonObject.optString("address");
                    entity.lat = jsonObject.optString("lat");
                    entity.lng = jsonObject.optString("lng");
                    entity.postcode = jsonObject.optString("postcode");
                    entity.poiid = jsonObject.optString("poiid");
                    entity.cityname = jsonObject.optString("cityname");
                    // Every entry gets dataType 1, whatever the reply contains.
                    entity.dataType = 1;
                    CarFriendLocationBeanList.add(entity);
                }
            }
        }
        return CarFriendLocationBeanList;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new CarFriendGetNearLocationServantChecker();
    }

    private class CarFriendGetNearLocationServantChecker implements IDataChecker {
        @Override
        public CheckerResult checkData(String data) {
            // Outcomes: returncode 0 passes with code 0; any other returncode fails with that
            // code; a missing returncode fails with -1; unparseable JSON fails with -1 and the
            // exception message.
            CheckerResult checkerResult = null;
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("returncode")) {
                    int returncode = jsonObject.getInt("returncode");
                    if (0 == returncode) {
                        checkerResult = new CheckerResult(true, 0, "");
                    } else {
                        checkerResult = new CheckerResult(false, returncode, "接口请求失败");
                    }
                } else {
                    checkerResult = new CheckerResult(false, -1, "data has no 'returncode' param!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                checkerResult = new CheckerResult(false, -1, e.getMessage());
            }
            return checkerResult;
        }
    }
}
