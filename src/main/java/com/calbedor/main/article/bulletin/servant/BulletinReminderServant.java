/*
 * Asks how many bulletins are new since a given time and reads the count into a
 * BulletinReminderEntity. Unlike the page servants, parseData never throws on a bad returncode: it
 * stores the code, -1 when missing, and leaves the check to the caller.
 */
package com.calbedor.main.article.bulletin.servant;

import com.calbedor.main.article.bulletin.bean.BulletinReminderEntity;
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
 * 快报提醒: the bulletins published after lasttime.
 */
public class BulletinReminderServant extends BaseServant<BulletinReminderEntity> {

    public void getBulletionReminderData(String lasttime, String type, ResponseListener<BulletinReminderEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // lasttime and type go out as given, with no default for null.
        params.add(new BasicNameValuePair("lasttime", lasttime));
        params.add(new BasicNameValuePair("type", type));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_FASTNEWS_NEWSTIPS);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public BulletinReminderEntity parseData(String data) throws Exception {
        BulletinReminderEntity entity = new BulletinReminderEntity();
        JSONObject root = new JSONObject(data);
        entity.setReturnCode(root.optInt("returncode", -1));
        JSONObject result = root.optJSONObject("result");
        // Without a result object, count stays 0 and lastUpdateTime stays null rather than empty.
        if (result != null) {
            entity.setCount(result.optInt("count"));
            entity.setLastUpdateTime(result.optString("lastupdatetime"));
        }
        return entity;
    }
}
