/*
 * Acts as the single entry point for an A/B testing client. init stores the configuration, picks a
 * network client and loads the saved test config from the DB into memory. requestConfig fetches
 * config from the server right away, or waits for a connectivity broadcast when offline; a
 * successful response is written to the DB on the background executor. Version lookups check the
 * integration override first and then the DB, and may pass through an interrupt listener. The sync
 * variants share one lock and store each variable's first answer for reuse. A static helper
 * reaches the same lookups from another process through ABConfigProvider.
 */
package com.calbedor.abtest;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.abtest.entity.TestItem;
import com.calbedor.abtest.utils.IntegrationUtils;
import com.calbedor.abtest.utils.LogUtil;
import com.calbedor.abtest.utils.NetUtils;
import com.calbedor.abtest.utils.SharedPrefUtils;
import com.calbedor.abtest.utils.StringUtils;
import com.calbedor.abtest.utils.UriUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AHABTesting {

    private static final String TAG = AHABTesting.class.getSimpleName();
    /**
     * Set only at the end of a first successful init, after the DB config has loaded into memory.
     */
    private boolean mInit;
    private ABTestConfig mConfiguration;
    private IABNetworkClient mABNetworkClient;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private Context mContext;
    /**
     * Shared by getTestVersionWithVariableSync and getConfigVersionFromLocalCacheSync, so reading
     * the stored sync version, computing one and saving it happen as one step within this process.
     */
    private Object lock = new Object();

    /**
     * 静态内部单例AbTest
     */
    private static class ABTestHolder {
        /**
         * Holder idiom: the instance is created when get() first touches the holder class, and the
         * JVM's class initialization makes that thread-safe.
         */
        private static AHABTesting INSTANCE = new AHABTesting();
    }

    private AHABTesting() {
    }

    public static AHABTesting get() {
        return ABTestHolder.INSTANCE;
    }

    /**
     * 初始化AbTest
     *
     * @param configuration abtest配置
     */
    public void init(ABTestConfig configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ABTest configuration can not be initialized with null");
        }
        // Only the first configuration is kept, and later init calls just log a warning. This
        // means isDebug, the network client and appKey cannot change after the first init.
        if (mConfiguration == null) {
            mConfiguration = configuration;
            LogUtil.init(mConfiguration.isDebug);
            LogUtil.d("Initialize ABTest");
            this.mContext = mConfiguration.context.getApplicationContext();

            ABLogReporter.init(mConfiguration.logReporterFactory);

            if (mConfiguration.networkClient != null) {
                this.mABNetworkClient = mConfiguration.networkClient;
            } else {
                // Falls back to the built-in client when the configuration supplies none.
                mABNetworkClient = new ABNetworkClientDefault();
            }
            LogUtil.d("Begin to load abtest configuration from db after initialized");
            ABTestDbManager.get(this.mContext).loadDBTestConfigToMemory();
            // Set last, so isInit (and ABConfigProvider) report true only after the DB has been
            // loaded.
            mInit = true;
        } else {
            LogUtil.w("Try to initialize ABTest which had already been initialized before");
        }
    }

    /**
     * abTest是否调用初始化
     */
    public boolean isInit() {
        return mInit;
    }

    /**
     * 请求abtestConfig的流程源头
     */
    public void requestConfig() {
        LogUtil.i(TAG + " requestConfig");
        // When offline, no request is sent now; registerNetwork sets up a receiver that makes the
        // request once connectivity is reported.
        if (NetUtils.isNetAvailable(mContext)) {
            LogUtil.i(TAG + " requestConfig isConnected = true");
            requestConfigApi();
        } else {
            LogUtil.i(TAG + " requestConfig isConnected = false");
            registerNetwork();
        }
    }

    /**
     * When set, it gets the final say on every version returned by the two public getters; an
     * empty answer from it is turned into "X".
     */
    private OnInterruptListener mOnInterruptListener;

    /**
     * 获取abtest版本
     * 提供外部接口
     * @param abVariable          AB测试名
     */
    public String getTestVersionWithVariable(String abVariable) {
        // An integration value takes priority: if integration holds "B" for a variable, "B" is
        // returned whatever the DB says.
        String integrationVersion = getIntegrationVersion(abVariable);
        String testVersion = "";
        if (!TextUtils.isEmpty(integrationVersion)) {
            testVersion = integrationVersion;
        } else {
            testVersion = getRealTestVersionByVariableName(abVariable);
        }
        // A listener that throws makes the result "X" instead of letting the exception reach the
        // caller.
        try {
            if (mOnInterruptListener != null) {
                String result = mOnInterruptListener.onInterrupt(abVariable, testVersion);
                if (TextUtils.isEmpty(result)) {
                    testVersion = "X";
                } else {
                    testVersion = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("interrupt listener handle error, assume not apply test");
            testVersion = "X";
        }
        return testVersion;
    }

    /**
     * 同步获取版本
     */
    public String getTestVersionWithVariableSync(final String abVariable) {
        LogUtil.i("begin get test version sync for:" + abVariable);
        String testVersion = "";
        // An empty variable returns "X" without taking the lock or touching the DB.
        if (TextUtils.isEmpty(abVariable)) {
            LogUtil.d("get test version sync: invalid variable");
            testVersion = "X";
        } else {
            synchronized (lock) {
                String integrationVersion = getIntegrationVersion(abVariable);
                if (!TextUtils.isEmpty(integrationVersion)) {
                    testVersion = integrationVersion;
                } else {
                    // The stored sync version is reused when present. Only when it is empty is the
                    // DB version computed and saved with saveSyncTest, so later sync calls get the
                    // saved value back.
                    testVersion = ABTestDbManager.get(mContext).getSyncTestVersion(abVariable);
					if(TextUtils.isEmpty(testVersion)){
					    testVersion = getRealTestVersionByVariableName(abVariable);
                        ABTestDbManager.get(mContext).saveSyncTest(abVariable, testVersion);
					}
                }
                try {
                    if (mOnInterruptListener != null) {
                        String result = mOnInterruptListener.onInterrupt(abVariable, testVersion);
                        if (TextUtils.isEmpty(result)) {
                            testVersion = "X";
                        } else {
                            testVersion = result;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("interrupt listener handle error, assume not apply test");
                    testVersion = "X";
                }
            }
            LogUtil.i("finish get test version sync for:" + abVariable + ", version:" + testVersion);
        }
        return testVersion;
    }

    /**
     * Builds exactly the request ABConfigProvider.call reads: method "get_version", extras
     * "variable" and "sync" ("1" or "0"), with the answer read from "call_result". A null context,
     * empty variable, missing resolver, empty authority or empty answer all yield "X".
     */
    public static String getTestVersionCrossProcess(Context context, String variable, boolean isSync) {
        if (context == null || TextUtils.isEmpty(variable)) return "X";
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return "X";
        String authority = UriUtils.getCrossProcessAuthority(context);
        if (TextUtils.isEmpty(authority)) return "X";
        Uri uri = UriUtils.createUri(authority);
        Bundle extra = new Bundle();
        extra.putString("variable", variable);
        extra.putString("sync", isSync ? "1" : "0");
        Bundle result = resolver.call(uri, "get_version", null, extra);
        String version = null;
        if (result != null) version = result.getString("call_result");
        if (TextUtils.isEmpty(version)) version = "X";
        return version;
    }

    /**
     * 从DB中取出ABvariable的version
     * @return version
     */
    private String getRealTestVersionByVariableName(String abVariable) {
        // Returns null only when there is no context, as before init; otherwise a missing item or
        // an empty version gives "X".
        String testVersion = null;
        if (mContext == null) {
            LogUtil.e("config error, context is null, can not get real abtest version");
        } else {
            final TestItem testItem = ABTestDbManager.get(mContext).getTestVersionByVariable(abVariable);
            if (testItem != null && !TextUtils.isEmpty(testItem.version)) {
                testVersion = testItem.version;
            }
            if (TextUtils.isEmpty(testVersion)) {
                testVersion = "X";
            }
            LogUtil.i(StringUtils.strCat("abtest real for variable: " + abVariable, ", version: ", testVersion));
        }
        return testVersion;
    }


    /**
     * 打开abTest集成数据功能
     */
    public void switchIntegrationTest(boolean hasChecked) {
        IntegrationUtils.switchIntegrationTest(mContext, hasChecked);
    }

    /**
     * 解析集成数据
     */
    public boolean parseIntegrationTestData(String uriValue) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(uriValue) && mContext != null) {
            try {
                // The raw uriValue is appended to the json query parameter as given.
                final String uri = "autohome://abtest/switchversion?json=" + uriValue;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext is an application context, and
                // starting an activity from a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 解析保存integration
     */
    public boolean parseAndSaveIntegration(String integrationData) {
        boolean result = false;
        try {
            // Expects an outer object holding "AHABTestingDebugInfo" with appkey, variable and
            // version. Input that is not valid JSON ends in the catch below and returns false.
            JSONObject jsonObject = new JSONObject(integrationData).optJSONObject("AHABTestingDebugInfo");
            if (jsonObject == null) {
                LogUtil.i("invalid integration json");
            } else {
                final String appKey = jsonObject.optString("appkey");
                String variable = jsonObject.optString("variable");
                String version = jsonObject.optString("version");
                // Data is accepted only when its appkey equals the configured appKey.
                if (TextUtils.isEmpty(appKey) || !appKey.equals(mConfiguration.appKey)) {
                    LogUtil.i("invalid integration data");
                } else {
                    if (mContext == null) {
                        LogUtil.e("parse integration error, context is null");
                    } else {
                        // Saves the version under the variable's name in the
                        // "ab_integration_data_file" preferences.
                        SharedPrefUtils.putString(mContext, "ab_integration_data_file", variable, version);
                        LogUtil.i("parse integration data success");
                        result = true;
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.i("parse integration error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否打开abtest集成数据功能
     */
    public boolean isIntegrationFuncOpen() {
        return IntegrationUtils.isIntegrationFuncOpen(mContext);
    }

    /**
     * 校验是否为有效数据
     */
    public boolean isValidIntegrationData(String integrationData) {
        // When no configuration or appKey exists, every piece of data is treated as valid.
        if (mConfiguration == null || TextUtils.isEmpty(mConfiguration.appKey)) {
            return true;
        }
        return IntegrationUtils.isValidIntegrationData(integrationData, mConfiguration.appKey);
    }

    /**
     * 清除集成数据
     */
    public void clearIntegrationTestData() {
        IntegrationUtils.clearIntegrationTestData(mContext);
    }

    private String getIntegrationVersion(String abVariable) {
        String testVersion = IntegrationUtils.getIntegrationVersion(mContext, abVariable);
        LogUtil.i(StringUtils.strCat("abtest integration for variable: ", abVariable, ", version:", testVersion));
        return testVersion;
    }

    private void requestConfigApi() {
        IABParamsGetter paramsGetter = mConfiguration.paramsGetter;
        // params stays null when no params getter is configured.
        Map params = null;
        if (paramsGetter != null) {
            params = paramsGetter.getParams();
        }
        // Success saves the items through saveInitTestConfig. Failure only notifies load
        // observers, with no retry and no receiver registration.
        mABNetworkClient.getABTestApi("https://optimus.abtest.example/abapi/abTest", params, new ApiListener() {
            @Override
            public void success(ArrayList<TestItem> testItems) {
                LogUtil.i(TAG + " requestConfigApi success");
                saveInitTestConfig(testItems);
            }

            @Override
            public void failure() {
                LogUtil.i(TAG + " requestConfigApi failure");
                ABLoadDataObserverable.getInstance().notifyFailed();
            }
        });
    }

    private void requestConfigByVariable(String abVariable) {

    }

    /**
     * init
     */
    private void saveInitTestConfig(final ArrayList<TestItem> testItems) {
        // The DB write runs on the shared executor, so the network callback thread does not wait
        // on it.
        ABAsyncTaskExecutor.getInstance().addTask(new ABAsyncTask() {
            @Override
            protected void doTask() {
                ABTestDbManager.get(mContext).init(testItems);
            }
        });
    }

    /**
     * incremental
     */
    private void incrementalUpdateTestConfig(final ArrayList<TestItem> testItems) {
        ABAsyncTaskExecutor.getInstance().addTask(new ABAsyncTask() {
            @Override
            protected void doTask() {
                ABTestDbManager.get(mContext).insertOrUpdateTestConfig(testItems);
            }
        });
    }

    /**
     * Reset whenever a new receiver is registered, so each deferred request is handled once.
     */
    private boolean flag_receiver_network_connected;

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts can arrive more than once before unregistering takes effect,
            // and the flag keeps it to one request. Broadcasts that come while still offline are
            // ignored, and the receiver stays registered.
            if (!flag_receiver_network_connected) {
                if (NetUtils.isNetAvailable(mContext)) {
                    flag_receiver_network_connected = true;
                    LogUtil.i(TAG + " networkChangeReceiver success");
                    // Unregistering first clears mNetworkChangeReceiver, so a later offline
                    // requestConfig can register a new receiver.
                    unregisterNetwork();
                    requestConfigApi();
                }
            }
        }
    }

    private void registerNetwork() {
        try {
            LogUtil.i(TAG + " registerNetwork");
            if (mContext == null) {
                LogUtil.e("context is null, can not register network");
            } else if (mNetworkChangeReceiver == null) {
                flag_receiver_network_connected = false;
                NetworkChangeReceiver receiver = new NetworkChangeReceiver();
                mContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                mNetworkChangeReceiver = receiver;
            }
        } catch (Throwable e) {
            ABLogReporter.getInstance().reportAHSystemLog(140121, e);
            e.printStackTrace();
        }
    }

    private void unregisterNetwork() {
        try {
            LogUtil.i(TAG + " unregisterNetwork");
            if (mContext == null) {
                LogUtil.e("context is null, can not unregister network");
            } else {
                // Errors, including unregistering a receiver that is not registered, are caught,
                // reported with the same code as registration and logged.
                mContext.unregisterReceiver(mNetworkChangeReceiver);
                mNetworkChangeReceiver = null;
            }
        } catch (Exception e) {
            ABLogReporter.getInstance().reportAHSystemLog(140121, e);
            e.printStackTrace();
        }
    }

    public void setOnInterruptListener(OnInterruptListener onInterruptListener) {
        mOnInterruptListener = onInterruptListener;
    }

    /**
     * Returns null for a null context or empty variable, and "X" when the DB has no version.
     */
    String getConfigVersionFromLocalCache(Context context, String variable) {
        String version = null;
        if (context == null || TextUtils.isEmpty(variable)) return version;
        version = ABTestDbManager.get(context).getConfigVersionFromDB(variable);
        if (TextUtils.isEmpty(version)) version = "X";
        return version;
    }

    /**
     * Works like getConfigVersionFromLocalCache, but reuses the stored sync version and saves a
     * newly read one under the shared lock, so repeated sync calls get the first stored answer.
     */
    String getConfigVersionFromLocalCacheSync(Context context, String variable) {
        String version = null;
        if (context == null || TextUtils.isEmpty(variable)) return version;
        synchronized (lock) {
            version = ABTestDbManager.get(context).getSyncTestVersion(variable);
            if (TextUtils.isEmpty(version)) {
                version = ABTestDbManager.get(context).getConfigVersionFromDB(variable);
                if (TextUtils.isEmpty(version)) version = "X";
                ABTestDbManager.get(context).saveSyncTest(variable, version);
            }
        }
        return version;
    }

    /**
     * 注册观察者
     */
    public void registLoadObserver(ABLoadDataObserver observer) {
        // Null observers are ignored on both register and unregister.
        if (observer != null) {
            ABLoadDataObserverable.getInstance().registerObserver(observer);
        }
    }

    /**
     * 注销观察者
     */
    public void unregistLoadObserver(ABLoadDataObserver observer) {
        if (observer != null) {
            ABLoadDataObserverable.getInstance().unregisterObserver(observer);
        }
    }
}
