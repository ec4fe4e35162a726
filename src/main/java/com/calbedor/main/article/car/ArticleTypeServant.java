/*
 * Fetches the article type list for one series and turns the JSON reply into ChooseEntity items.
 * getArticleTypeData builds the request from the series id stored at construction and hands it to
 * the inherited getData, and parseData converts the response body, keeping typeid as the sid and
 * typename as the name. A nonzero returncode or a missing result gives an empty list, while
 * malformed JSON becomes an ApiException.
 */
package com.calbedor.main.article.car;

import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车系文章的类型
 */
public class ArticleTypeServant extends BaseServant<List<ChooseEntity>>
{
    private String Tag = "ArticleRequest";
    private String seriesid;

    public ArticleTypeServant(int seriesid)
    {
        // Concatenating with "" turns the int into the string sent as a request parameter, so 42
        // becomes "42".
        this.seriesid = seriesid + "";
    }

    @Override
    public List<ChooseEntity> parseData(String content) throws ApiException
    {
        List<ChooseEntity> list = new ArrayList<ChooseEntity>();
        try
        {
            JSONObject json = new JSONObject(content);
            // getInt throws if returncode is absent, which ends in the ApiException below rather
            // than an empty list.
            if (json.getInt("returncode") == 0)
            {
                if (json.has("result"))
                {
                    JSONObject resultobj = json.getJSONObject("result");
                    // Once result exists, list and each item's typeid and typename are required;
                    // any missing one aborts the whole parse and discards entries already added.
                    JSONArray typearray = resultobj.getJSONArray("list");
                    for (int i = 0; i < typearray.length(); i++)
                    {
                        JSONObject object = typearray.getJSONObject(i);
                        ChooseEntity entity = new ChooseEntity();
                        entity.setSid(object.getString("typeid"));
                        entity.setName(object.getString("typename"));
                        list.add(entity);
                    }
                }
            }

        }
        catch (JSONException e)
        {
            // Callers receive an ApiException carrying -20002 instead of the raw JSONException.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return list;
    }

    /**
     * 获取文章类型
     * 
     * @param responseListener
     */
    public void getArticleTypeData(
            ResponseListener<List<ChooseEntity>> responseListener)
    {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The series id goes under the key ss; URLFormatter builds the final address from these
        // pairs and the base path.
        params.add(new BasicNameValuePair("ss", seriesid));
        URLFormatter format = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                params, "https://news.app.example/news_v8.8.5/news/seriesnewstype");
        // responseListener is typed for the same List<ChooseEntity> that parseData returns.
        getData(format.getFormatUrl(), responseListener);
    }
}
