/*
 * Server switches for the article module, each carried as a public field, plus a list of control
 * items and a list of cache entries. The 0/1 switches isshow and soukeyword are typed as strings,
 * so they hold text such as "0" rather than numbers.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.GrayControlItemEntity;
import com.calbedor.main.article.cache.CacheEntity;

import java.util.ArrayList;
import java.util.List;

public class GrayControlResult extends BaseResult {

    //0：修改新闻摘要样式、1：不修改新闻摘要样式
    public String isshow;
    //0：不支持摇一摇提示用户关闭故障车  1：支持摇一摇提示用户关闭故障车
    public int isshowuserrc;
    //历史足迹二维码下载URL
    public String footStepQRCodeUrl;
    //历史足迹分享背景图片下载URL
    public String footStepShareBgUrl;

    //是否上报PV
    public int isreportpv;
    //控制资讯详情页视频宽度 0：非全屏视频；1：全屏视频
    public int isimmersedvideo;
    //是否走炫彩效果   0:兼容 1:走炫彩
    public int isvideobi;

    //是否显示在生成可搜关键词和获取不到关键词时的兜底词  0默认不生成可搜关键词；1生成可搜关键词。
    public String soukeyword;
    //是否开启短视频  -1和0默认不展示短视频入口;1展示短视频入口
    public int issmallvideo;
    //视频最短播放时长   >0代表视频最短播放时长，-1表示服务器没有下发该字段
    public int videomintime;

    //0:默认取值绑定阙值  1:事件上报取值绑定阙值
    public int userIntentType;

    /**
     * 视频预加载标记
     */
    public int preloadVideoFlag;

    /**
     * Both lists start empty, so reading them needs no null check unless a caller reassigns them.
     */
    public List<GrayControlItemEntity> list = new ArrayList<>();
    public List<CacheEntity> cacheEntityList = new ArrayList<>();

    public GrayControlResult() {
    }
}
