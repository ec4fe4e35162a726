package com.calbedor.ums.common;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

/**
 * Posts one JSON body of the statistics to its endpoint through the network core and hands the
 * answer's body back.
 */
public class UmsPostServant extends AHBaseServant<String> {

    private final String mJson;

    public UmsPostServant(String json) {
        mJson = json;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getPostJson() {
        return mJson;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return ReadCachePolicy.ReadNetOnly;
    }

    @Override
    public String parseData(String data) {
        return data;
    }

    public void post(String url, ResponseListener<String> listener) {
        getData(url, listener);
    }
}
