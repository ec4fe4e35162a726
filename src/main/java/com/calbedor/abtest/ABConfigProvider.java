/*
 * Lets other processes read A/B test versions through ContentProvider.call with the method name
 * "get_version". Requests are served from the in-process AHABTesting singleton once it is
 * initialized. Otherwise they fall back to the integration override and then the local cache.
 * Every path returns a non-empty string, with "X" used when nothing is found. The query, insert,
 * update, delete and getType operations do nothing and return null or 0.
 */
package com.calbedor.abtest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.abtest.utils.IntegrationUtils;
import com.calbedor.abtest.utils.LogUtil;
import com.calbedor.abtest.utils.StringUtils;

public class ABConfigProvider extends ContentProvider {

    private Context mContext;

    @Override
    public boolean onCreate() {
        // Keeps the application context so the later cache and integration lookups in getVersion
        // do not hold on to a shorter-lived context.
        mContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = null;
        // Only "get_version" calls that carry extras are handled here. The sync mode is on only
        // when the "sync" extra is exactly "1", so "0", an empty value or a missing value all
        // select the non-sync lookup.
        if (!TextUtils.isEmpty(method) && "get_version".equals(method) && extras != null) {
            String variable = extras.getString("variable");
            String sync = extras.getString("sync");
            boolean isSync = !TextUtils.isEmpty(sync) && "1".equals(sync);
            String version = getVersion(variable, isSync);
            result = new Bundle();
            result.putString("call_result", version);
        } else {
            // Any other method, or a call without extras, goes to the base ContentProvider
            // implementation.
            result = super.call(method, arg, extras);
        }

        return result;
    }

    /**
     * Picks the lookup by state. If the SDK is initialized, the version comes from AHABTesting's
     * sync or non-sync getter. If it is not, the integration override is tried first and the DB
     * cache second, again using the sync or non-sync variant. For example, an uninitialized SDK
     * with no integration value for "btn" and sync set to "1" reads
     * getConfigVersionFromLocalCacheSync.
     */
    private String getVersion(String variable, boolean isSync) {
        String result = null;
        if (TextUtils.isEmpty(variable)) {
            result = "X";
            LogUtil.w("cross process, invalid variable:" + variable);
        } else {
            boolean init = AHABTesting.get().isInit();
            if (init) {
                if (isSync) {
                    result = AHABTesting.get().getTestVersionWithVariableSync(variable);
                } else {
                    result = AHABTesting.get().getTestVersionWithVariable(variable);
                }
                LogUtil.w(StringUtils.strCat("cross process, main progress has inited the sdk, get version from memory for \"", variable, "\": ", result));
            } else {
                // No context means neither the integration store nor the DB can be read, so "X" is
                // returned straight away.
                if (mContext == null) return "X";
                result = IntegrationUtils.getIntegrationVersion(mContext, variable);
                if (TextUtils.isEmpty(result)) {
                    if (isSync) {
                        result = AHABTesting.get().getConfigVersionFromLocalCacheSync(mContext, variable);
                    } else {
                        result = AHABTesting.get().getConfigVersionFromLocalCache(mContext, variable);
                    }
                    LogUtil.w(StringUtils.strCat("cross process, main progress not inited, get version from local for \"", variable, "\": ", result));
                } else {
                    LogUtil.w(StringUtils.strCat("cross process, main progress not inited, get version from integration for \"", variable, "\": ", result));
                }
            }
            // Every lookup above can yield null or empty, for example when the initialized path
            // has no context, so the result is normalized to "X".
            if (TextUtils.isEmpty(result)) result = "X";
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
