/*
 * Storage type codes for saved news items, each constant carrying a fixed integer. The numbers
 * have gaps, and DEFAULT is 10000, so a constant's ordinal() is not its code.
 */
package com.calbedor.main.article.type;

/*
 * 新闻存储数据库类型
 */
public enum DBTypeEnum
{
    /**
     * Code 0; DEFAULT (10000) is a separate constant.
     */
    NULL(0),

    CarSeries(1), CarSpec(2), News(3), Club(4), Topic(5), UsedCar(6),

    Video(7),

    KouBei(8), ShuoKe(9), LastedBulletin(10), Quotation(11),

    /**
     * value() returns 14 here, while ordinal() returns 12, because codes 12 and 13 are skipped.
     */
    PlatForm(14),

    THIRDPARTY(16),
    
    FeedRadio(17),

    LiveVideo(18), // 直播
    
    WECHAT_SHOUKE(19),
    
    WECHAT_UCHUANG(20),
    
    REPLAY_VIDEO(21),
    
    Picture(22),
    
    Travel(23),
    
    ARTICLE_TOPIC(26), // 专题
    
    OWNER_SERVICE(27), // 车主服务
    
    MAINTAIN_SERVICE(28), //保养提醒信息
    
    PROMOTION_ARTICLE(29), //促销信息文章
    
    GROUP_PURCHASE(30), // 团购
    
    USEDCAR_ARTICLE(31),// 二手车新闻
    
    VR_CAR(35), // 360视角车店
    
    OWNER_PRICE(36), // 车主经验
    
    QUESTIONNAIRE(38), // 问卷调查
    
    KOUBEI_SCORE(43), // 口碑
    
    CAR_PK(47), // PK
    
    VR_VIDEO(67),//VR视频
    
    DEFAULT(10000),// 默认值
    ;

    /**
     * Set only by the constructor. No lookup from an int back to a constant is declared here.
     */
    private int value;

    private DBTypeEnum(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }
}
