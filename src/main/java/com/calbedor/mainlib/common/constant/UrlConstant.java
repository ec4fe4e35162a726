package com.calbedor.mainlib.common.constant;

public class UrlConstant {
    /**
     * The share landing page; ShareUtil appends the platform (go), the entrance (cont), the
     * original url (ourl) and the signature (s) as further query parameters.
     */
    public static final String BASEURL_SHARE = "https://share.app.example/share?";

    /**
     * The help centre's pages: the feedback form (pictures are picked through the JS bridge) and
     * the list of the user's feedback with the answers.
     */
    public static final String USER_ASK_PAGE = "https://help.app.example/feedback/ask";
    public static final String USER_ANSWER = "https://help.app.example/feedback/answers";
}
