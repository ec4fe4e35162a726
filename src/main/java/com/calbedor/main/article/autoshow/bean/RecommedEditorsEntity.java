/*
 * Parses the recommended-editor response into RecommendEditors items. returncode and message are
 * required, and only a code of 0 leads on to result.authorlist. Each author element adds one item
 * with four integer fields and three string fields, and items are appended to editorses.
 */
package com.calbedor.main.article.autoshow.bean;

import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车展列表页--推荐编辑
 */

public class RecommedEditorsEntity extends BaseNewsEntity implements IEntity {

    public int returnCode;
    public String message;

    public List<RecommendEditors> editorses = new ArrayList<>();

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        returnCode = json.getInt("returncode");
        message = json.getString("message");
        if (returnCode == 0) {
            parseResult(json.optJSONObject("result"));
        }
    }

    private void parseResult(JSONObject jsonObject) {
        // A null result or a missing authorlist leaves editorses empty with no error.
        if (jsonObject == null || !jsonObject.has("authorlist")) {
            return;
        }

        JSONArray authorlist = jsonObject.optJSONArray("authorlist");
        // The try surrounds the whole loop, so one author with a missing or mistyped field ends
        // parsing at that point. Authors read before it stay in editorses, and the exception is
        // only printed, not rethrown.
        try {
            for (int i = 0; i < authorlist.length(); i++) {
                JSONObject object = authorlist.getJSONObject(i);

                RecommendEditors editors = new RecommendEditors();

                editors.userid = object.getInt("userid");
                editors.usertype = object.getInt("usertype");
                editors.editorid = object.getInt("editorid");
                editors.isfollow = object.getInt("isfollow");

                editors.authorname = object.getString("authorname");
                editors.headimg = object.getString("headimg");
                editors.recommendreason = object.getString("recommendreason");
                editorses.add(editors);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
