/*
 * Wraps one ReactInstanceManager with the bookkeeping a preload pool needs: which module, bundle
 * and version it serves, a lifecycle state, a last-use time, and hit, retain and size counters.
 * New objects start in STATE_IDLE with all counters at zero. Nothing here enforces state order or
 * counter bounds; callers move the state with setCurrentState and adjust the counters. The is*
 * checks each test for one exact state.
 */
package com.calbedor.common.reactnative.preload.entity;

import com.facebook.react.ReactInstanceManager;

/**
 * DESCRIPTION: rn 的preload instance对象
 */
public class AHRNInstance {

    /**
     * The constants are listed in lifecycle order, but setCurrentState accepts any jump between
     * them, including back from STATE_RECYCLED.
     */
    public enum RNInstanceState{
        STATE_IDLE,             //刚创建，等待初始化
        STATE_PRELOADING,       //正在预加载
        STATE_PRELOADED,        //初始化完成，可以使用，并没有和具体的业务产生关系
        STATE_BUSINESS_LOADED,  //已经和具体的业务产生了关系
        STATE_ERROR,            //创建的时候出现了异常
        STATE_RECYCLED,         //已经被回收了
    }

    //RN实例
    private ReactInstanceManager instance;
    //module名字
    private String moduleName;
    private String bundleName;      //bundle名称
    private String version;         //业务bundle的版本
    //当前状态
    private RNInstanceState currentState = RNInstanceState.STATE_IDLE;
    //最后使用时间
    private long lastUsedTime;
    //被使用次数
    private int hitCounts;
    //引用次数
    private int retainCount;
    //字节数
    private long fileSize;


    public ReactInstanceManager getInstance() {
        return instance;
    }

    public void setInstance(ReactInstanceManager instance) {
        this.instance = instance;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public RNInstanceState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(RNInstanceState currentState) {
        this.currentState = currentState;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    /**
     * Stores wall-clock milliseconds; subtracting this from System.currentTimeMillis() later gives
     * how long the instance has been idle.
     */
    public void setLastUsedTimeNow() {
        this.lastUsedTime = System.currentTimeMillis();
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public int getHitCounts() {
        return hitCounts;
    }

    /**
     * A plain int increment with no cap; setHitCounts can reset or restore it.
     */
    public void increaseHitCounts(){
        this.hitCounts++;
    }
    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }

    //业务加载完成
    public boolean isBusinessLoaded(){
        // True only for that exact state, so a preloaded instance not yet bound to a business
        // bundle returns false here.
        return currentState==RNInstanceState.STATE_BUSINESS_LOADED;
    }
    //预加载已经完成,这个还没有和具体的业务产生关系
    public boolean isPreLoaded(){
        return currentState==RNInstanceState.STATE_PRELOADED;
    }
    //失败
    public boolean isError(){
        return currentState==RNInstanceState.STATE_ERROR;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getRetainCount() {
        return retainCount;
    }

    public void setRetainCount(int retainCount) {
        this.retainCount = retainCount;
    }
    /**
     * Neither method checks bounds, so one increase followed by two decreases leaves the count at
     * -1; callers must keep these calls paired.
     */
    public void increaseRetainCount(){retainCount++;}

    public void decreaseRetainCount(){retainCount--;}

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        // Includes the wrapped manager's own toString, which may be long.
        return "AHRNInstance{" +
                "instance=" + instance +
                ", moduleName='" + moduleName + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", version='" + version + '\'' +
                ", currentState=" + currentState +
                ", lastUsedTime=" + lastUsedTime +
                ", hitCounts=" + hitCounts +
                ", retainCount=" + retainCount +
                ", fileSize=" + fileSize +
                '}';
    }
}
