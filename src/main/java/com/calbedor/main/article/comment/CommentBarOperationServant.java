/*
 * Fetches the comment-bar operation card and reduces the reply to an entity holding one image URL
 * and one link. obtainCommentBarOperationInfo builds the request URL from fixed flags, the client
 * version and the current city and province ids, then hands it to requestData from the base class.
 * parseData is the override that turns the response text into the entity, reading only the first
 * data item of the first card.
 */
package com.calbedor.main.article.comment;

import android.net.Uri;

import com.calbedor.main.article.bean.CommentOperationInfoEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBarOperationServant extends AbsBaseServant<CommentOperationInfoEntity> {

    public void obtainCommentBarOperationInfo() {
        Uri uri = Uri.parse("https://public.app.carportal.example/common/card/getredpacketcard")
                .buildUpon()
                .appendQueryParameter("a","2")
                .appendQueryParameter("pm","2")
                .appendQueryParameter("v", AHClientConfig.getInstance().getAhClientVersion())
                .appendQueryParameter("cid", LocationHelper.getInstance().getCurrentCityId(false))
                .appendQueryParameter("pid", LocationHelper.getInstance().getCurrentProvinceId(false))
                .appendQueryParameter("state","1")
                .appendQueryParameter("type","1").build();
        String requestUrl = uri.toString();
        requestData(requestUrl);
    }

    @Override
    public CommentOperationInfoEntity parseData(String jsonTxt) throws Exception {
        // An entity is always returned: when the text is null, returncode is missing or nonzero,
        // or a list is empty, imageurl and link stay at their defaults.
        CommentOperationInfoEntity entity = new CommentOperationInfoEntity();
        if (jsonTxt != null) {
            JSONObject rootObject = new JSONObject(jsonTxt);
            // A missing returncode is treated like a failing one, so the caller gets the empty
            // entity instead of an exception.
            if (rootObject.has("returncode") && rootObject.getInt("returncode") == 0) {
                // getJSONObject throws JSONException when "result" is absent, and parseData lets
                // it propagate.
                JSONObject object = rootObject.getJSONObject("result");
                if (object != null && object.has("cardlist")) {
                    JSONArray array = object.getJSONArray("cardlist");
                    if (array != null && array.length() > 0) {
                        // The card list is replaced by the first card's "data" array; a first card
                        // without "data" throws out of parseData.
                        array = array.getJSONObject(0).getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            JSONObject infoObject = array.getJSONObject(0);
                            // Both keys must be present, or neither field is set.
                            if (infoObject != null && infoObject.has("imageurl") && infoObject.has("link")) {
                                entity.imageurl = infoObject.getString("imageurl");
                                entity.link = infoObject.getString("link");
                            }
                        }
                    }
                }
            }
        }
        return entity;
    }
}
