/*
 * Asks the server, for a member, about a set of target users, and reports the answers as a list of
 * UserFollowBean. The list overload joins the target ids into one comma-separated string and
 * delegates to the String overload, which signs the ids, member id, app id and timestamp and sends
 * the query through the inherited getData. parseData reads the "result" array by hand with
 * org.json and builds one bean per element.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.heycar.beans.UserFollowBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断用户是否关注过
 *
 */
public class GetUserFollowServant extends HCBaseServant<List<UserFollowBean>> {
    /**
     * Uses the simple class name, so it reads "GetUserFollowServant" in log output.
     */
    public final static String TAG = GetUserFollowServant.class.getSimpleName();

    /**
     * Null or empty lists are skipped entirely: no request is sent and the listener is never
     * called.
     */
    public void getUserFollow(List<String> targetUserId, String Uid, ResponseListener<List<UserFollowBean>> listener) {
        if (targetUserId != null && targetUserId.size() > 0) {
            StringBuilder targetUserIds = new StringBuilder();
            // Puts a comma after every id except the last: for ["12", "34", "56"], i = 0 and 1 add
            // "12," and "34,", and i = 2 adds only "56", giving "12,34,56".
            for (int i = 0; i < targetUserId.size(); i++) {
                String targetUserid = targetUserId.get(i);
                targetUserIds.append(targetUserid);
                if (i < targetUserId.size() - 1)
                    targetUserIds.append(",");
            }
            LogUtil.e("目标用户字符串：" + targetUserIds.toString());
            // Hands the joined string to the String overload, which does the signing and sending.
            getUserFollow(targetUserIds.toString(), Uid, listener);
        }

    }

    /**
     * Takes the ids already joined; no check is done on the string or on Uid, and both are sent as
     * given.
     */
    public void getUserFollow(String targetUserId, String Uid, ResponseListener<List<UserFollowBean>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("targetUserIds", targetUserId));
        params.add(new BasicNameValuePair("memberId", Uid));
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // Signs targetUserIds, memberId, _appid and _timestamp in that order; _sign is appended
        // afterwards.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_USER_FOLLOW);
        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public List<UserFollowBean> parseData(String ret) throws Exception {
        LogUtil.e(TAG + "打印日志：" + ret);
        // Created up front, so every path that returns normally gives a list, empty when nothing
        // could be read.
        List<UserFollowBean> userFollowBean = new ArrayList<>();

        // A null or empty body logs and returns the empty list instead of trying to parse.
        if (TextUtils.isEmpty(ret)) {
            LogUtil.e(TAG + "打印日志：用户接口返回数据为空");
        } else {
            // org.json throws JSONException here if the body is not a JSON object, and that
            // exception leaves parseData.
            JSONObject rootObj = new JSONObject(ret);
            // A body without a "result" key logs and returns the empty list.
            if (!rootObj.has("result")) {
                LogUtil.e(TAG + "打印日志：返回数据没有result");
            } else {
                // getJSONArray throws JSONException when "result" is present but is not an array.
                JSONArray contentArr = rootObj.getJSONArray("result");
                if (contentArr != null && contentArr.length() > 0) {
                    for (int i = 0; i < contentArr.length(); i++) {
                        JSONObject arrObj = contentArr.getJSONObject(i);
                        UserFollowBean userInfo = new UserFollowBean();
                        // The opt getters fall back to 0 for missing int fields and to an empty
                        // string for missing string fields, so a partial element still yields a
                        // bean.
                        userInfo.setUserId(arrObj.optInt("UserId"));
                        userInfo.setSex(arrObj.optInt("Sex"));
                        userInfo.setNickname(arrObj.optString("Nickname"));
                        userInfo.setHeadImage(arrObj.optString("HeadImage"));
                        userInfo.setIsFollow(arrObj.optInt("IsFollow"));
                        userInfo.setFansCount(arrObj.optInt("FansCount"));
                        userInfo.setSeriesId(arrObj.optInt("SeriesId"));
                        userInfo.setSeriesName(arrObj.optString("SeriesName"));
                        userInfo.setFollowCount(arrObj.optInt("FollowCount"));
                        // Beans are added in the same order as the elements of the "result" array.
                        userFollowBean.add(userInfo);
                    }
                }
            }
        }

        return userFollowBean;

    }

    @Override
    public int getMethod() {
        return 0;
    }
}
