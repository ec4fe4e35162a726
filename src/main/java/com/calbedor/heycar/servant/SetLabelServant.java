/*
 * Sends a signed update of followed tags, and optionally an age range, to UPDATE_FOLLOW_TAG. Both
 * setLabel overloads store their arguments in fields and then call getData; getPostParams builds
 * the body from those fields, the current user from HeyCarUserHelper and the device id from the
 * stored Context. The class extends the raw HCBaseServant, so the listener and parseData are
 * untyped.
 */
package com.calbedor.heycar.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.ContextUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetLabelServant extends HCBaseServant {

    private Context context;
    /**
     * Sent under the name yougthTags, as spelled.
     */
    private String yougthTags;
    private String attnmaxAge;
    private String attnminAge;

    /**
     * Stores both age bounds along with the tags, so the age pair is sent when both are non-empty.
     */
    public void setLabel(Context context, String ageMin, String ageMax, String tags, ResponseListener responseListener) {
        this.context = context;
        this.yougthTags = tags;
        this.attnmaxAge = ageMax;
        this.attnminAge = ageMin;
        getData(UrlConstant.UPDATE_FOLLOW_TAG, responseListener);
    }

    /**
     * Sets only context and tags; the age fields keep whatever an earlier call on this instance
     * left, null on a new instance, and on a new instance the age pairs are then left out.
     */
    public void setLabel(Context context, String tags, ResponseListener responseListener) {
        this.context = context;
        this.yougthTags = tags;
        getData(UrlConstant.UPDATE_FOLLOW_TAG, responseListener);
    }


    @Override
    public Map<String, String> getPostParams() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // memberid and uc_ticket are added only when user info exists; otherwise the request
        // carries just the device id and tags as identity.
        if (userInfo != null) {
            params.add(new BasicNameValuePair("memberid", String.valueOf(userInfo.userid)));
            params.add(new BasicNameValuePair("uc_ticket", userInfo.PcpopClub));
        }
        //当ageMin或ageMax有一个为空时，不传
        if (!TextUtils.isEmpty(this.attnmaxAge) && !TextUtils.isEmpty(this.attnminAge)) {
            params.add(new BasicNameValuePair("attnminAge", this.attnminAge));
            params.add(new BasicNameValuePair("attnmaxAge", this.attnmaxAge));
        }

        // The stored Context is needed here, so setLabel must have supplied it before getData
        // runs.
        params.add(new BasicNameValuePair("deviceId", ContextUtil.getDeviceID(context)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("yougthTags", yougthTags));
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The sign covers whichever pairs were added above, so its input changes with the
        // logged-in state and the age check.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Copies pairs into a map, skipping null pairs and empty names.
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
    public Object parseData(String data) throws Exception {
        return super.parseData(data);
    }

    @Override
    public int getMethod() {
        return 1;
    }


}
