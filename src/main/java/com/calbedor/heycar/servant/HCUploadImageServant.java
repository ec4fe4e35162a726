/*
 * Uploads one image file as a multipart request and parses the reply into a
 * NetModel<UploadImageResult>. uploadImage stores the path in a field and starts the request.
 * getPostParams supplies the signed form fields and getPostParts wraps the stored file, so the
 * path must be set before either is read. The timeout is raised to 120, and a Connection: close
 * header is added to the base headers.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：<br>
 * 上传图片接口
 */
public class HCUploadImageServant extends HCBaseServant<NetModel<UploadImageResult>> {
    private static final String TAG = "HCUploadImageServant";
    private String filePath;
    /**
     * Sent as valbum_id with every upload; it is package-visible and stays 0 unless code in this
     * package changes it.
     */
    int valbum_id = 0;

    /**
     * @param filePath         文件的路径
     */
    public void uploadImage(String filePath, ResponseListener<NetModel<UploadImageResult>> responseListener) {
        this.filePath = filePath;
        getData(UrlConstant.UPLOAD_IAMGE, responseListener);
    }

    @Override
    public int getMethod() {
        //提交方式
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        Map<String, String> map = new TreeMap<String, String>();
        params.add(new BasicNameValuePair("valbum_id", String.valueOf(valbum_id)));

        // valbum_id is added first, so the signature computed inside the helper covers it.
        addCommonParamsWithTimeStampAndSign(params);

        for (NameValuePair valuePair : params) {
            map.put(valuePair.getName(), valuePair.getValue());
        }
        return map;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(filePath);
        LogUtil.d(TAG, "上传图片---filePath=" + filePath);
        FilePart filePart = new FilePart(file.getName(), file.getPath(),
                "image/*");
        Map<String, FilePart> map = new TreeMap<String, FilePart>();

        map.put("upimg", filePart);
        return map;
    }

    @Override
    public NetModel<UploadImageResult> parseData(String jsonTxt) throws ApiException {
        NetModel<UploadImageResult> model;
        try {
            Type type = new TypeToken<NetModel<UploadImageResult>>() {
            }.getType();
            // Parse errors of any kind become ApiException -20002.
            model = GsonUtil.parseJson(jsonTxt, type);
        } catch (JsonSyntaxException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        } catch (Exception e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return model;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put("Connection", "close");
        return map;
    }

    @Override
    public int getSocketTimeOut() {
        return 120;
    }

}
