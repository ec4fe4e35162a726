package com.calbedor.heycar.constants;

/**
 * Router跳转常量
 */
public class RouterConstant {

    //***************************************************** Activity start ******************************************************

    /***
     * 话题广场
     */
    public static final String TOPIC_SQUARE_PATH = "/activity/topicSquare";

    //****************************************************** Activity end *******************************************************

    //**************************************************** fragment start *******************************************************

    /***
     * 最新话题:对应首页-挑3拣4-最新
     */
    public static final String TOPIC_LATEST_PATH = "/fragment/topic/latest";

    /***
     * 热门话题:对应首页-挑3拣4-热门
     */
    public static final String TOPIC_HOT_PATH = "/fragment/topic/hot";


    //****************************************************** fragment end *******************************************************

    /**
     * 发现 话题
     */
    public static final String DISCOVERY_TOPIC_PATH="/discovery/topic";
}
