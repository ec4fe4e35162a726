/*
 * Requests one page of the user's server-side favourites of a given type and turns the JSON answer
 * into a list entity. pullFavoritesList stores the type, builds the request URL from the token,
 * type, page index and page size, and hands it to getData. parseData is then called with the
 * response text and uses that stored type to choose between author pieces and news entries.
 */
package com.calbedor.main.article.storage.servant;

import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.main.article.storage.bean.FaNewsListEntity;
import com.calbedor.main.article.storage.bean.FaVUserInfoListEntity;
import com.calbedor.main.article.storage.bean.YouChuangEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取服务器上的收藏: type 5 articles, 10 persuader pieces, 12 videos (each a FaNewsListEntity),
 * 14 author pieces (a FaVUserInfoListEntity).
 */
public class PullFavoritesListServant extends BaseServant<Object> {

    private static final int TYPE_PLATFORM = 14;

    /**
     * Set by pullFavoritesList and read by parseData, so an instance serves one pull at a time; a
     * second call before the answer arrives changes how the first is parsed.
     */
    private int mType;

    public void pullFavoritesList(int type, String token, int pageIndex, int pageSize, ResponseListener<Object> listener) {
        mType = type;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // A missing token is sent as an empty au value rather than being left out.
        params.add(new BasicNameValuePair("au", token == null ? "" : token));
        params.add(new BasicNameValuePair("t", String.valueOf(type)));
        params.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_COLLECT_LIST);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public Object parseData(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // A missing returncode counts as -1, so it fails like any nonzero code, with an
        // ApiException carrying the server message.
        int code = root.optInt("returncode", -1);
        if (code != 0) {
            throw new ApiException(code, root.optString("message"));
        }
        JSONObject result = root.optJSONObject("result");
        // A missing result or list gives an empty entity rather than an error.
        JSONArray list = result == null ? null : result.optJSONArray("list");
        Gson gson = new Gson();
        if (mType == TYPE_PLATFORM) {
            FaVUserInfoListEntity entity = new FaVUserInfoListEntity();
            for (int i = 0; list != null && i < list.length(); i++) {
                // Each item is turned back into text and read by Gson into the entity type.
                entity.getvUserInfoList().add(gson.fromJson(list.getJSONObject(i).toString(), YouChuangEntity.class));
            }
            return entity;
        }
        // Every type other than 14 is read as news entries.
        FaNewsListEntity entity = new FaNewsListEntity();
        for (int i = 0; list != null && i < list.length(); i++) {
            entity.getNewsList().add(gson.fromJson(list.getJSONObject(i).toString(), CarNewsEntity.class));
        }
        return entity;
    }
}
