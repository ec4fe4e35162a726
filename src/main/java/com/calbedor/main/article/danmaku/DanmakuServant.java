/*
 * Requests one page of comments for a news item and turns them into danmaku entries.
 * obtainDanmakuList records the current play time, builds the query with the news id, page size
 * and lastId cursor, and sends it. parseData reads the return code, the next cursor and the
 * has-more flag, then converts hot comments and then normal comments into entities. Each entry is
 * scheduled about a second after the one before, starting from the recorded time, so the page
 * plays out in order.
 */
package com.calbedor.main.article.danmaku;

import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DanmakuServant extends AbsBaseServant<DanmakuListResult> {

    /**
     * Timeline position in ms that parseDanmakuJson moves on by 1000 for each entry; every
     * obtainDanmakuList call sets it anew.
     */
    private long time;
    private static final int PAGE_SIZE = 100;

    public void obtainDanmakuList(long time, String lastId, int newsId) {
        this.time = time;
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("n", String.valueOf(newsId)));
        params.add(new BasicNameValuePair("o", String.valueOf(0)));
        params.add(new BasicNameValuePair("s", String.valueOf(PAGE_SIZE)));
        params.add(new BasicNameValuePair("lastid", lastId));
        params.add(new BasicNameValuePair("t", "1"));
        String Url = "https://comments.api.example/reply_v7.9.0/news/comments";

        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                params, Url);
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
    }

    @Override
    public DanmakuListResult parseData(String jsonTxt) throws Exception {
        DanmakuListResult result = new DanmakuListResult();
        JSONObject jsonObject = new JSONObject(jsonTxt);
        // returncode is read as a string and parsed; a missing key or a non-numeric value throws
        // out of parseData.
        result.success = Integer.parseInt(jsonObject.getString("returncode"));
        // A non-zero code, or a missing result object, yields an empty list, with lastId null and
        // isMoreDataExists false.
        if (result.success == 0 && jsonObject.has("result")) {
            JSONObject resultObject = jsonObject.getJSONObject("result");
            // A missing pageid falls back to "0", the same cursor used for the first page.
            result.lastId = resultObject.has("pageid") ? resultObject.getString("pageid") : "0";
            result.isMoreDataExists = resultObject.optBoolean("isloadmore");
            //解析热评
            JSONArray hotList = resultObject.getJSONArray("hotlist");
            JSONObject itemObject;
            if (hotList != null && hotList.length() > 0) {
                for (int i = 0; i < hotList.length(); i++) {
                    itemObject = hotList.getJSONObject(i);
                    DanmakuEntity entity = parseDanmakuJson(itemObject);
                    result.danmakuInfoList.add(entity);
                }
            }
            //解析普通评论
            JSONArray arrayList = resultObject.getJSONArray("list");
            if (arrayList != null && arrayList.length() > 0) {
                for (int i = 0; i < arrayList.length(); i++) {
                    itemObject = arrayList.getJSONObject(i);
                    DanmakuEntity entity = parseDanmakuJson(itemObject);
                    result.danmakuInfoList.add(entity);
                }
            }

        }
        return result;
    }

    private DanmakuEntity parseDanmakuJson(JSONObject itemObject) {
        // Each entry moves the base time on by 1000 ms and adds 1 to 1000 ms of jitter. Starting
        // from 10000, the first entry lands in 11001–12000 and the second in 12001–13000, so the
        // ranges never overlap and list order is kept.
        time += 1000;
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity.setText(itemObject.optString("content").trim());
        //弹幕头像的url
        danmakuEntity.setTag(itemObject.optString("namepic"));
        danmakuEntity.setType(1);
        danmakuEntity.setPriority(1);
        danmakuEntity.setTime(time + (int) (Math.random() * 1000 + 1));
        // Opaque white text.
        danmakuEntity.setTextColor(0xffffffff);
        danmakuEntity.setTextSize(15f);
        return danmakuEntity;
    }
}
