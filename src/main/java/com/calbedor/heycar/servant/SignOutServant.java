/*
 * Sends a signed sign-out request for a member id to the SIGN_OUT address and hands the reply body
 * back untouched as a String. exit stores the id and calls getData; getPostParams reads that id
 * when the body is built.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignOutServant extends HCBaseServant<String> {

    /**
     * An int, so before any exit call it would be sent as "0".
     */
    private int memberid;

    public void exit(int memberid,ResponseListener<String> responseListener) {
        this.memberid = memberid;
        getData(UrlConstant.SIGN_OUT, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // Here _appid comes before memberId, so the list getInterfaceSign receives is in that
        // order.
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        final String _sign = StringUtil.getInterfaceSign(params);
        // _sign is added after the sign is computed and so is not part of its own input.
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // Null pairs and empty names are dropped when copying into the map.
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
    public String parseData(String data) throws Exception {
        // No parsing: the listener gets the raw response text.
        return data;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
