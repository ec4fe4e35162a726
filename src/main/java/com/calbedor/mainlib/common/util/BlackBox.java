/*
 * Loads a native library and exposes native methods for encrypting, decrypting and signing strings
 * and request parameter lists, all implemented in that library. A single instance lives in a
 * holder class. getInstance stores the application context before touching the holder, so the
 * constructor, run on first access, has the context ReTryLoaderSo needs. A failed load is logged
 * and reported with code 135001, but the instance is still created, and a later native call then
 * throws UnsatisfiedLinkError.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.util.Log;

import com.calbedor.framework.core.Optimus;
import com.calbedor.mainlib.common.location.LocationHelper;

import java.util.List;

import org.apache.http.NameValuePair;

public class BlackBox {

    /**
     * Reassigned on every getInstance call, but only the value present at first holder access
     * reaches the constructor.
     */
    private static Context context = null;
    private static String soName = "blackBox";

    /**
     * The JVM initialises this holder lazily and thread-safely, on the first read of mBlackbox.
     */
    public static class BlackBoxInstance {
        public static final BlackBox mBlackbox = new BlackBox();
    }

    public static BlackBox getInstance() {
        context = Optimus.getApplicationContext();
        return BlackBoxInstance.mBlackbox;
    }

    private BlackBox() {
        boolean ret = ReTryLoaderSo.rtloadLibrary(soName, context);
        if (!ret) {
            Log.d("reTryLoader", "blackBox loader失败！");
            AHBBLogReporter.reportPluginContainerLog(135001, "loader libblackbox.so failed");
        }
    }

    /**
     * Forwards a type code and message to the same reporter used for a failed library load.
     */
    public void reportNativeErrorCode(int typeCode, String msgCode) {
        AHBBLogReporter.reportPluginContainerLog(typeCode, msgCode);
    }

    /**
     * 获取秘钥
     */
    public native String getak();


    /**
     * 获取加密密钥
     */
    public native String getk();

    /**
     * 加密接口
     *
     * @param data 待加密数据
     */
    public native String data2Encrypt(String data);

    /**
     * 传参seed加密
     *
     * @param data
     * @param seed
     */
    public native String data2EncryptWithSeed(String data, String seed);

    /**
     * 解密接口
     *
     * @param data 待解密数据
     */
    public native String data2Decrypt(String data, int code);

    /**
     * 传参seed解密
     *
     * @param data
     * @param seed
     */
    public native String data2DecryptWithSeed(String data, String seed, int code);


    /**
     * 字符串签名
     *
     * @param data
     */
    public native String getStringSign(String data);

    /**
     * 字符串签名 携带时间戳
     *
     * @param data
     * @param timeStamp
     */
    public native String getStringSign(String data, String timeStamp);

    /**
     * 接口名称加签
     *
     * @param paramItems
     * @param needseed
     */
    public native String getInterfaceSign(List<NameValuePair> paramItems, int needseed);

    /**
     * 接口名称加签
     *
     * @param paramItems
     */
    public native String getInterfaceSign(List<NameValuePair> paramItems);

    /**
     * 接口名称加签 携带时间戳
     *
     * @param paramItems
     * @param timeStamp
     */
    public native String getInterfaceSign(List<NameValuePair> paramItems, String timeStamp);

    public native LocationHelper boom();

}
