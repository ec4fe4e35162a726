/*
 * Sends a report about a video to the Young/Report endpoint as a signed POST and turns the reply
 * into a BaseResult. report stores the ids in fields, builds the URL and starts the request.
 * getPostParams reads those fields to build the form body, and parseData reads returncode and
 * message from the reply.
 */
package com.calbedor.main.article.smallvideo;

import android.util.Log;

import com.calbedor.main.article.AppConfig;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SmallVideoReportServant extends AbsBaseServant<BaseResult> {

    private String id;
    private String userToken;
    private String subObjId;
    private String TAG = "svtrace";

    /**
     * The ids are stored before requestData runs, so they are in place when the body is built. The
     * accused id goes into the userToken field and is sent as AccusedMId.
     */
    public void report(String objId, String subObjId,String AccusedMId) {
        this.id = objId;
        this.userToken = AccusedMId;
        this.subObjId = subObjId;
        URLFormatter fmt = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, null, "https://api.shortvideo.example/api/Young/Report");
        String url = fmt.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
        Log.i(TAG, "SmallReportDelete getList: url=>" + url);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<>();
        map.put("_appid", "YOUR_APP_ID");
        map.put("autohomeua", AppConfig.AUTOHOMEUA);
        map.put("imei", DeviceHelper.getIMEI());
        String net = NetUtils.getNetWorkName().toLowerCase();
        map.put("netmode", net);
        map.put("objId", id);
        map.put("subObjId", subObjId);
        map.put("AccusedMId", userToken);
        String random = UUID.randomUUID().toString();
        map.put("_random", random);
        // This is logged before _timestamp and _sign are added, so the log shows neither.
        Log.i(TAG, "getPostParams: map=>" + new Gson().toJson(map));
        String stamp = TimeStampHelper.getTimeStamp();
        map.put("_timestamp", stamp);
        // The signature covers every entry already in the map, including _random and _timestamp,
        // so _sign has to go in last.
        String _sign = SignHelper.getInterfaceSign(map);
        map.put("_sign", _sign);

        return map;
    }

    @Override
    public BaseResult parseData(String data) throws Exception {
        Log.i(TAG, "SmallVideoDelete parseData: data=>" + data);
        BaseResult result = new BaseResult();
        JSONObject root = new JSONObject(data);
        // getInt and getString throw JSONException when a key is missing, and that exception
        // leaves parseData through its throws clause.
        result.setReturncode(root.getInt("returncode"));
        result.setMessage(root.getString("message"));
        return result;
    }
}
