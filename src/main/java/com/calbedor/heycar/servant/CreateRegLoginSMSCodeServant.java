/*
 * Asks the server to send an SMS code for registration or login to one mobile number.
 * getSMSVerificationCode stores the number and calls getData, which builds the signed parameter
 * map through getPostParams. parseData keeps only returncode and message in a Result<Void>.
 */
package com.calbedor.heycar.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.base.Result;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
* Description: 创建用户登录或注册用的短信验证码
*/
public class CreateRegLoginSMSCodeServant extends HCBaseServant<Result<Void>> {
    private String mobile;

    public void getSMSVerificationCode(String mobile, ResponseListener<Result<Void>> listener){
        this.mobile = mobile;
        getData(UrlConstant.CREATE_REGLOGIN_MOBILECODE,  listener);
    }

    @Override
    public int getMethod() {
        return 1;
    }
    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        // Concatenating with "" sends a null number as the text "null" rather than as a null
        // value.
        params.add(new BasicNameValuePair("mobilePhone", "" + mobile));
        // ip comes from the heycar NetUtil, while netmode below uses the mainlib NetUtil. That is
        // why the second one is fully qualified.
        params.add(new BasicNameValuePair("ip", NetUtil.getHostIp()));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("netmode", com.calbedor.mainlib.utils.NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));

        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        return ParamsConvertUtil.convertNameValuePairToMap(params);
    }

    @Override
    public Result<Void> parseData(String jsonTxt) throws Exception {
        Result<Void> check = new Result<>();

        // The "" prefix turns null input into "null", which is not a JSON object and makes the
        // constructor throw. For an object that lacks the keys, optInt and optString leave 0 and
        // "", so a reply without returncode reads as 0.
        JSONObject root = new JSONObject("" + jsonTxt);

        check.returncode = root.optInt("returncode");
        check.message = root.optString("message");

        return check;
    }
}
