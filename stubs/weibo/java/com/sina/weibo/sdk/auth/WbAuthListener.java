// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WbAuthListener: the callbacks of an SSO
// authorization.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
