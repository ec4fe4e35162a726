// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: an authorization's token.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    private final String refreshToken;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String uid, String refreshToken, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.refreshToken = refreshToken;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
