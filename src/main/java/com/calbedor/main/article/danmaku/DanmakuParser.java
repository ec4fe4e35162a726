/*
 * Links the danmaku view's parser to network loading: getDanmakuData starts a DanmakuServant
 * request and reports the parsed DanmakuListResult, or a failure, through DanmakuLoadCallBack.
 */
package com.calbedor.main.article.danmaku;

import com.calbedor.danmaku.AHAbsJsonDanmakuParser;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.List;

import org.json.JSONArray;

public class DanmakuParser extends AHAbsJsonDanmakuParser {

    private DanmakuServant mServant;

    @Override
    protected List<AHDanmakuInfo> parseDanmakuByJson(JSONArray jsonArray) {
        return null;
    }

    /**
     * A new servant is created for each call. The response object is cast to DanmakuListResult and
     * passed on as it is, so a null result reaches onSuccess, where DanmakuController ignores it.
     */
    public void getDanmakuData(long time, String lastId, int newsId, final DanmakuLoadCallBack callBack) {
        mServant = new DanmakuServant();
        mServant.obtainDanmakuList(time, lastId, newsId);
        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int key, Object result, EDataFrom eDataFrom, Object extraData) {
                DanmakuListResult danmakuListResult = (DanmakuListResult) result;
                callBack.onSuccess(danmakuListResult);
            }

            @Override
            public void onFailed(int key, AHError error, Object extraData) {
                callBack.onFail();
            }
        });
    }

    public interface DanmakuLoadCallBack {
        void onSuccess(DanmakuListResult danmakuListResult);

        void onFail();
    }
}
