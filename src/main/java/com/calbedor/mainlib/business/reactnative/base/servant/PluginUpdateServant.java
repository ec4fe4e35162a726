/*
 * Fetches the plugin update list for one plugin type and the current client version, and parses
 * the reply. getPluginUpdateData builds the query URL, maps it through
 * HttpHttpsManager.getCurrentUrl and passes it to BaseServant.getData. parseData checks
 * returncode, then copies every rnlist item, including its dependency strings, into an
 * RnUpdateEntity.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取插件（RN 模块）更新列表
 */
public class PluginUpdateServant extends BaseServant<PluginUpdateResult> {

    private static final String URL = "https://plugins.example/plugin-manager/dynamic/plugin/runsafe.do";

    /**
     * @param pluginType 插件类型，"6" 为 RN 模块
     */
    public void getPluginUpdateData(String pluginType, ResponseListener<PluginUpdateResult> responseListener) {
        // The query carries the type and the client version from AHClientConfig.
        String url = URL + "?type=" + pluginType + "&appversion=" + AHClientConfig.getInstance().getAhClientVersion();
        getData(HttpHttpsManager.getInstance().getCurrentUrl(url), responseListener);
    }

    @Override
    public PluginUpdateResult parseData(String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            // A missing returncode reads as -1, so only an explicit 0 passes.
            if (json.optInt("returncode", -1) != 0) {
                throw new ApiException(json.optInt("returncode", -1), json.optString("message"));
            }
            PluginUpdateResult result = new PluginUpdateResult();
            // getJSONObject throws when result is missing, so a success code without result ends
            // as ApiException -20002; a missing rnlist instead leaves the list null.
            JSONArray list = json.getJSONObject("result").optJSONArray("rnlist");
            if (list != null) {
                result.rnUpdateEntityList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    // A non-object element throws and fails the whole parse, not just that item.
                    JSONObject item = list.getJSONObject(i);
                    RnUpdateEntity entity = new RnUpdateEntity();
                    // The opt getters fill missing fields with "", 0 or 0L, so absent fields never
                    // throw.
                    entity.moduleName = item.optString("modulename");
                    entity.rnversion = item.optString("rnversion");
                    entity.updatetype = item.optString("updatetype");
                    entity.downloadurl = item.optString("downloadurl");
                    entity.downloadpatchurl = item.optString("downloadpatchurl");
                    entity.md5 = item.optString("md5");
                    entity.priority = item.optInt("priority");
                    entity.iscommon = item.optInt("iscommon");
                    entity.totalsize = item.optLong("totalsize");
                    entity.patchsize = item.optLong("patchsize");
                    JSONArray dependencies = item.optJSONArray("dependencies");
                    // dependencies stays null for an item that has none; optString turns
                    // non-string entries into their text.
                    if (dependencies != null) {
                        entity.dependencies = new ArrayList<>();
                        for (int j = 0; j < dependencies.length(); j++) {
                            entity.dependencies.add(dependencies.optString(j));
                        }
                    }
                    result.rnUpdateEntityList.add(entity);
                }
            }
            return result;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
