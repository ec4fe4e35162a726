/*
 * Uploads one image file as a multipart part and returns the URL the server gives for it. upload
 * stores the path first, and BaseServant reads it back through getPostParts when it builds the
 * request.
 */
package com.calbedor.mainlib.business.club.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传回帖的一张图片（表单字段 upimg），结果为图片地址
 */
public class ClubUploadImageServant extends BaseServant<String> {

    private static final String URL = "https://club.api.example/club/upload/image";

    /**
     * Replaced by each upload call, so an instance serves one request at a time.
     */
    private String mFilePath;

    public void upload(String filePath, ResponseListener<String> responseListener) {
        mFilePath = filePath;
        getData(HttpHttpsManager.getInstance().getCurrentUrl(URL), responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        // The path is wrapped as given; this class does not check whether the file exists.
        File file = new File(mFilePath);
        Map<String, FilePart> parts = new HashMap<>();
        parts.put("upimg", new FilePart(file.getName(), file.getPath(), "image/*"));
        return parts;
    }

    @Override
    public String parseData(String data) throws Exception {
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("returncode", -1) != 0) {
                throw new ApiException(json.optInt("returncode", -1), json.optString("message"));
            }
            // Unlike the reply servant, a missing url field throws JSONException, so an empty
            // address is never returned.
            return json.getJSONObject("result").getString("url");
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }
}
