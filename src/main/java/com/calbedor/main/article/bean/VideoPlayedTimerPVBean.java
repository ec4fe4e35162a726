package com.calbedor.main.article.bean;

/**
 * 视频播放、定时PV时设置的模型，数据
 */
public class VideoPlayedTimerPVBean {

    /**
     * 页面类型
     * 沉浸：8
     * 列表播放器播放：4
     * 详情播放：48
     * 小视频：68
     * 视频频道：84
     * 小窗口播放：448
     */
    public static final int PAGE_IMMERSIVE = 8; //沉浸
    /**
     * The page type codes are all different, so pageType alone tells the pages apart.
     */
    public static final int PAGE_LIST = 4; //列表播放器播放
    public static final int PAGE_DETAIL = 48; //详情播放
    public static final int PAGE_SMALL_VIDEO = 68; //小视频
    public static final int PAGE_VIDEO_LIST = 84; //视频频道
    public static final int PAGE_SMALL_WINDOW = 448; //小窗口播放

    public int pageType;  //页面类型
    public String pvid; //点击时的pvid
    public String objectId; //被点对象
    public String sessionId; //被点对象
    public int typeId; //被点对象
    public int mode; //播放器类型 1 系统播放器，2大鱼
    public long time; //定时器时间
    public String classId = "";   //所属分类

    /**
     * Stores the arguments unchanged with no checks. A null classId overrides the empty-string
     * default, and pageType is not checked against the PAGE_ constants.
     */
    public VideoPlayedTimerPVBean(int pageType, String pvid, String objectId, String sessionId, int typeId, int mode, long time, String classId) {
        this.pageType = pageType;
        this.pvid = pvid;
        this.objectId = objectId;
        this.sessionId = sessionId;
        this.typeId = typeId;
        this.mode = mode;
        this.time = time;
        this.classId = classId;
    }
}
