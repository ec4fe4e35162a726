/*
 * Exposes networking to React Native JavaScript: HTTP get, post and a generic fetch, file
 * downloads, a connectivity check, the network type and the user agent string. Each request method
 * builds a fresh AHRNNetServant and fills it through the init helpers: headers, then config, then
 * any form, JSON or file body. It then sets the method code (0 for get, 1 for post) and settles
 * the JS promise from the servant's listener. The module also owns a connectivity broadcast
 * receiver: the constructor registers it, initialize attaches this module as its listener, and
 * onCatalystInstanceDestroy detaches and unregisters it, so change events reach JS only between
 * those calls. Requests are tagged with the module name read from the base class parameters.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.module.net.AHRNNetBroadcastReceiver;
import com.calbedor.mainlib.business.reactnative.module.net.AHRNNetServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DateTimeUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reactnative 网络库
 */

public class AHRNNetworkModule extends AHBaseJavaModule implements AHRNNetBroadcastReceiver.INetStateChangeListener {

    /**
     * Default timeouts in milliseconds, used by initRequestConfig when the config map lacks the
     * matching key: 5 * 1000 = 5000 ms to connect, 15000 ms each to read and write.
     */
    public static final int CONNECTIONTIMEOUT_DEFAULT = 5 * 1000;
    public static final int READTIMEOUT_DEFAULT = 15 * 1000;
    public static final int WRITETIMEOUT_DEFAULT = 15 * 1000;

    public static final String REQUEST_OK = "0";

    /**
     * Rejection codes handed to JS: "-1" for a bad argument such as an empty fetch URL, "-2" when
     * building or starting a request throws, "-3" for download problems; server and network
     * failures instead pass the AHError code through as a string.
     */
    public static final String ERROR_CODE_REQUEST = "-1";
    public static final String NATIVE_ERROR_CODE = "-2";
    public static final String ERROR_CODE_DOWNLOADFILE = "-3";

    public static final String ERROR_MESSAGE_REQUEST = "请求失败";
    public static final String ERROR_MESSAGE_DOWNLOAD = "下载失败 ";

    /**
     * Status values sent as the first callback argument by downFileWithPath: "1" with a progress
     * value while downloading, "2" with the saved path on success.
     */
    public static final String DOWNFILE_STATUS_DOWNING = "1";
    public static final String DOWNFILE_STATUS_OK = "2";

    // 请求方法
    public static final String NETWORK_METHOD = "method";

    // 请求头配置
    public static final String NETWORK_HEADERS = "headers";

    //get参数
    public static final String NETWORK_GET_PARAMS = "params";
    // 请求body配置
    public static final String NETWORK_BODY = "body";

    /**
     * Keys inside the body map read by initRequestBody; any of them may appear alone or together.
     */
    public static final String NETWORK_BODY_FORM = "form";
    public static final String NETWORK_BODY_FILE = "file";
    public static final String NETWORK_BODY_JSON = "json";

    /**
     * Keys of each entry in the file array: the MIME type, the key the part is stored under, and
     * the local path whose last segment becomes the part's file name.
     */
    public static final String NETWORK_BODY_FILE_MIMETYPE = "mimeType";
    public static final String NETWORK_BODY_FILE_FILENAME = "fileName";
    public static final String NETWORK_BODY_FILE_FILEPATH = "filePath";
    // 请求超时配置
    public static final String NETWORK_CONNECTTIMEOUT = "connectTimeout";
    public static final String NETWORK_READTIMEOUT = "readTimeout";
    public static final String NETWORK_WRITETIMEOUT = "writeTimeout";

    //是否开启302跳转
    public static final String NETWORK_FOLLOWREDIRECTS = "followRedirects";

    //是否开启httpDNS
    public static final String NETWORK_HTTPDNSENABLE = "httpDNSEnable";

    //是否开启反向代理
    public static final String NETWORK_REVERSEPROXYENABLE = "reverseProxyEnable";

    //是否启用防劫持开关
    public static final String NETWORK_ANTIHIJACKENABLE="antiHijackEnable";

