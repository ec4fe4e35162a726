/*
 * Parses a card rendered from a named component and module, and keeps the whole JSON text in
 * rnData. It overrides parseJSON without calling the base parser, so BaseNewsEntity fields such as
 * id, title and jsonString are not filled from the JSON; fragmentType is the only one of them it
 * sets.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class CommonReactCardEntity extends BaseNewsEntity {
    public String componentName;
    public String moduleName;
    public String moduleVersion;
    public String rnData;
    public String reportData;

    @Override
    public void parseJSON(JSONObject object) throws Exception {

        // A null object leaves all fields unchanged.
        if (object != null) {
            if (object.has(FRAGMENT_TYPE_KEY)) {
                this.fragmentType = object.optInt(FRAGMENT_TYPE_KEY);
            }
            if (object.has("componentname")) {
                this.componentName = object.getString("componentname");
            }
            if (object.has("modulename")) {
                this.moduleName = object.getString("modulename");
            }
            if (object.has("moduleversion")) {
                this.moduleVersion = object.getString("moduleversion");
            }
            if (object.has("reportdata")) {
                this.reportData = object.getString("reportdata");
            }
            this.rnData = object.toString();
        }
    }
}
