/*
 * Uploads one image file as a multipart request and checks that the JSON reply has the expected
 * shape. uploadImage stores the path and starts getData. The base class then collects the form
 * fields from getPostParams, the file from getPostParts, and the timeout and headers from their
 * overrides. parseData throws ApiException when the reply cannot be read as expected.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class PublicImageAndTextServant extends HCBaseServant<NetModel> {

    private static final String TAG = "HCUploadImageServant";

    private String filePath;

    /**
     * Package-private and not assigned in this class. It is sent as whatever value it holds, 0 by
     * default.
     */
    int valbum_id;

    public void uploadImage(String filePath, ResponseListener<NetModel> l) {
        this.filePath = filePath;
        getData(UrlConstant.UPLOAD_IAMGE, l);
    }

    @Override
    public int getMethod() {
        return 1;
    }


    /**
     * 获取post参数值
     */
    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> parameter = new LinkedList<NameValuePair>();
        // TreeMap orders the body fields by key name. The signature has already been computed from
        // the list.
        Map<String, String> postParams = new TreeMap<String, String>();

        parameter.add(new BasicNameValuePair("valbum_id", valbum_id + ""));
        // Extends the list only after valbum_id is in it, so the common helper sees that pair.
        addCommonParamsWithTimeStampAndSign(parameter);

        // Pairs are copied without a null or empty-name check, unlike the other servants. A later
        // pair with the same name would replace an earlier one.
        for (NameValuePair p : parameter)
            postParams.put(p.getName(), p.getValue());

        return postParams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        File file = new File(filePath);
        // Logs the path under the upload tag before the part is built.
        LogUtil.d(TAG, "上传图片---filePath=" + filePath);
        FilePart filePart = new FilePart(file.getName(), file.getPath(),
                "image/*");
        Map<String, FilePart> map = new TreeMap<String, FilePart>();
        // The file goes under the form field name upimg.
        map.put("upimg", filePart);
        return map;
    }

    @Override
    public NetModel parseData(String jsonTxt) throws ApiException {

        NetModel imageEntity = new NetModel();

        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // getInt throws JSONException when returncode is missing or not numeric. The catch
            // below turns that into an ApiException.
            int returncode = jsonObject.getInt("returncode");
            // On success the reply must contain result holding a Thumbnails array. If either is
            // missing or has the wrong type, this throws and the call fails with code -20002.
            if (returncode == 0) {
                jsonObject.getJSONObject("result")
                        .getJSONArray("Thumbnails");
            }
        } catch (JSONException e) {
            throw new ApiException(-20002,
                    "解析Json异常", e);
        }
        // The NetModel is returned with no fields set from the reply.
        return imageEntity;
    }

    @Override
    public int getSocketTimeOut() {
        // Returns 120 as the socket timeout for this upload. The unit is decided by the base
        // class.
        return 120;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The standard Connection: close header asks that the connection not be kept open after
        // this request.
        super.getHeaders().put("Connection", "close");
        return super.getHeaders();
    }


}
