/*
 * Requests the current install package for one plugin and parses the reply. getPluginFile builds
 * the query URL, maps it through HttpHttpsManager.getCurrentUrl and hands it to
 * BaseServant.getData with the listener. parseData turns a response body into a PluginFileEntity,
 * into null, or into an ApiException.
 */
package com.calbedor.mainlib.business.pluginload.request;

import com.calbedor.mainlib.business.pluginload.bean.PluginFileEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向插件服务取某个插件当前的安装包；服务端没有该插件时结果为 null
 */
public class PluginFileServant extends BaseServant<PluginFileEntity> {

    private static final String URL = "https://plugins.example/plugin-manager/dynamic/plugin/download.do";

    public void getPluginFile(String packageName, ResponseListener<PluginFileEntity> responseListener) {
        getData(HttpHttpsManager.getInstance().getCurrentUrl(URL + "?packagename=" + packageName), responseListener);
    }

    @Override
    public PluginFileEntity parseData(String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            // A missing returncode reads as -1, so any reply without an explicit 0 becomes an
            // ApiException carrying the server's code and message.
            if (json.optInt("returncode", -1) != 0) {
                throw new ApiException(json.optInt("returncode", -1), json.optString("message"));
            }
            JSONObject result = json.optJSONObject("result");
            // No result object or an empty downloadurl yields null, which PluginDownloadService
            // reports as the plugin not existing rather than as an error.
            if (result == null || result.optString("downloadurl").isEmpty()) {
                return null;
            }
            PluginFileEntity entity = new PluginFileEntity();
            entity.packageName = result.optString("packagename");
            entity.version = result.optInt("version");
            entity.downloadUrl = result.optString("downloadurl");
            entity.size = result.optLong("size");
            return entity;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
