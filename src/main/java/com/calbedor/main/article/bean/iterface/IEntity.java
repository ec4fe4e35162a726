package com.calbedor.main.article.bean.iterface;

import org.json.JSONObject;

/**
 * An entity that fills itself from its JSON object.
 */
public interface IEntity {
    void parseJSON(JSONObject object) throws Exception;
}
