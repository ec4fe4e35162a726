/*
 * Routes the user to FastLoginActivity and reports login state, treating a null UserInfo from
 * HeyCarUserHelper as logged out.
 */
package com.calbedor.heycar.utils;

import android.content.Context;
import android.content.Intent;

import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;

public class LoginUtil {
    /**
     * app未登录情况下，去登录页。
     */
    public static void login(Context mcontent) {
        UserInfo user = HeyCarUserHelper.getInstance().getUserInfo();
        // Only starts the login screen when no user is stored; when a user exists the call does
        // nothing.
        if (user == null) {
            Intent intent = new Intent(mcontent, FastLoginActivity.class);
            mcontent.startActivity(intent);
        }
    }

    /**
     * 直接跳转到快速登录页
     */
    public static void startFastLoginActivity(Context mcontent) {
        Intent intent = new Intent(mcontent, FastLoginActivity.class);
        mcontent.startActivity(intent);
    }

    /**
     * 判断用户是否登陆
     *
     * @return 是否登录
     */
    public static boolean isLogin() {
        // Uses the same null test as login(), so both agree on what counts as logged in.
        UserInfo user = HeyCarUserHelper.getInstance().getUserInfo();
        return user != null;
    }


}
