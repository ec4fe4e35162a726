/*
 * Fetches one article's detail by news id and turns the JSON reply into a Result holding an
 * ArticleContent. getArticleContent sends pm=2 and n=newsid, passes the formatted URL through
 * HttpHttpsManager, and then calls getData with the caller's listener. parseData converts reply
 * text into the Result and turns error codes and malformed JSON into ApiException.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.bean.ArticleContent;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取详细页接口
 */
public class ArticleContentServant extends BaseServant<Result<ArticleContent>> {

    private static final String TAG = ArticleContentServant.class.getSimpleName();

    public void getArticleContent(String newsid, ResponseListener<Result<ArticleContent>> responseListener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("n", newsid));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                urlParams,
                "https://cont.app.example/cont_v8.8.5/news/newstext");
        String url = formatter.getFormatUrl();
        // HttpHttpsManager may rewrite the formatted URL before it is requested.
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }

    @Override
    public Result<ArticleContent> parseData(String data) throws Exception {
        Log.i(TAG, "parseData: data=>" + data);
        Result<ArticleContent> result = new Result<>();
        // returncode and message are read outside the try block, so a reply missing either key
        // throws a plain JSONException, not an ApiException.
        JSONObject root = new JSONObject(data);
        result.returncode = root.getInt("returncode");
        result.message = root.getString("message");

        try {
            // A nonzero returncode becomes an ApiException carrying that code and message, so no
            // Result is returned for an error reply.
            if (result.returncode != 0) {
                throw new ApiException(result.returncode, result.message);
            }
            // A missing or non-object "result" makes getJSONObject throw; the catch below maps
            // that to ApiException -20002.
            JSONObject resultJson = root.getJSONObject("result");
            if (resultJson != null) {
                ArticleContent articleContent = new ArticleContent();
                articleContent.parseJSON(resultJson);
                result.result = articleContent;
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return result;
    }

}
