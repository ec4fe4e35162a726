/*
 * Sends a like for one bulletin message as a POST and ignores the answer. getRequestParams stores
 * the id, getPostParams reads it back as the messageid field, and the listener passed to getData
 * does nothing with the raw text that parseData returns.
 */
package com.calbedor.main.article.bulletin.servant;

import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 快报消息点赞: the like is sent and nothing waits for the answer.
 */
public class BulletinUpCountServant extends BaseServant<String> {

    private int mMessageId;

    public void getRequestParams(int messageId) {
        // Set before getData so that the POST body, built from this field, carries this message's
        // id.
        mMessageId = messageId;
        getData(URLConstant.URL_BULLETIN_UP_COUNT, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
            }
        });
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("messageid", String.valueOf(mMessageId));
        return map;
    }

    @Override
    public String parseData(String data) throws Exception {
        return data;
    }
}
