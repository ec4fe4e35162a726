/*
 * Submits a feedback entry. start stores the caller's content string and calls getData with
 * UrlConstant.POST_SUGGESTION_BACK. getPostParams wraps that string together with the app id, a
 * timestamp and a signature into a name-to-value map. parseData reads the reply into
 * SuggestionBackEntity with Gson. The content is passed through as given, with no encoding done
 * here.
 */
package com.calbedor.heycar.servant.square;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈 提交到服务端数据
 */
public class SuggestionBackSeravnt extends HCBaseServant<SuggestionBackEntity> {


    /**
     * This field holds the text from the most recent start call. It is null if getPostParams runs
     * before any call to start.
     */
    private String postJoson;

    public void start(String content, ResponseListener<SuggestionBackEntity> listener) {
        this.postJoson = content;
        getData(UrlConstant.POST_SUGGESTION_BACK, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // feedbackjson is the first entry, so the content string is part of the signature input.
        params.add(new BasicNameValuePair("feedbackjson", postJoson));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // The signed list is copied into a HashMap. Null pairs and pairs with empty names are
        // skipped, and a repeated name keeps its last value. The map's iteration order is not the
        // signing order.
        Map<String, String> maps = new HashMap<String, String>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                if (pair == null || TextUtils.isEmpty(pair.getName())) {
                    continue;
                }
                maps.put(pair.getName(), pair.getValue());
            }
        }
        return maps;
    }

    @Override
    public SuggestionBackEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // A malformed reply makes Gson throw through the declared clause. A null reply yields
        // null.
        SuggestionBackEntity it = gson.fromJson(data, SuggestionBackEntity.class);
        return it;
    }

    @Override
    public int getMethod() {
        // Returns 1, as the push-token servant does, since both supply getPostParams.
        return 1;
    }

}
