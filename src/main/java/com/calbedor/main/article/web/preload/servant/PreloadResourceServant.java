/*
 * Fetches the list of resource URLs that PreloadHelper downloads. getResources adds an "ishttps"
 * flag, taken from HttpHttpsManager, and a fixed "pm" parameter to a fixed endpoint. parseData
 * turns the JSON reply into a list of non-empty strings.
 */
package com.calbedor.main.article.web.preload.servant;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadResourceServant extends BaseServant<List<String>> {
    public final String TAG = getClass().getSimpleName();

    public void getResources(ResponseListener<List<String>> responseListener) {
        String url = "https://cont.app.example/cont_v8.8.5/news/getresources.ashx";
        Uri.Builder builder  = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("ishttps", isHttp("cont.app.example")).appendQueryParameter("pm", "2");
        Uri uri = builder.build();
        this.getData(uri.toString(), responseListener);
    }

    private static String isHttp(String host){
        boolean isHttp = HttpHttpsManager.getInstance().isCurAPIHostUseHttp(host);
        // Returns "0" when the host uses http and "1" otherwise.
        return isHttp ? "0" : "1";
    }

    @Override
    public List<String> parseData(String jsonTxt) throws Exception {
        // Returns null for an empty body. The list stays empty when returncode is not 0, "result"
        // or "resources" is absent, or the JSON cannot be parsed. The expected shape is
        // {"returncode":0,"result":{"resources":[...]}}.
        List<String> list = null;
        if (!TextUtils.isEmpty(jsonTxt)) {
            list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(jsonTxt);
                int returnCode = object.getInt("returncode");
                if (returnCode == 0 && object.has("result")) {
                    JSONArray returnResources = object.getJSONObject("result").optJSONArray(
                            "resources");
                    if (returnResources != null) {
                        int length = returnResources.length();
                        for (int i = 0; i < length; i++) {
                            String url = returnResources.getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                list.add(url);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

}