    //是否启用失败重试
    public static final String NETWORK_RETRYENABLE="retryEnable";

    //读取缓存策略
    public static final String NETWORK_READCACHEPOLICY="readCachePolicy";

    //添加cache
    public static final String NETWORK_ADDCACHE="addCache";

    //cacheKey
    public static final String NETWORK_CACHEKEY="cacheKey";

    /**
     * Set once in the constructor to the React application context.
     */
    private Context mContext;
   /**
    * Created and registered in the constructor and set back to null in onCatalystInstanceDestroy,
    * whose null test keeps a second destroy call from unregistering twice.
    */
   private AHRNNetBroadcastReceiver mNetStateReceiver;

    /**
     * Registers the receiver for connectivity change broadcasts on the application context; no
     * events are forwarded until initialize sets this module as the receiver's listener.
     */
    public AHRNNetworkModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext,instanceManager);
        mContext = reactContext;
        if (getReactApplicationContext()!=null&&mNetStateReceiver==null){
            mNetStateReceiver=new AHRNNetBroadcastReceiver();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getReactApplicationContext().registerReceiver(mNetStateReceiver,intentFilter);
        }
    }

    @Override
    public String getName() {
        return "AHRNNetworkModule";
    }

    /**
     * Reports connectivity to JS as a single boolean; a null callback is ignored.
     */
    @ReactMethod
    public void checkNetState(Callback callback){
        if (callback==null){
            return;
        }
        if (NetUtil.CheckNetState()){
            callback.invoke(true);
        }else {
            callback.invoke(false);
        }
    }

    /**
     * Hooks this module to the receiver registered in the constructor so onNetStateChanged starts
     * firing; skipped when destroy has already cleared the receiver.
     */
    @Override
    public void initialize() {
        super.initialize();
        if (mNetStateReceiver!=null){
            mNetStateReceiver.setNetStateChangeListener(this);
        }
    }

    /**
     * Maps the network type string from NetUtil, taken for the current activity, to the receiver's
     * integer code and passes that code to the callback.
     */
    @ReactMethod
    public void getNetType(Callback callback){
        if (callback==null){
            return;
        }
        String netTypeString=NetUtil.getNetworkType(getCurrentActivity());
        callback.invoke(AHRNNetBroadcastReceiver.getNetType(netTypeString));
    }

    /**
     * Called by the receiver on connectivity changes; emits the device event
     * "registerNetStateListener" with payload {newNetType: code}, so JS listens for that event
     * name instead of calling a method.
     */
    @Override
    public void onNetStateChanged(int newNetType) {
        if (getReactApplicationContext()!=null){
            WritableMap et= Arguments.createMap();
            et.putInt("newNetType",newNetType);
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("registerNetStateListener", et);
        }
    }
    /**
     * The listener is removed first, then the receiver is unregistered and the field cleared, so a
     * repeated call finds null and does nothing.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        if (getReactApplicationContext() != null&&mNetStateReceiver!=null) {
            mNetStateReceiver.removeNetStateChangeListener();
            getReactApplicationContext().unregisterReceiver(mNetStateReceiver);
            mNetStateReceiver=null;
        }
    }
    // http get
    @ReactMethod
    public void get(final String url, final ReadableMap header,
                    final ReadableMap config, final Promise promise) {
        // Resolves with the response body string or rejects with the AHError code and message; a
        // null promise returns at once without any request.
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                // A new servant per call, so header, config and cache settings are not shared
                // between requests.
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(this.getModuleName());
                // Headers before config; config fills in timeout defaults even when JS passes only
                // some keys.
                initRequestHeader(servant, header);
                initRequestConfig(servant, config);
                // Method code 0 means get here and in initNetParams; 1 means post.
                servant.setMethod(0);
                // One-element array so the anonymous listener can change it; the first of
                // onReceiveData or onFailure settles the promise and any later call, for example a
                // second delivery under the cache-then-network read policy, is ignored.
                final boolean[] isReceiveDataOrFailure = {false};
                servant.getData(url, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String body, EDataFrom edataFrom, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.resolve(body);
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.reject("" + ahError.errorcode, ahError.errorMsg);
                        }
                    }

                    // The header-carrying overload is left empty, so response headers are not
                    // passed to JS.
                    @Override
                    public void onReceiveData(String stringBuilder, EDataFrom edataFrom, Map<String, String> header, Object object) {
                    }

                });

            } catch (Exception e) {
                // Any exception while building or starting the request rejects with "-2" and the
                // generic request failure message, dropping the exception text.
                e.printStackTrace();
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }
    }

    // http post
    @ReactMethod
    public void post(final String url, final ReadableMap header, final ReadableMap bodyForm, final ReadableMap bodyJson, final ReadableArray bodyFiles,
                     final ReadableMap config, final Promise promise) {
        // Like get, but also fills form fields, JSON body and file parts from their separate
        // arguments; each helper skips a null or empty argument, so any mix of them can be sent.
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                final boolean[] isReceiveDataOrFailure = {false};
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(this.getModuleName());
                initRequestHeader(servant, header);
                initRequestConfig(servant, config);
                initRequestForm(servant, bodyForm);
                initRequestJson(servant, bodyJson);
                initRequestFiles(servant, bodyFiles);
                // Method code 1 is set after the body helpers, none of which change it.
                servant.setMethod(1);
                servant.getData(url, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String body, EDataFrom edataFrom, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.resolve(body);
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.reject("" + ahError.errorcode, ahError.errorMsg);
                        }
                    }

                    @Override
                    public void onReceiveData(String stringBuilder, EDataFrom edataFrom, Map<String, String> headerList, Object object) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }

    }

    // http fetch
    @ReactMethod
    public void fetch(final String url, ReadableMap params ,final Promise promise) {
        // Takes one params map in the shape read by initNetParams: method, headers and body plus
        // the config keys at top level. Unlike get and post, an empty URL is rejected up front
        // with "-1".
        if (null == promise) {
            return;
        }
        synchronized (promise) {
            try {
                if (TextUtils.isEmpty(url)) {
                    promise.reject(ERROR_CODE_REQUEST, "request url is null");
                    return;
                }
                final boolean[] isReceiveDataOrFailure = {false};
                AHRNNetServant servant = new AHRNNetServant();
                servant.setRNModule(this.getModuleName());
                // Sets method, headers, body and config from the one map; with null or empty
                // params only method 0 is set and no timeout defaults are applied.
                initNetParams(servant, params);
                // Uses the servant's fetch entry point instead of getData; result handling below
                // matches get.
                servant.fetch(url, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String body, EDataFrom edataFrom, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.resolve(body);
                        }
                    }

                    @Override
                    public void onFailure(AHError ahError, Object object) {
                        if (!isReceiveDataOrFailure[0]) {
                            isReceiveDataOrFailure[0] = true;
                            promise.reject("" + ahError.errorcode, ahError.errorMsg);
                        }
                    }

                    @Override
                    public void onReceiveData(String stringBuilder, EDataFrom edataFrom, Map<String, String> headerList, Object object) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject(NATIVE_ERROR_CODE, ERROR_MESSAGE_REQUEST);
            }
        }

    }

    /**
     * Downloads into a folder on external storage named by the MD5 hex of the URL and resolves
     * with the saved path; no progress is reported. Example: fileName "a.pdf" saves to the
     * external root, then a 32-character hex folder, then a.pdf.
     */
    @ReactMethod
    public void downFile(final String fileUrl, final String  fileName,  final Promise promise) {
        if (promise == null) {
            return;
        }
        synchronized (promise) {
            try {
                if(TextUtils.isEmpty(fileUrl)) {
                    promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                    return;
                }
                // 下载
              if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                  String downloadDir = Environment.getExternalStorageDirectory().getPath();
                  String mdStr = md5(fileUrl);
                  String parentDir = mdStr;
                  String parentPath = downloadDir + File.separator + parentDir;
                  File parentDirFile = new File(parentPath);
                  // mkdir creates just this one directory level under the external root.
                  if (!parentDirFile.exists()) {
                      parentDirFile.mkdir();
                  }
                  // With no fileName, the current time in yyyy-MM-dd HH:mm:ss form becomes the
                  // file name.
                  String downloadFile = (TextUtils.isEmpty(fileName) ? (DateTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")) : fileName);
                  String savePath = parentPath + File.separator + downloadFile;
                  // The canonical save path must lie strictly inside the MD5 folder: a fileName
                  // such as "../x" resolves outside it and is rejected with "-3" before any
                  // download, and comparing against parent plus separator also rejects "." which
                  // resolves to the folder itself.
                  String parentCanonicalPath = parentDirFile.getCanonicalPath();
                  if (!new File(savePath).getCanonicalPath().startsWith(parentCanonicalPath + File.separator)) {
                      promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                      return;
                  }
                  HttpDownloader mDownManager = new HttpDownloader();
                  // The downloader reports back through this listener; the promise is settled from
                  // onSucceed or onFailed, with the failure code passed on as a string.
                  mDownManager.asyncDownload(fileUrl, savePath, new HttpDownloader.HttpDownloaderListener() {
                      @Override
                      public void onProgress(String downloadUrl, int fileSize, float downloadSize, float percent) {
                      }

                      @Override
                      public void onSucceed(String filePath) {
                          promise.resolve(filePath);
                      }

                      @Override
                      public void onFailed(String e, int errorCode) {
                          promise.reject("" + errorCode, e);
                      }
                  });
              } else {
                  promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + "磁盘未挂载");
              }
            } catch (Exception e) {
                // Unlike the request methods, the exception text is appended to the download
                // failure message here.
                e.printStackTrace();
                promise.reject(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + e.getMessage());
            }
        }
    }

    public void downFileWithPath(final String fileUrl, final String  filePath,  final Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callback) {
            try {
                if(TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(filePath)) {
                    callback.invoke(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + " 下载文件地址无效或者存储地址不正确");
                    return;
                }
                // 下载
                HttpDownloader mDownManager = new HttpDownloader();
                mDownManager.asyncDownload(fileUrl, filePath, new HttpDownloader.HttpDownloaderListener() {
                    @Override
                    public void onProgress(String downloadUrl, int progress, float downloadSize, float percent) {
                        // The second onProgress argument is forwarded as the progress value.
                        callback.invoke(DOWNFILE_STATUS_DOWNING, progress);
                    }

                    @Override
                    public void onSucceed(String filePath) {
                        callback.invoke(DOWNFILE_STATUS_OK, filePath);
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {
                        callback.invoke(ERROR_CODE_DOWNLOADFILE, ERROR_MESSAGE_DOWNLOAD + error);
                    }
                });
            } catch (Exception e) {
                // An exception is only logged; the callback is not invoked in that case.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads method from the map: "post" in any letter case gives code 1, while a missing, empty or
     * other value, e.g. "PUT", gives 0. Headers and body come from nested maps, while the config
     * keys are read from this same top-level map.
     */
    private void initNetParams(AHRNNetServant servant, ReadableMap readableMap) {
        // An empty map stops here after choosing get, so no timeout defaults or cache time are
        // applied.
        if (readableMap == null || readableMap.toHashMap().size() == 0) {
            servant.setMethod(0);
            return;
        }
        LogUtil.i(" params : ",readableMap.toHashMap().toString());
        if (readableMap.hasKey(NETWORK_METHOD)) {
            String method = readableMap.getString(NETWORK_METHOD);
            if (!TextUtils.isEmpty(method)) {
                if (method.toLowerCase().equals("post")) {
                    servant.setMethod(1);
                } else {
                    servant.setMethod(0);
                }
            } else {
                servant.setMethod(0);
            }
        } else {
            servant.setMethod(0);
        }
        if (readableMap.hasKey(NETWORK_HEADERS)) {
            ReadableMap headers = readableMap.getMap(NETWORK_HEADERS);
            this.initRequestHeader(servant, headers);
        }
        if (readableMap.hasKey(NETWORK_BODY)) {
            ReadableMap bodys = readableMap.getMap(NETWORK_BODY);
            this.initRequestBody(servant, bodys);
        }
        this.initRequestConfig(servant, readableMap);

    }

    /**
     * Copies timeouts and flags from the map onto the servant. Each timeout falls back to its
     * default when absent, so {readTimeout: 3000} gives 5000, 3000 and 15000 ms for connect, read
     * and write. Boolean flags and cache settings are set only when present. A null map returns
     * before any default is applied.
     */
    private void initRequestConfig(AHRNNetServant servant, ReadableMap config) {
        if (config == null || servant == null) {
            return;
        }
        if (config.hasKey(NETWORK_CONNECTTIMEOUT)) {
            int connectionTimeOut = config.getInt(NETWORK_CONNECTTIMEOUT);
            servant.setConnectTimeoutMillis(connectionTimeOut);
            LogUtil.i("ahnetworkmodule", "config connectTimeout + " + connectionTimeOut);
        } else {
            servant.setConnectTimeoutMillis(CONNECTIONTIMEOUT_DEFAULT);
        }
        if (config.hasKey(NETWORK_READTIMEOUT)) {
            int readTimeout = config.getInt(NETWORK_READTIMEOUT);
            servant.setReadTimeoutMillis(readTimeout);
            LogUtil.i("ahnetworkmodule", "config readTimeout + " + readTimeout);
        } else {
            servant.setReadTimeoutMillis(READTIMEOUT_DEFAULT);
        }
        if (config.hasKey(NETWORK_WRITETIMEOUT)) {
            int writeTimeout = config.getInt(NETWORK_WRITETIMEOUT);
            servant.setWriteTimeoutMillis(writeTimeout);
            LogUtil.i("ahnetworkmodule", "config writeTimeout + " + writeTimeout);
        } else {
            servant.setWriteTimeoutMillis(WRITETIMEOUT_DEFAULT);
        }
//设置重定向，传过来不用了
        if (config.hasKey(NETWORK_FOLLOWREDIRECTS)) {
            boolean followredirects = config.getBoolean(NETWORK_FOLLOWREDIRECTS);
            LogUtil.i("ahnetworkmodule", "config followRedirects + " + followredirects);
        }
        //开启httpDNS
        if (config.hasKey(NETWORK_HTTPDNSENABLE)) {
            boolean httpDNSEnable = config.getBoolean(NETWORK_HTTPDNSENABLE);
            servant.setHttpDNSEnable(httpDNSEnable);
            LogUtil.i("ahnetworkmodule", "config httpDNSEnable + " + httpDNSEnable);
        }
// 设置是否启用反向代理
        if (config.hasKey(NETWORK_REVERSEPROXYENABLE)) {
            boolean isReverseProxyEnable = config.getBoolean(NETWORK_REVERSEPROXYENABLE);
            servant.setReverseProxyEnable(isReverseProxyEnable);
            LogUtil.i("ahnetworkmodule", "config reverseProxyEnable + " + isReverseProxyEnable);
        }

        //设置是否启用反劫持服务
        if (config.hasKey(NETWORK_ANTIHIJACKENABLE)) {
            // Turning anti-hijack off also turns off business error reporting; turning it on
            // leaves that setting alone.
            boolean isAntihijackEnable = config.getBoolean(NETWORK_ANTIHIJACKENABLE);
            servant.setAntiHijackEnable(isAntihijackEnable);
            if (!isAntihijackEnable) {
                servant.setReportBusinessError(false);
            }
            LogUtil.i("ahnetworkmodule", "config antiHijackEnable + " + isAntihijackEnable);
        }

        //设置是否启用失败重试
        if (config.hasKey(NETWORK_RETRYENABLE)) {
            boolean isRetryEnable = config.getBoolean(NETWORK_RETRYENABLE);
            servant.setRetryPolicyEnable(isRetryEnable);
            LogUtil.i("ahnetworkmodule", "config retryEnable + " + isRetryEnable);
        }

        //设置读取缓存策略
        if (config.hasKey(NETWORK_READCACHEPOLICY)) {
            // Integer codes 0 to 4 pick the read policy below; any other value, e.g. 7, falls back
            // to network only, the same as 0.
            int readcachepolicy = config.getInt(NETWORK_READCACHEPOLICY);
            AHBaseServant.ReadCachePolicy policy;
            switch (readcachepolicy) {
                case 0:
                    //只读首次请求请求，不读取缓存
                    policy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                    break;
                case 1:
                    //只读取缓存数据，不读取新数据进行更新
                    policy = AHBaseServant.ReadCachePolicy.ReadCacheOnly;
                    break;
                case 2:
                    //先返回缓存中的数据，再返回请求到的数据，两次返回结果，第一次可能为空，第二次为最终结果
                    policy = AHBaseServant.ReadCachePolicy.ReadCacheAndNet;
                    break;
                case 3:
                    //先读取缓存数据，如果缓存数据为空，则请求最新数据
                    policy = AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
                    break;
                case 4:
                    //先请求最新数据，如果最新数据返回失败，使用缓存数据
                    policy = AHBaseServant.ReadCachePolicy.NetIfFailThenReadCache;
                    break;
                default:
                    //只读首次请求
                    policy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
                    break;
            }
            servant.setReadCachePolicy(policy);
            LogUtil.i("ahnetworkmodule", "config readcachepolicy + " + readcachepolicy);
        }
        //设置是否添加缓存
        if (config.hasKey(NETWORK_ADDCACHE)) {
            boolean addcache = config.getBoolean(NETWORK_ADDCACHE);
            servant.setAddCache(addcache);
            LogUtil.i("ahnetworkmodule", "config addcache + " + addcache);
        }

        //设置缓存cachekey
        if (config.hasKey(NETWORK_CACHEKEY)) {
            String cachekey = config.getString(NETWORK_CACHEKEY);
            servant.setCacheKey(cachekey);
            LogUtil.i("ahnetworkmodule", "config cacheKey + " + cachekey);
        }
        // A 30 second cache time is set on every configured request, whether or not addCache or a
        // read policy was given.
        servant.setCacheTimeSecond(30);

    }

    /**
     * Each of form, file and json is applied on its own when its key exists.
     */
    private void initRequestBody(AHRNNetServant servant, ReadableMap bodys) {
        if (bodys == null || servant == null) {
            return;
        }
        if (bodys.hasKey(NETWORK_BODY_FORM)) {
            ReadableMap bodyForm = bodys.getMap(NETWORK_BODY_FORM);
            this.initRequestForm(servant, bodyForm);
        }
        if (bodys.hasKey(NETWORK_BODY_FILE)) {
            ReadableArray bodyFiles = bodys.getArray(NETWORK_BODY_FILE);
            this.initRequestFiles(servant, bodyFiles);
        }
        if (bodys.hasKey(NETWORK_BODY_JSON)) {
            ReadableMap bodyJson = bodys.getMap(NETWORK_BODY_JSON);
            this.initRequestJson(servant, bodyJson);
        }
    }

    /**
     * Turns the map into a JSON text body through JSONObject; a null or empty map leaves the
     * servant untouched.
     */
    private void initRequestJson(AHRNNetServant servant, ReadableMap bodyJson) {
        if (servant == null || bodyJson == null || bodyJson.toHashMap() == null || bodyJson.toHashMap().size() == 0) {
            return;
        }
        JSONObject jsonObj = new JSONObject(bodyJson.toHashMap());
        servant.setPostJson(jsonObj.toString());
        LogUtil.i("ahnetworkmodule", "post json + " + jsonObj.toString());
    }

    /**
     * Builds one FilePart per array entry, keyed by its fileName field, while the part's own name
     * is the last segment of filePath. Example: {fileName: "avatar", filePath: "/x/y/b.jpg"}
     * stores key "avatar" with name "b.jpg". A repeated fileName keeps only the later entry.
     */
    private void initRequestFiles(AHRNNetServant servant, ReadableArray bodyFiles) {
        if (bodyFiles == null || bodyFiles.size() == 0 || servant == null) {
            return;
        }
        HashMap<String, FilePart> fileParts = new HashMap<>();
        for (int idx = 0; idx < bodyFiles.size(); idx++) {
            ReadableMap file = bodyFiles.getMap(idx);
            String fileType = file.getString(NETWORK_BODY_FILE_MIMETYPE);
            String fileKey = file.getString(NETWORK_BODY_FILE_FILENAME);
            String filePath = file.getString(NETWORK_BODY_FILE_FILEPATH);
            LogUtil.i("ahnetworkmodule", "mimeType : " + fileType + " , fileName: " + fileKey + ", filePath:  " + filePath);
            File f = new File(filePath);
            FilePart filePart = new FilePart(f.getName(), f.getPath(), fileType);
            fileParts.put(fileKey, filePart);
        }
        servant.setFileParts(fileParts);
    }

    /**
     * Values are read with getString, so form values are expected to be strings; a null or empty
     * map leaves the servant untouched.
     */
    private void initRequestForm(AHRNNetServant servant, ReadableMap bodyForm) {
        if (bodyForm == null || servant == null || bodyForm.toHashMap() == null || bodyForm.toHashMap().size() == 0) {
            return;
        }
        HashMap<String, String> formMaps = new HashMap<>();
        ReadableMapKeySetIterator iterator = bodyForm.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            formMaps.put(key, bodyForm.getString(key));
            LogUtil.i("ahnetworkmodule", "bodyform : " + key + " , formValue: " + bodyForm.getString(key));
        }
        servant.setPostParams(formMaps);
    }

    /**
     * Builds the header map in a fixed order: User-Agent first, so a JS header of the same name
     * replaces it; then the JS headers; then Request-Type "rn" last, so a JS value for that key is
     * overwritten. A null header map returns before anything is set, leaving neither default
     * header.
     */
    private void initRequestHeader(AHRNNetServant servant, ReadableMap header) {
        if (servant == null || header == null) {
            return;
        }
        Map<String, String> headerList = new HashMap<>();
        headerList.put("User-Agent", NetConstant.USER_AGENT);
        if (header != null) {
            ReadableMapKeySetIterator iterator = header.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                headerList.put(key, header.getString(key));
                LogUtil.i("ahnetworkmodule", "headkey : " + key + " , headValue: " + header.getString(key));
            }
        }
        headerList.put("Request-Type", "rn");
        servant.setHeaderMap(headerList);
    }

    /**
     * Md5生成方式
     */

    public String md5(String string) {
        // Hashes the platform-default bytes of the string and hex-encodes the 16 digest bytes into
        // 32 lowercase characters; if hashing throws, a fixed string is returned, so downFile
        // would then put every URL in one folder.
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] byteData = md.digest(); // 把数组每一字节换成16进制连成md5字符串
            StringBuilder hexValue = new StringBuilder();

            for (byte aByteData : byteData) {
                // Masking with 0xff turns the signed byte into 0 to 255, and values under 16 get a
                // leading zero so each byte is two digits: byte 0x0a becomes "0a", and byte -1
                // becomes 255, "ff".
                int val = aByteData & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            return "reactneactdir";
        }
    }
    /**
     * Returns the PARAM_MODULE_NAME parameter from the base class, or an empty string when it is
     * absent or not a String; the request methods tag each servant with it.
     */
    private String getModuleName() {
        String modulename = "";
        Object objValue = this.getParamValue("PARAM_MODULE_NAME");
        if (objValue != null && objValue instanceof String) {
            modulename = (String) objValue;
        }
        return modulename;
    }

    /**
     * Passes NetConstant.USER_AGENT, the same value initRequestHeader sends by default, to the
     * callback.
     */
    @ReactMethod
    public void getUserAgent(final Callback callback){
        callback.invoke(NetConstant.USER_AGENT);
    }
}
