package com.calbedor.common.reactnative.preload.manager;

import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;

import java.util.ArrayList;

/**
 * These are the callbacks for the preload lifecycle: common bundle ready, preload instance ready,
 * business bundle loaded or recycled, fallback to a full bundle, state changes and errors. onError
 * receives one of the PreloadErrorCode values. Time parameters named InMills are milliseconds. The
 * AHRNInstance argument is the instance the event concerns.
 */
public interface IPreloadStatusListener {
    /**
     * 功能描述: 公共bundle初始化成功返回
     */
    void onCommonBundleInited(long uiInitTimeInMills, long menuInitTimeInMills, int totalBundleFileSize);

    /**
     * 功能描述: 预加载初始化完成
     */
    void onPreloadInited(long startTime,int max,int current,long consume ,int totalBundleFileSize ,AHRNInstance readyAHReactInstance);

    /**
     * 功能描述: 出现错误
     */
    void onError(int errorCode,String errorMsg);

    /**
     * 功能描述: 业务bundle加载完成
     * @param startTime 开始时间
     * @param max 最大preload数量
     * @param current 当前业务bundle初始化之前的preload数量
     * @param consume 时间
     */
    void onBusinessBundleLoaded(long startTime , int max , int current ,int totalBundleFileSize, long consume,AHRNInstance readyAHReactInstance);

    /**
     * 功能描述: 业务bundle rn实例回收的时候
     * @param insertTime 回收时候的时间
     * @param currentCacheSize 回收时候当前缓存集合的大小
     * @param totalInstances 总共有的rn实例
     * @param totalBusinessInstances 总共的缓存的业务rn实例
     */
    void onBusinessBundleRecycled(long insertTime, int currentCacheSize,ArrayList<AHRNInstance> totalInstances,
                                  ArrayList<AHRNInstance> totalBusinessInstances);


    /**
     * 功能描述: 使用完整bundle的时候
     */
    void onUseFullBundle(AHRNBundleInfo bundleInfo);

    /**
     * 功能描述: 预加载状态切换的时候
     * @param oldState 旧状态
     * @param state 新状态
     * @param stateName 新状态名称，便于输入检查错误
     * @param readyAHReactInstance 切换的状态的RN实例
     */
    void onStateChanged(AHRNInstance.RNInstanceState oldState,AHRNInstance.RNInstanceState state, String stateName , AHRNInstance readyAHReactInstance);
}
