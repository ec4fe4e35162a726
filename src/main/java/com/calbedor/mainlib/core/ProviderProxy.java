/*
 * Content provider that stands in for another provider class, named by string, and forwards the
 * data calls it overrides to that target. The target is created by reflection, first in the
 * constructor and otherwise lazily in getContentProvider. The lazy path also copies this proxy's
 * context and permissions into the target and runs its attachInfo and onCreate. attachInfo stores
 * each proxy subclass's authority in a static map read by getAuthority and getContentUri, so those
 * static lookups work only after the framework has attached that class. When no target can be
 * made, each forwarded call returns null, zero or an array of null results.
 */
package com.calbedor.mainlib.core;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.framework.core.Globals;
import com.calbedor.mainlib.common.util.JavaCalls;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ProviderProxy extends ContentProvider {
    /**
     * Cache of content URIs, keyed by provider class name and built from the authority
     * registered for that class in attachInfo.
     */
    private static HashMap<String, Uri> sContentUri;

    public static Uri getContentUri(String className) {
        // Double-checked creation of the map; the put and get below then run under the same class
        // lock.
        if (sContentUri == null) {
            synchronized (ProviderProxy.class) {
                if (sContentUri == null) {
                    sContentUri = new HashMap<String, Uri>();
                }
            }
        }

        synchronized (ProviderProxy.class) {
            if (!sContentUri.containsKey(className)) {
                // Throws if attachInfo has not run for className; nothing is cached then, so a
                // later call can still succeed.
                String authority = getAuthority(className);
                sContentUri.put(className, Uri.parse("content://" + authority));
            }

            return sContentUri.get(className);
        }
    }

    /**
     * Authorities keyed by the runtime class name of each attached proxy, filled in attachInfo.
     */
    private static HashMap<String, String> sAuthority;

    protected static String getAuthority(final String name) {
        // A missing key and a key mapped to null are both rejected with the exception below.
        if (sAuthority != null && sAuthority.containsKey(name) && sAuthority.get(name) != null) {
            return sAuthority.get(name);
        }

        throw new RuntimeException("The method must call after class instantiated by framework.");
    }

    /**
     * Fully qualified class name of the provider calls are forwarded to.
     */
    String mTargetProvider;

    /**
     * Null until a target exists; while it stays null, getContentProvider tries to create one on
     * each call.
     */
    ContentProvider mContentProvider;

    public ProviderProxy(String targetProviderName) {
        mTargetProvider = targetProviderName;

        try {
            // A failure here is swallowed and leaves the target null, so getContentProvider
            // creates it later. A target made here gets its context only through attachInfo
            // forwarding, not through the field setup in getContentProvider.
            mContentProvider = (ContentProvider) JavaCalls.getInstanceOrThrow(targetProviderName);
        } catch (Throwable e) {
            mContentProvider = null;
        }
    }

    /**
     * Synchronized so that concurrent calls create and set up at most one target.
     */
    protected synchronized ContentProvider getContentProvider() {
        ContentProvider ret = null;

        if (mContentProvider != null) {
            ret = mContentProvider;
        } else {
            Class<?> targetProviderClass = null;

            try {
                targetProviderClass = Globals.getClassLoader().loadClass(mTargetProvider);

                if (targetProviderClass != null) {
                    // Needs a public no-argument constructor; otherwise getConstructor throws and
                    // the catch below leaves the target null.
                    Constructor<?> constructor = targetProviderClass.getConstructor();
                    constructor.setAccessible(true);
                    mContentProvider = (ContentProvider) constructor.newInstance();

                    // prepare context for content provider.
                    Field f = ContentProvider.class.getDeclaredField("mContext");
                    f.setAccessible(true);
                    f.set(mContentProvider, getContext());

                    // prepare permissions for content provider.
                    f = ContentProvider.class.getDeclaredField("mReadPermission");
                    f.setAccessible(true);
                    f.set(mContentProvider, getReadPermission());

                    f = ContentProvider.class.getDeclaredField("mWritePermission");
                    f.setAccessible(true);
                    f.set(mContentProvider, getWritePermission());

                    f = ContentProvider.class.getDeclaredField("mPathPermissions");
                    f.setAccessible(true);
                    f.set(mContentProvider, getPathPermissions());

                    // simulate to create content provider and call onCreate of content provider.
                    mContentProvider.attachInfo(mContext, mProviderInfo);
                    mContentProvider.onCreate();
                    ret = mContentProvider;
                }
            } catch (Exception e) {
                // Any reflection failure discards the partly set up instance, so this call returns
                // null and the next call starts over.
                mContentProvider = null;
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Saved by attachInfo so that a target created later is attached with the same context and
     * provider info.
     */
    private Context mContext;

    private ProviderInfo mProviderInfo;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (sAuthority == null) {
            sAuthority = new HashMap<String, String>();
        }

        // Keyed by getClass().getName(), so each proxy subclass registers its own authority, and
        // getAuthority must be asked with that subclass's name.
        sAuthority.put(getClass().getName(), info.authority);

        // Stored before super.attachInfo so that a lazily created target can later be attached
        // with them.
        mContext = context;
        mProviderInfo = info;

        // invoke super to make mReadPermission and the like initialized.
        super.attachInfo(context, info);

        // invoke internal create provider's attach info to make content provider has context.
        if (mContentProvider != null)
            mContentProvider.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        // The target runs its own onCreate from its attachInfo; reports success so the proxy still registers.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.query(uri, projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public String getType(Uri uri) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.getType(uri) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.insert(uri, values) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.delete(uri, selection, selectionArgs) : 0;


    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.update(uri, values, selection, selectionArgs) : 0;

    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProvider provider = getContentProvider();
        // With no target, the batch gets an array of the same length whose entries are null; for
        // example, three operations give three nulls.
        return provider != null ? provider.applyBatch(operations) :
                new ContentProviderResult[operations.size()];
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.bulkInsert(uri, values) : 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ContentProvider provider = getContentProvider();
        return provider != null ? provider.call(method, arg, extras) : null;
    }
}
