/*
 * Holds the integer pv type codes sent with page-view analytics, plus two nested groups of
 * navigation and business codes. mediaTypeToPvType converts a content mediaType into a pv type
 * with a lookup switch: each listed mediaType maps to one of the constants, and every other value
 * is returned unchanged.
 */
package com.calbedor.main.article.pvpoint;

public class PVType {
    public static final int VIDEO = 2;
    public static final int SHUOKE = 3;
    public static final int TIEZI = 4;
    public static final int TUWEN = 5;
    public static final int KUAIBAO = 6;
    public static final int TUKU = 7;
    public static final int DIANTAI = 9;

    public static final int WECHAT_SHUOKE = 21;
    public static final int WECHAT_ULONG = 22;

    public static final int LIVE_VIDEO = 23;
    public static final int TRAVEL = 24;
    public static final int REPLAY_VIDEO = 25;
    public static final int OWNER_SERVICE = 26;
    public static final int ARTICLE_HEAD_LINE = 27;
    public static final int TOPIC_ARTICLE = 28;
    public static final int MAINTAIN_SERVICE = 29;
    public static final int PROMOTION_ARTICLE = 30;
    public static final int GROUP_ACTIVITY = 31;
    public static final int OPERATION_CARD = 33;
    public static final int VR_SERIES = 35;
    public static final int LIVE_VIDEO_PRE_SHOW = 17;
    public static final int QUESTIONNAIRE = 37;
    public static final int USEDCAR_ARTICLE = 41;
    public static final int FORUM_LIVE = 38;
    public static final int FORUM_PRESHOW = 39;
    public static final int FORUM_REPLY = 40;

    public static final int AUTO_SHOW = 43;
    public static final int AUTO_SHOW_MORE = 44;
    public static final int OWNER_PRICE = 45;
    public static final int KOUBEI_SCORE = 46;

    public static final int TOPIC_PK = 42;//pk

    public static final int U_TOPIC = 20; // 话题

    /**
     * Navigation entry codes with their own numbering, separate from the pv types;
     * NAV_MORE_CHANNEL sharing the value 2 with VIDEO links the two in no way.
     */
    public static class NATYPE{
    	public static final int NAV_MORE_PLUS = 1;//我的
    	public static final int NAV_MORE_CHANNEL=2;//频道
    	public static final int NAV_MORE_CAR=3;//养车
    	public static final int NAV_MORE_HELPER=4;//接待员
    	public static final int NAV_MORE_SCAN=5;//扫一扫
    	public static final int NAV_MORE_ACTIVE=6;//活动
    }

    /**
     * Business type codes, likewise numbered apart from the pv types.
     */
    public static class BUSSINESSTYPE{
    	public static final int INTERACTIVE=4;//交互
    }

    /**
     * 根据mediaType 生成他的TypeId。
     * （文件中PV_TYPE 的 值。）
     */
    public static final int mediaTypeToPvType(int mediaType) {
        // Starting from mediaType lets every value with no case pass straight through. For
        // example, 4 comes back as 4, which is also TIEZI's code reached from mediaType 5.
        int pvType = mediaType;
        switch (mediaType) {
            // mediaType 2 and 3 swap: 2 becomes SHUOKE (3) and 3 becomes VIDEO (2).
            case 2:
                pvType = SHUOKE;
                break;
            case 3:
                pvType = VIDEO;
                break;
            case 5: // 帖子 
                pvType = TIEZI;
                break;
            // Most codes shift rather than match: mediaType 10 gives TUWEN, 5, and mediaType 24
            // gives U_TOPIC, 20.
            case 10: // 图文
                pvType = TUWEN;
                break;
            // 6 and 7 also cross over: 6 gives TUKU (7) and 7 gives KUAIBAO (6).
            case 6:
                pvType = TUKU;
                break;
            case 7:
                pvType = KUAIBAO;
                break;
            case 8: //电台
                pvType = DIANTAI;
                break;
            case 20://直播
                pvType = LIVE_VIDEO;
                break;
            case 21://回放
                pvType = REPLAY_VIDEO;
                break;
            case 22://微信说客
                pvType = WECHAT_SHUOKE;
                break;
            case 23://微信u龙
                pvType = WECHAT_ULONG;
                break;
            case 24://话题
                pvType = U_TOPIC;
                break;
            case 25://旅行
                pvType = TRAVEL;
                break;
            case 26: // 话题文章
                pvType = TOPIC_ARTICLE;
                break;
            // 27 maps down to OWNER_SERVICE (26), while 28, 29 and 30 each map one up, to 29, 30
            // and 31.
            case 27:
                pvType = OWNER_SERVICE;
                break;
            case 28:
                pvType = MAINTAIN_SERVICE;
                break;
            case 29:
                pvType = PROMOTION_ARTICLE;
                break;
            case 30:
                pvType = GROUP_ACTIVITY;
                break;
            // 31 maps to USEDCAR_ARTICLE, 41.
            case 31:
                pvType = USEDCAR_ARTICLE;
                break;
            case 35:
                pvType = VR_SERIES;
                break;
            case 38:
                pvType = QUESTIONNAIRE;
                break;
            case 43:
                pvType = KOUBEI_SCORE;
                break;
            // These two cases return the input unchanged, the same as the default path, so 47 and
            // 60 stay 47 and 60.
            case 47://王牌车型
            	pvType = mediaType;
            	break;
            case 60://原创
            	pvType = mediaType;
            	break;
            // 36 maps to OWNER_PRICE, 45.
            case 36:
            	pvType = OWNER_PRICE;
            	break;
        }
        return pvType;
    }
}
