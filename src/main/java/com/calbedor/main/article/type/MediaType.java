/*
 * Int media-type codes that callers compare against an entity's mediatype field. Because they are
 * compile-time constants, they can serve as switch case labels, as in
 * ActivityUtils.startUchuangPageActivity. Java inlines them into callers, so a changed value needs
 * those callers recompiled. The numbers are not in declaration order and have gaps. HANGQING is
 * -1, the only negative code. PICTURE (200) and BU_PK (10002) sit far outside the rest. Several
 * names also appear in DBTypeEnum with different numbers: LIVE_VIDEO is 20 here but LiveVideo is
 * 18 there, and WECHAT_UCHUANG is 23 here but 20 there. So the two sets of codes cannot be used in
 * place of each other. The full constant list shows where values already match and where they do
 * not.
 */
package com.calbedor.main.article.type;

/**
 * 类型
 */
public class MediaType
{
    /** 无效定义 */
    public static final int NONE = 0;
    /** 快报 */
    public static final int KUAIBAO = 7;
    /** 回帖 */
    public static final int TIEZI = 5;
    /** 图文媒体 */
    public static final int TUWEN = 10;
    /** 口碑媒体 */
    public static final int KOUBEI = 11;
    /** 视频 */
    public static final int VIDEO = 3;
    /** 视频直播 */
    public static final int LIVE_VIDEO = 20;
    /** 视频直播 */
    public static final int REPLAY_VIDEO = 21;
    /**
     * 文章
     */
    public static final int ARTICLE = 1;
    
    /** feed流video **/
    public static final int UVIDEO = 14;
    
    /** feed流豆听 **/
    public static final int UAUDIO = 15;
    /**
     * 文章
     */
    public static final int THIRDPARTY = 16;

    /** 传播流长文章*/
    public static final int ULONG = 12;

    /** 传播流短文章*/
    public static final int USHORT = 13;
    /**
     * 说客
     */
    public static final int SHUOKE = 2;
    /**
     * 图库
     */
    public static final int TUKU = 6;
    /**
     * 转播
     */
    public static final int DIANTAI = 8;
    /**
     * 大图
     */
    public static final int FOUCEIMG = 4;
    
    /**
     * 行情
     */
    public static final int HANGQING = -1;
    
    /**
     * FEED
     * */
    public static final int FEED_RADIO = 17;
    /**
     * 微信说客
     * */
    public static final int WECHAT_SHUOKE = 22;
    /**
     * 微信U创
     * */
    public static final int WECHAT_UCHUANG = 23;
    
    //话题广场
    public static final int TOPIC_PLATFORM=24;
    
    /**
     * DBTypeEnum.Travel is 23, so this value cannot be passed where a storage type is expected.
     */
    public static final int TRAVEL=25;
    
    /** 专题 */
    public static final int TOPIC_ARTICLE = 26;
    
    /** 车主服务 */
    public static final int OWNER_SERVICE = 27;
    
    /** 保养提醒 */
    public static final int MAINTAIN_SERVICE = 28;
    
    /** 促销信息文章(阅读车主服务详情) */
    public static final int PROMOTION_ARTICLE=29;
    
    /** 团购*/
    public static final int GROUP_PURCHASE=30;
    
    /** 二手车新闻*/
    public static final int USEDCAR_ARTICLE=31;// 二手车新闻
    
    /** 360视角车店*/
    public static final int VR_CAR=35;
    
    /** 全景看车*/
    public static final int VR_AUTOSHOW=34;
    /** 车主经验 */
    public static final int OWNER_PRICE = 36;
    /** U答 */
    public static final int QUESTIONNAIRE  =38;
    /** 口碑评分 */
    public static final int KOUBEI_SCORE = 43;
    /** 车型PK */
    public static final int CAR_PK = 47;
    /** 车友 */
    public static final int CAR_FRIEND = 48;
    /** 车展游记 */
    public static final int CAR_TRAVEL_WRITER = 50;
    /** 品牌展 */
    public static final int BRAND_SHOW = 51;
    /**
     * 图片
     */
    public static final int PICTURE = 200;

    /** 视频Feed流 */
    public static final int VR_VIDEO = 67;

    /** U草 */
    public static final int REPAIR_SERVICE = 57;
    /**
     * VR外景
     * */
    public static final int VR_OUTSIDE = 59;

    /** 手游 */
    public static final int MOBILE_GAME = 60;

    /** 酷说秀图Feed流类型 */
    public static final int CAR_SHOW_TUKU = 69;

    /** 短视频Feed流类型 */
    public static final int SHORT_VIDEO = 68;
    /**昆仑青年*/
    public static final int TIEZI_YOUNG = 63;
    /**财经活动*/
    public static final int FINANCE_ACTIVITY = 62;
    /**爱车测评*/
    public static final int AH_EVALUATION = 64;
    /*
 * 用户中心专区 cbxsid 47
 */
    public static final int BU_PK=10002;


}
