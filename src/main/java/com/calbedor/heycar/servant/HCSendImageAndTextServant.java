/*
 * Posts a piece of content as a form body and parses the reply into a NetModel<String>.
 * sendContent stores the content in a field and starts the request, and getPostParams builds the
 * body from that field, so the content must be set through sendContent before the body is read.
 * Headers extend the base ones, and the timeout is raised to 120.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：<br>
 * 图片和文字内容的发帖
 */
public class HCSendImageAndTextServant extends HCBaseServant<NetModel<String>> {
    private static final String TAG = "HCUploadImageServant";
    private String content;

    public void sendContent(String content, ResponseListener<NetModel<String>> responseListener) {
        this.content = content;
        getData(UrlConstant.PUBLIC_IAMGE_AND_TEXT, responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The signed list is copied into a TreeMap, so the body is ordered by key; a repeated name
        // would keep only its last value.
        Map<String, String> map = new TreeMap<String, String>();
        params.add(new BasicNameValuePair("postjson", content));
        params.add(new BasicNameValuePair("bbsid", "200058"));
        addCommonParamsWithTimeStampAndSign(params);

        for (NameValuePair valuePair : params) {
            map.put(valuePair.getName(), valuePair.getValue());
        }
        return map;
    }

    @Override
    public NetModel<String> parseData(String jsonTxt) throws ApiException {
        NetModel<String> model;
        try {
            // Any failure in GsonUtil.parseJson, syntax or otherwise, is rethrown as ApiException
            // -20002.
            Type type = new TypeToken<NetModel<String>>() {
            }.getType();
            model = GsonUtil.parseJson(jsonTxt, type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        } catch (Exception e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return model;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the base User-Agent and Cookie headers and adds connection and form
        // content-type entries.
        Map<String, String> map = super.getHeaders();
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("Connection", "close");
        map.put("Content-Type", "application/x-www-form-urlencoded");
        return map;
    }

    @Override
    public int getSocketTimeOut() {
        return 120;
    }
}
