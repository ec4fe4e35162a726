/*
 * Requests a per-user view record for one news object and reads back gold-coin and view counts.
 * getRecord builds a query of userid, pm, objid, objtype and a timestamp, signs those five values
 * with SignHelper, and sends the routed URL through requestData. parseData maps the reply into
 * GoldCoinResult, rejecting nonzero return codes and wrapping JSON errors as ApiException.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.bean.result.GoldCoinResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取金币值
 */
public class ArticleGoldCoinServant extends AbsBaseServant<GoldCoinResult> {

    private static final String TAG = ArticleGoldCoinServant.class.getSimpleName();

    /**
     * 获取金币值
     *
     * @param newsId     objid
     * @param newsType   objtype
     * @param rTextTitle userid
     */
    public void getRecord(String newsId, String newsType, String rTextTitle) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        // The third argument, rTextTitle, is sent first, under the userid key.
        urlParams.add(new BasicNameValuePair("userid", rTextTitle));
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("objid", newsId));
        urlParams.add(new BasicNameValuePair("objtype", newsType));
        // The timestamp is added before signing, so the signature covers it.
        String _timestamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", _timestamp));
        // _sign is computed over the five params already in the list and appended last; a param
        // added after this line would not be covered by the signature.
        String _sign = SignHelper.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                urlParams,
                "https://news.app.example/news_v8.8.5/news/userviewrecord");
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        LogUtil.d(TAG, "request getRecord:" + url);
        requestData(url);
    }

    @Override
    public GoldCoinResult parseData(String data) throws Exception {
        Log.i(TAG, "parseData: data=>" + data);
        GoldCoinResult result = new GoldCoinResult();
        JSONObject root = new JSONObject(data);
        // These two reads sit outside the try block, so a missing returncode or message throws an
        // unwrapped JSONException.
        result.setReturncode(root.getInt("returncode"));
        result.setMessage(root.getString("message"));

        try {
            // A nonzero returncode becomes an ApiException carrying the server's code and message.
            if (result.getReturncode() != 0) {
                throw new ApiException(result.getReturncode(), result.getMessage());
            }
            JSONObject resultJson = root.getJSONObject("result");
            if (resultJson != null) {
                // optInt and optBoolean default to 0 and false, so a result lacking, for example,
                // goldnum still parses with goldnum 0.
                result.goldcount = resultJson.optInt("goldcount");
                result.goldnum = resultJson.optInt("goldnum");
                result.viewcount = resultJson.optInt("viewcount");
                result.viewcountmax = resultJson.optInt("viewcountmax");
                result.isvalid = resultJson.optBoolean("isvalid");
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return result;
    }
}
