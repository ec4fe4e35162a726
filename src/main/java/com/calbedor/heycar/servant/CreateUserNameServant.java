/*
 * Submits a new nickname together with the given pcpopclub value and maps the reply into
 * ExamineUserNameBean with Gson. createUserName stores both values before calling getData, which
 * reads them back through getPostParams.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.ExamineUserNameBean;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
* Description:创建用户昵称
*/
public class CreateUserNameServant extends HCBaseServant<ExamineUserNameBean> {

    private String userName;
    private String mPopClub;

    public void createUserName(String userName, String popClub, ResponseListener<ExamineUserNameBean> listener){
        this.userName = userName;
        this.mPopClub = popClub;
        getData(UrlConstant.UPDATE_NICK_NAME,  listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> postParams = new LinkedList<>();
        String encodeUserName = "";
        try {
            // The nickname is URL-encoded before signing, so the signature covers the encoded
            // text. The one-argument encode uses the platform default charset. If encoding throws,
            // for example on a null userName, the nickname is sent as an empty string.
            encodeUserName = URLEncoder.encode(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        postParams.add(new BasicNameValuePair("nickname", encodeUserName));
        postParams.add(new BasicNameValuePair("_appid","heicar.android"));
        postParams.add(new BasicNameValuePair("pcpopclub",mPopClub));
        postParams.add(new BasicNameValuePair("autohomeua",AppConfig.AUTOHOMEUA));
        postParams.add(new BasicNameValuePair("imei",DeviceHelper.getIMEI()));
        String _timestamp = TimeStampHelper.getTimeStamp();
        postParams.add(new BasicNameValuePair("_timestamp",_timestamp));
        // The signature is computed over every parameter above, so it must be appended last.
        String _sign = StringUtil.getInterfaceSign(postParams);
        postParams.add(new BasicNameValuePair("_sign",_sign));
        return ParamsConvertUtil.convertNameValuePairToMap(postParams);
    }

    @Override
    public ExamineUserNameBean parseData(String jsonTxt) throws Exception {
        Gson gson = new Gson();
        // Gson fills the bean's fields from matching JSON keys and ignores keys that have no
        // matching field.
        ExamineUserNameBean bean = gson.fromJson(jsonTxt, ExamineUserNameBean.class);

        return bean;
    }
}
