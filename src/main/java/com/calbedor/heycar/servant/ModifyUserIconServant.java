/*
 * Uploads a user's avatar image as a multipart request and reads back the stored image address.
 * modifyUserIcon stores the path, mime type, user id and authorization in fields, then starts
 * getData. The base class then gathers the form fields from getPostParams and the file from
 * getPostParts. parseData pulls the return code, message and, on success, the image address out of
 * the JSON reply.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.UserIconResultEntity;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

//上传头像
public class ModifyUserIconServant extends HCBaseServant<UserIconResultEntity> {

    private String mImagePath;
    private String mimetype;
    private int userId;
    private String authorization;

    public void modifyUserIcon(String mImagePath, String mimetype, int userId, String authorization, ResponseListener<UserIconResultEntity> l) {
        this.mImagePath = mImagePath;
        this.mimetype = mimetype;
        this.userId = userId;
        this.authorization = authorization;
        getData(UrlConstant.UPDATE_USER_ICON, l);
    }

    @Override
    public Map<String, String> getPostParams() {
        // This request uses a different _appid value from the heicar.android servants. The
        // timestamp and signature are added by SignHelper, not assembled by hand.
        Map<String, String> params = new HashMap<String, String>();

        params.put("_appid", "app.android");
        params.put("autohomeua", AppConfig.AUTOHOMEUA);
        params.put("imei", DeviceHelper.getIMEI());
        params.put("userId", userId + "");
        params.put("authorization", authorization);

        // The plain field map is passed in, and the map the helper returns becomes the body.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        // The part's name and path come from the stored file path. Whether the file exists is not
        // checked here.
        File file = new File(mImagePath);
        FilePart filePart = new FilePart(file.getName(), file.getPath(), mimetype);
        Map<String, FilePart> map = new TreeMap<String, FilePart>();
        // The file goes under the form field name image, with the mime type the caller supplied.
        map.put("image", filePart);
        return map;
    }

    @Override
    public UserIconResultEntity parseData(String jsonTxt) throws Exception {
        UserIconResultEntity entity = new UserIconResultEntity();
        JSONObject jsonObject = new JSONObject(jsonTxt);
        // returncode is read as a string and then parsed. A non-numeric value throws
        // NumberFormatException, and a missing key makes getString throw JSONException.
        int returncode = Integer.parseInt(jsonObject.getString("returncode"));
        entity.setReturncode(returncode);
        // message is required as well: getString throws if it is absent.
        entity.setMessage(jsonObject.getString("message"));
        // The result is read only when returncode is 0. If result is missing, optString gives an
        // empty string, so a success reply without result yields an empty image URL.
        if (returncode == 0) {
            entity.setImageUrl(jsonObject.optString("result"));
        }
        return entity;
    }

}
