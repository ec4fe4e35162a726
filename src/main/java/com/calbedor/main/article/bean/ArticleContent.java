package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * The text of an article (id, title, content), read aloud by the voice player.
 */
public class ArticleContent implements IEntity {
    public int id;
    public String title;
    public String content;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        id = object.optInt("id");
        title = object.optString("title");
        content = object.optString("content");
    }
}
