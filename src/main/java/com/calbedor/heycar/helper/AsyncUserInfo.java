/*
 * Copies profile fields and counters in both directions between server beans and the UserInfo
 * cached by HeyCarUserHelper. The async methods write bean data into the cached object, and the
 * get methods build fresh beans from it for code that expects bean types. A round trip keeps only
 * one preference tag, because the cache holds a single tagName.
 */
package com.calbedor.heycar.helper;

import android.text.TextUtils;

import com.calbedor.heycar.beans.UserCountInfoBean;
import com.calbedor.heycar.beans.UserInfoBean;
import com.calbedor.heycar.beans.UserInfoPreferenceBean;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;

import java.util.ArrayList;
import java.util.List;

public class AsyncUserInfo {
    /**
     * Assumes a cached UserInfo exists, since the result is dereferenced without a null check. The
     * changed object is written back through setUserInfo.
     */
    public static void asyncUserInfo(UserInfoBean userInfoBean) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        userInfo.birthday = userInfoBean.getBirthday();
        userInfo.sex = userInfoBean.getSex();
        // Sex code 1 and sex code 2 each map to their own label, and any other value, including 0,
        // gets the third label.
        userInfo.sexStr = userInfo.sex == 1 ? "男" : (userInfo.sex == 2 ? "女" : "保密");
        userInfo.NickName = userInfoBean.getNickName();
        userInfo.Minpic = userInfoBean.getHeadImage();
        userInfo.constellation = userInfoBean.getConstellation();
        userInfo.Msign = userInfoBean.getMsign();
        userInfo.OriginalHeadImage = userInfoBean.getOriginalHeadImage();
        // Only the first preference's tag is kept, and a null or empty list leaves the previous
        // tagName in place.
        if (userInfoBean.getPreference() != null && userInfoBean.getPreference().size() > 0) {
            userInfo.tagName = userInfoBean.getPreference().get(0).getTagName();
        }
        HeyCarUserHelper.getInstance().setUserInfo(userInfo);
    }

    /**
     * Updates the cached object in place and, unlike asyncUserInfo, does not call setUserInfo
     * afterwards; it also assumes a cached user exists.
     */
    public static void asyncUserCountInfo(UserCountInfoBean userCountInfoBean) {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        userInfo.praiseCount = userCountInfoBean.getPraiseCount();
        userInfo.fansCount = userCountInfoBean.getFansCount();
        userInfo.followCount = userCountInfoBean.getFollowCount();
    }

    public static UserInfoBean getUserInfoBean() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        UserInfoBean userInfoBean = new UserInfoBean();
        // With no cached user, an empty bean is returned rather than null.
        if (userInfo != null) {
            userInfoBean.setUserId(userInfo.userid);
            userInfoBean.setHeadImage(userInfo.Minpic);
            userInfoBean.setBirthday(userInfo.birthday);
            userInfoBean.setSex(userInfo.sex);
            userInfoBean.setMsign(userInfo.Msign);
            userInfoBean.setNickName(userInfo.NickName);
            userInfoBean.setConstellation(userInfo.constellation);
            userInfoBean.setOriginalHeadImage(userInfo.OriginalHeadImage);
            // Rebuilds a one-element preference list from the single stored tag, and adds no list
            // when the tag is empty.
            if (!TextUtils.isEmpty(userInfo.tagName)) {
                List<UserInfoPreferenceBean> preference = new ArrayList<>();
                UserInfoPreferenceBean bean = new UserInfoPreferenceBean();
                bean.setTagName(userInfo.tagName);
                preference.add(bean);
                userInfoBean.setPreference(preference);
            }
        }

        return userInfoBean;
    }

    public static UserCountInfoBean getUserCountInfoBean() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        UserCountInfoBean userCountInfoBean = new UserCountInfoBean();
        if (userInfo != null) {
            // Missing or empty counts are reported as "0", so callers can show them directly; with
            // no cached user the counts stay unset.
            userCountInfoBean.setPraiseCount(TextUtils.isEmpty(userInfo.praiseCount) ? "0" : userInfo.praiseCount);
            userCountInfoBean.setFansCount(TextUtils.isEmpty(userInfo.fansCount) ? "0" : userInfo.fansCount);
            userCountInfoBean.setFollowCount(TextUtils.isEmpty(userInfo.followCount) ? "0" : userInfo.followCount);
        }
        return userCountInfoBean;
    }
}
