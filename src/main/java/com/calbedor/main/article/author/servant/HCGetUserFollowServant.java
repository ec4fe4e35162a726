/*
 * Looks up, for a set of target user ids, the follow state and profile data relative to one
 * member. getUserFollow signs the parameters, puts them in the query string through URLFormatter
 * and calls getData with the caller's listener, where the other servants here call requestData.
 * getMethod returns 0, the only servant in this group that does. parseData turns the result array
 * into a list of HCUserFollowBean, one per element.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.author.bean.HCUserFollowBean;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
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
 * 车家号——获取当前登录用户是否关注接口
 */
public class HCGetUserFollowServant extends AbsBaseServant<List<HCUserFollowBean>> {
    private static final String TAG = "HCGetUserFollowServant";

    public void getUserFollow(String targetUserIds, String memberId,
                              ResponseListener<List<HCUserFollowBean>> responseListener) {
        List<NameValuePair> listPrarm = new LinkedList<>();
        // targetUserIds is sent as given, as one value.
        listPrarm.add(new BasicNameValuePair("targetUserIds", targetUserIds));
        listPrarm.add(new BasicNameValuePair("memberId", memberId));
        listPrarm.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The timestamp joins the list before signing and _sign is appended after, so the
        // signature covers the first four pairs only.
        String timestamp = TimeStampHelper.getTimeStamp();
        listPrarm.add(new BasicNameValuePair("_timestamp", timestamp));//时间戳
        String sign = StringUtil.getInterfaceSign(listPrarm);
        listPrarm.add(new BasicNameValuePair("_sign", sign));

        // EParamInfo.NULL is passed where the other query-string servants here pass PM.
        URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, listPrarm, "https://social.api.vendor.example/api/HeyCarUser/GetUserFollowingByUserids");
        String url = uf.getFormatUrl();
        getData(url, responseListener);
    }

    @Override
    public List<HCUserFollowBean> parseData(String data) throws Exception {
        List<HCUserFollowBean> userFollowBean = new ArrayList<>();
        // An empty body and a body without result both log and return an empty list, not null; a
        // body that is not JSON throws.
        if (TextUtils.isEmpty(data)) {
            LogUtil.e("HCGetUserFollowServant打印日志：用户接口返回数据为空");
        } else {
            JSONObject json_root = new JSONObject(data);
            if (!json_root.has("result")) {
                LogUtil.e("HCGetUserFollowServant打印日志：返回数据没有result");
            } else {
                // result must be an array here; an object or a string throws JSONException.
                JSONArray jsonResult = json_root.getJSONArray("result");
                if (jsonResult != null && jsonResult.length() > 0) {
                    JSONObject jsonResultItem = null;
                    for (int i = 0; i < jsonResult.length(); i++) {
                        jsonResultItem = jsonResult.getJSONObject(i);
                        HCUserFollowBean hcUserFollowBean = new HCUserFollowBean();
                        // Each field is read with an opt method, so a missing key gives 0 for
                        // numbers and an empty string for text. An element that is not an object
                        // throws at getJSONObject.
                        hcUserFollowBean.setUserId(jsonResultItem.optInt("UserId"));
                        hcUserFollowBean.setSex(jsonResultItem.optInt("Sex"));
                        hcUserFollowBean.setNickname(jsonResultItem.optString("Nickname"));
                        hcUserFollowBean.setHeadImage(jsonResultItem.optString("HeadImage"));
                        hcUserFollowBean.setIsFollow(jsonResultItem.optInt("IsFollow"));
                        hcUserFollowBean.setFansCount(jsonResultItem.optInt("FansCount"));
                        hcUserFollowBean.setSeriesId(jsonResultItem.optInt("SeriesId"));
                        hcUserFollowBean.setSeriesName(jsonResultItem.optString("SeriesName"));
                        hcUserFollowBean.setFollowCount(jsonResultItem.optInt("FollowCount"));
                        userFollowBean.add(hcUserFollowBean);
                    }
                }
            }
        }
        return userFollowBean;
    }

    @Override
    public int getMethod() {
        // 0 is returned together with a URL that already holds every parameter.
        return 0;
    }

}
