package com.calbedor.common.reactnative.preload.manager;

/**
 * DESCRIPTION:RN错误码
 */
public class PreloadErrorCode {

    //********************************************************************公共部分
    /**
     * 功能描述: 创建RN公共包时,文件不存在     0x103
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_FILE_NOT_EXIST=0x103;
    /**
     * 功能描述: 创建rn公共包,native错误
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_NATIVE_ERROR=0x104;


    //********************************************************************业务部分
    /**
     * 功能描述: 业务包创建的时候,相关bundleinfo没准备好
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_BUNDLEINFO_NOT_READY=0xFA;
    /**
     * 功能描述: 创建业务包时,公共包的rninstance没准备好
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_COMMONINSTANCE_NOT_READY=0xFB;
    /**
     * 功能描述: 创建业务包时,文件路径为空
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_PATH_IS_EMPTY=0xFC;
    /**
     * 功能描述: 业务文件不存在
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_NOT_EXIST=0xFD;
    /**
     * 功能描述: 创建业务时,rncontext为null
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_REAC_CONTEXT_NULL=0xFE;
    /**
     * 功能描述: 创建业务错误其他
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_ERROR_OTHER=0xFF;

    /**
     * 功能描述: 交付业务的时候,管理尚未初始化完成
     */
    public static final int ERROR_EVENT_SUBTYPE_FETCH_BUSINESS_NOT_INITED=0x100;
    /**
     * 功能描述: 更新业务描述符的时候
     */
    public static final int ERROR_EVENT_SUBTYPE_UPDATE_BUSINESS_FIELD=0x101;


    /**
     * 功能描述: 业务销毁view引用的时候
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_VIEW_REFERENCE_ERROR=0x105;

    /**
     * 功能描述: 业务的RNinstance销毁异常
     */
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_RNINSTANCE_EXCEPTION=0x102;

    /**
     * 功能描述: 存放闲置的业务rn实例时,bundleinfo为null
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_BUNDLE_INFO_NULL=0x106;
    /**
     * 功能描述: 闲置的rn实例出现错误的时候
     */
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_INSTANCE_ERROR=0x107;

    /**
     * 功能描述: OnTrimMemory回收内存
     */
    public static final int ERROR_EVENT_SUBTYPE_ONTRIMMEMORY_RECYCLE=0x108;
    /**
     * 功能描述: OnLowMemory回收内存
     */
    public static final int ERROR_EVENT_SUBTYPE_ONLOWMEMORY_RECYCLE=0x109;

    /**
     * 功能描述: 出现native失败
     */
    public static final int ERROR_EVENT_SUBTYPE_NATIVE_ERROR=0x10A;

}
