/*
 * Posts a topic to a fixed address with a body built entirely from literal values and parses the
 * reply into ReleaseTopicEntity with Gson. postData only triggers getData; getPostParams takes no
 * input from the caller, so every call sends the same body. Unlike the signed servants in this
 * package, it adds no _timestamp or _sign pair, and its headers add a JSON Content-Type on top of
 * the base headers.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReleaseTopicServant extends HCBaseServant<ReleaseTopicEntity> {

    /**
     * The address is a literal here rather than a UrlConstant entry, and it already carries an
     * _appid query value.
     */
    public void postData(ResponseListener<ReleaseTopicEntity> responseListener) {
        getData("http://api.example/API/HeyCarTopic/Add?_appid=heicar", responseListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Replaces any Content-Type the base headers had.
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // TopicTitle is sent as an empty string, and MemberId, TipickId and Refine are fixed
        // numbers turned into text.
        params.add(new BasicNameValuePair("TopicTitle", ""));
        params.add(new BasicNameValuePair("MemberId", String.valueOf(10000)));
        params.add(new BasicNameValuePair("NickName", "今天太热了啊"));
        params.add(new BasicNameValuePair("IP", "10.20.22.3"));
        params.add(new BasicNameValuePair("TipickId", String.valueOf(1)));
        params.add(new BasicNameValuePair("Refine", String.valueOf(0)));
        params.add(new BasicNameValuePair("TContent", "123123"));
        // ImgURL carries a JSON array of two address strings as one text value, so the receiver
        // must parse it as JSON.
        String str = "[\"http://img.example/album/g28/M00/55/5F/userphotos/2018/07/30/15/500_wKgHI1teu2eASNl4AAchJAykK5E530.jpg\",\"http://img.example/album/g28/M00/55/5F/userphotos/2018/07/30/15/500_wKgHI1teu2eASNl4AAchJAykK5E530.jpg\"]";
        params.add(new BasicNameValuePair("ImgURL", str));
        // Logs the whole pair list with an empty tag before it is copied into the map.
        Log.i("", "getPostParams: --->" + params);
        Map<String, String> postParams = new HashMap<String, String>();
        // Null pairs and empty names are skipped; values are copied as they are.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return postParams;
    }

    @Override
    public ReleaseTopicEntity parseData(String data) throws Exception {
        // 使用 Gson 的 fromJson 方法进行解析
        Gson gson = new Gson();

        return gson.fromJson(data, ReleaseTopicEntity.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
