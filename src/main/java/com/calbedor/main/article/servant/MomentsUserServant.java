/*
 * Looks up whether given users are followed and returns their states as a MomentsUserResult.
 * getMomentsUserFollowStatus builds the query from the two ids, routes the URL through
 * HttpHttpsManager and starts the request with the caller's listener. parseDataMakeCache turns the
 * returned list into follow entities.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;

import com.calbedor.main.article.smallvideo.MomentsUserFollowEntity;
import com.calbedor.main.article.smallvideo.MomentsUserResult;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentsUserServant extends BaseServant<MomentsUserResult> {
    /**
     * 获取用户关注状态
     */
    public void getMomentsUserFollowStatus(String userId, String otherUserid, ResponseListener<MomentsUserResult> responseListener) {
        Uri uri = Uri.parse("https://news.app.carnews.example/video_v8.9.5/news/concern").buildUpon()
                // 用户id
                .appendQueryParameter("userid", userId)
                // 查看关注状态的其他用户id
                .appendQueryParameter("otheruids", otherUserid).build();

        // The built address is rewritten by HttpHttpsManager.getCurrentUrl before getData uses it.
        String url = HttpHttpsManager.getInstance().getCurrentUrl(uri.toString());
        getData(url, responseListener);
    }

    @Override
    public AHBaseServant<MomentsUserResult>.ParseResult<MomentsUserResult> parseDataMakeCache(String jsonText) throws Exception {
        // Any nonzero returncode or a missing result gives an empty entityList, and no path asks
        // for caching.
        MomentsUserResult result = new MomentsUserResult();
        JSONObject root = new JSONObject(jsonText);
        int code = root.getInt("returncode");
        if (code == 0) {
            if (root.has("result")) {
                JSONObject jsonObject = root.getJSONObject("result");
                if (jsonObject.has("list")) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    // Each element must carry userid and isconcerned, otherwise getString or
                    // getInt throws and the whole parse fails; entities are appended in array
                    // order.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        MomentsUserFollowEntity entity = new MomentsUserFollowEntity();
                        entity.userId = object.getString("userid");
                        entity.isconcerned = object.getInt("isconcerned");
                        result.entityList.add(entity);
                    }
                }
                return new ParseResult<MomentsUserResult>(result, false);
            }
        }
        return new ParseResult<MomentsUserResult>(result, false);
    }
}
