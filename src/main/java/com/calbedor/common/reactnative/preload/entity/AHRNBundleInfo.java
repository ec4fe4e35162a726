/*
 * Describes one React Native bundle: its name, its module name, its file path and its version,
 * plus a key derived from these and the host objects tied to it while it runs. The key is built
 * lazily by getBundleKey from module name, bundle name and version, and is then stored. So those
 * three setters must run before the first getBundleKey call, or the key keeps whatever values were
 * there at that moment. The activity is held only weakly, while the back-button and
 * native-exception handlers are held strongly.
 */
package com.calbedor.common.reactnative.preload.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.ref.WeakReference;

/**
 * DESCRIPTION: RN bundle的信息
 */

public class AHRNBundleInfo {
    private String bundleName;
    private String moduleName;
    private String absoluteFilePath;
    private String bundleKey;
    private String version;
    /**
     * Weak, so this object does not keep an activity alive; getCurrentActivity yields null when it
     * was never set or has been collected.
     */
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath){this.absoluteFilePath = absoluteFilePath;}

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleKey() {
        // The first call with no key stores the derived one, so later changes to module, bundle or
        // version do not change the key; e.g. "home", "main", "3" gives "home_main_3" for good.
        if(TextUtils.isEmpty(bundleKey)){
            bundleKey=createBundleKey();
        }
        return bundleKey;
    }

    public void setBundleKey(String bundleKey) {
        // Null or empty input is ignored, so this setter can never clear a key once one has been
        // set or derived.
        if(!TextUtils.isEmpty(bundleKey)){
            this.bundleKey = bundleKey;
        }
    }

    //创建bundlekey
    private String createBundleKey(){
        // String concatenation turns null parts into the text "null", e.g. a missing version gives
        // "home_main_null".
        return moduleName+"_"+bundleName+"_"+version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCurrentActivity(Activity activity){
        // Each call makes a new reference; passing null stores a reference whose get() returns
        // null.
        mCurrentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity(){
        return mCurrentActivity!=null ? mCurrentActivity.get() :null;
    }

    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return mDefaultHardwareBackBtnHandler;
    }

    public void setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler) {
        this.mDefaultHardwareBackBtnHandler = defaultHardwareBackBtnHandler;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler){
        this.mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler(){
        return this.mNativeModuleCallExceptionHandler;
    }

    @Override
    public String toString() {
        // Reads the bundleKey field directly rather than through the getter, so it prints null
        // until a key was set or derived; the activity shows as the WeakReference object itself.
        return "AHRNBundleInfo{" +
                "bundleName='" + bundleName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", absoluteFilePath='" + absoluteFilePath + '\'' +
                ", bundleKey='" + bundleKey + '\'' +
                ", version='" + version + '\'' +
                ", mCurrentActivity=" + mCurrentActivity +
                ", mDefaultHardwareBackBtnHandler=" + mDefaultHardwareBackBtnHandler +
                ", mNativeModuleCallExceptionHandler=" + mNativeModuleCallExceptionHandler +
                '}';
    }
}
