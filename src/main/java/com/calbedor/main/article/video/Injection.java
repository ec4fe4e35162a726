package com.calbedor.main.article.video;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.entry.LocalVideoDataSource;
import com.calbedor.main.article.entry.RemoteVideoDataSource;
import com.calbedor.main.article.entry.VideosRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the recommended-video list its parts: the repository over the kept (local) and the
 * server (remote) videos, and the reading of the server's answer into a NewsDataResult.
 */
public class Injection {

    public static VideosRepository provideVideosRepository() {
        return VideosRepository.getInstance(LocalVideoDataSource.getInstance(), RemoteVideoDataSource.getInstance());
    }

    /**
     * Reads the answer: returncode and message, then, on success, the result's rowcount,
     * isloadmore, pvid, upcount, bsdata and its list (each item by data.mediatype). Null when the
     * text is not such an answer.
     */
    public static NewsDataResult generateVideos(String jsonTxt) {
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            ret.newlist.success = root.getInt("returncode");
            ret.newlist.message = root.optString("message");
            if (ret.newlist.success != 0) {
                return ret;
            }
            JSONObject result = root.optJSONObject("result");
            if (result == null) {
                return ret;
            }
            ret.newlist.Total = result.optInt("rowcount", 0);
            ret.setLoadMore(result.optBoolean("isloadmore", false));
            ret.newslistpvid = result.optString("pvid");
            ret.newslistupcount = result.optInt("upcount", 0);
            ret.bsdata = result.optString("bsdata");
            JSONArray list = result.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.getJSONObject(i);
                    int mediaType = object.getJSONObject("data").getInt("mediatype");
                    BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, object);
                    if (entity != null) {
                        ret.newlist.resourceList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return ret;
    }
}
