/*
 * Sends a signed update of the followed age to UPDATE_FOLLOW_AGE and parses the reply as
 * NetModel<String>. setAge stores the age string and calls getData; getPostParams adds the member
 * id and uc_ticket only when HeyCarUserHelper has user info, then the age, timestamp and sign.
 * parseData uses a TypeToken because a generic type like NetModel<String> cannot be passed as a
 * plain class to the JSON parser.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SetRangeAgeServant extends HCBaseServant<NetModel<String>> {

    /**
     * Sent as youngfollowage; set only by setAge.
     */
    private String mAge;

    public void setAge(String age, ResponseListener<NetModel<String>> responseListener) {
        this.mAge = age;
        getData(UrlConstant.UPDATE_FOLLOW_AGE, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Without user info the body carries no memberid or uc_ticket, only the app id, age,
        // timestamp and sign.
        if (userInfo != null) {
            params.add(new BasicNameValuePair("memberid", String.valueOf(userInfo.userid)));
            params.add(new BasicNameValuePair("uc_ticket", userInfo.PcpopClub));
        }

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("youngfollowage", mAge));
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The sign is taken over the pairs present at this point, so it changes with whether user
        // info was found.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Pairs with a null entry or an empty name are skipped when building the map.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return postParams;
    }

    @Override
    public NetModel<String> parseData(String jsonTxt) throws JSONException {
        // The anonymous TypeToken subclass keeps the full NetModel<String> type, which erasure
        // would otherwise lose.
        NetModel<String> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<String>>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
