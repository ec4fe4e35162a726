/*
 * Requests live-video reminders and parses the reply. getLiveVideoReminderData sends lasttime as a
 * URL parameter to URL_FASTNEWS_LIVETIPS through getData. parseData turns the reply text into an
 * entity holding the return code, a count and the last update time.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.LiveVideoRemindEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 直播视听提醒: the live videos that started after lasttime.
 */
public class LiveVideoReminderServant extends BaseServant<LiveVideoRemindEntity> {

    public void getLiveVideoReminderData(String lasttime, ResponseListener<LiveVideoRemindEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The lasttime value goes out exactly as the caller passes it.
        params.add(new BasicNameValuePair("lasttime", lasttime));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_FASTNEWS_LIVETIPS);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public LiveVideoRemindEntity parseData(String data) throws Exception {
        LiveVideoRemindEntity entity = new LiveVideoRemindEntity();
        // Text that is not a JSON object throws JSONException, and parseData passes it on to its
        // caller.
        JSONObject root = new JSONObject(data);
        // A missing returncode reads as -1.
        entity.setReturnCode(root.optInt("returncode", -1));
        JSONObject result = root.optJSONObject("result");
        // Without a result object the entity keeps only the return code. Within it, a missing
        // count reads as 0.
        if (result != null) {
            entity.setCount(result.optInt("count"));
            entity.setLastUpdateTime(result.optString("lastupdatetime"));
        }
        return entity;
    }
}
