/*
 * Collects device and app fields and records how long the app stays in the foreground, then posts
 * both to the statistics server. Work on the device fields runs on one background thread, so the
 * gathering started by initSDK finishes before any later refresh or client-data post. Foreground
 * stretches are kept as a JSON array in shared preferences under a lock: onPause adds one, an
 * upload sends a snapshot, and on success only that many leading entries are removed, so stretches
 * added in the meantime survive.
 */
package com.calbedor.statisticsanalytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.tasks.BaseInfoTask;
import com.calbedor.statisticsanalytics.tasks.RefreshBaseInfoTask;
import com.calbedor.ums.common.UmsPostServant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The newer statistics agent: it gathers the device and app fields (BaseInfoTask, refreshed by
 * RefreshBaseInfoTask on each resume) and posts them as the client data, and it keeps a local
 * record of each foreground stretch of the app (resume to pause, with its length), which
 * uploadLog / uploadLocalTrackPageInfo post and clearLocalTrackPageInfo drops. Posts go through
 * the network core; records leave the store only when the server accepts them.
 */
public class UmsAgent {

    static final String TAG = "UMS_Agent";
    static final String HOST = "https://stats.vendor.example";
    static final String URL_CLIENT_DATA = HOST + "/sa/clientdata";
    static final String URL_TRACK_PAGES = HOST + "/sa/trackpages";

    private static final String FILE_TRACK = "SA_TrackPages";
    private static final String KEY_TRACK = "pages";
    private static final String KEY_USER = "user";
    private static final Object LOCK = new Object();
    /**
     * A single thread runs the gathering tasks and client-data posts one after another, in the
     * order they were queued.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static Context sContext;
    private static boolean sUseHttp;
    /**
     * Time of the last onResume; zero means no stretch is open, so a pause without a resume
     * records nothing.
     */
    private static long sResumeTime;

    public static void setDebug(boolean debug) {
        LogUtil.sDebug = debug;
    }

    public static void setUseHttp(boolean useHttp) {
        sUseHttp = useHttp;
    }

    public static void initSDK(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext();
        WORKER.execute(new BaseInfoTask(sContext));
    }

    /**
     * Initialises lazily from the first context any public call gets; until then this is null and
     * callers return without doing anything.
     */
    private static Context app(Context context) {
        if (sContext == null && context != null) {
            initSDK(context);
        }
        return sContext;
    }

    public static void bindChannel(Context context, String channel) {
        Context app = app(context);
        if (app != null) {
            CommonUtil.putChannelId(app, channel);
            // Also updates the cached field at once, so the next client-data post carries the new
            // channel; a null channel is cached as an empty string.
            UmsContents.baseInfoCache.put(UmsConstants.channelid, channel == null ? "" : channel);
        }
    }

    public static void bindUserIdentifier(Context context, String identifier, String extra) {
        Context app = app(context);
        if (app != null) {
            // Kept in the same preferences file as the stretches; onPause and postClientData send
            // it, with "0" when none is bound.
            prefs(app).edit().putString(KEY_USER, identifier).commit();
        }
    }

    public static void onResume(Context context) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        sResumeTime = System.currentTimeMillis();
        // Refreshes the device fields on the worker thread, behind any gathering still queued.
        WORKER.execute(new RefreshBaseInfoTask(app));
    }

    /** Ends the foreground stretch begun at the last onResume and keeps it. */
    public static void onPause(Context context) {
        Context app = app(context);
        if (app == null || sResumeTime == 0) {
            return;
        }
        long end = System.currentTimeMillis();
        JSONObject page = new JSONObject();
        try {
            page.put("start", sResumeTime);
            page.put("end", end);
            // For example, a resume at 1000 and a pause at 4500 give a duration of 3500 ms.
            page.put("duration", end - sResumeTime);
            page.put("user", prefs(app).getString(KEY_USER, "0"));
        } catch (JSONException e) {
            return;
        }
        // Cleared before storing, so a second pause without a resume adds no duplicate stretch.
        sResumeTime = 0;
        // The read, append and write must run under the lock, or an upload's trim between the read
        // and the write would be lost or undone.
        synchronized (LOCK) {
            JSONArray pages = readPages(app);
            pages.put(page);
            prefs(app).edit().putString(KEY_TRACK, pages.toString()).commit();
        }
        if (sUseHttp) {
            // With sUseHttp on, each pause uploads right away instead of waiting for uploadLog.
            uploadLocalTrackPageInfo(app);
        }
    }

    public static void uploadLog(Context context) {
        uploadLocalTrackPageInfo(context);
    }

    /** The foreground stretches not yet accepted by the server. */
    public static JSONArray getLocalTrackPageInfo(Context context) {
        Context app = app(context);
        synchronized (LOCK) {
            // Parses a new array from preferences on each call, so callers may change it freely.
            return app == null ? new JSONArray() : readPages(app);
        }
    }

    public static void uploadLocalTrackPageInfo(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        // A snapshot: stretches added after this point are not in the post.
        final JSONArray batch = getLocalTrackPageInfo(app);
        if (batch.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put(UmsConstants.deviceid, CommonUtil.getDeviceID(app));
            body.put("pages", batch);
        } catch (JSONException e) {
            return;
        }
        new UmsPostServant(body.toString()).post(URL_TRACK_PAGES, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                synchronized (LOCK) {
                    JSONArray now = readPages(app);
                    JSONArray rest = new JSONArray();
                    // Drops exactly the entries that were sent: e.g. 3 sent while 2 more were
                    // added gives 5 stored, and indexes 3 and 4 are kept.
                    for (int i = batch.length(); i < now.length(); i++) {
                        rest.put(now.opt(i));
                    }
                    prefs(app).edit().putString(KEY_TRACK, rest.toString()).commit();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // On failure the store is left as it is, so the same stretches go out again with
                // the next upload.
                LogUtil.printLog(TAG, "track pages kept: " + error);
            }
        });
    }

    public static void clearLocalTrackPageInfo(Context context) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        synchronized (LOCK) {
            prefs(app).edit().remove(KEY_TRACK).commit();
        }
    }

    /** Posts the device and app fields; they are gathered first when that has not run yet. */
    public static void postClientData(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // Gathers the fields inline on this thread when the cache holds no device id yet.
                if (!UmsContents.baseInfoCache.containsKey(UmsConstants.deviceid)) {
                    new BaseInfoTask(app).run();
                }
                JSONObject body = new JSONObject();
                try {
                    for (Map.Entry<String, String> e : UmsContents.baseInfoCache.entrySet()) {
                        body.put(e.getKey(), e.getValue());
                    }
                    // Put last, so it replaces a cached field of the same name.
                    body.put("user", prefs(app).getString(KEY_USER, "0"));
                } catch (JSONException e) {
                    return;
                }
                new UmsPostServant(body.toString()).post(URL_CLIENT_DATA, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String data, EDataFrom from, Object tag) {
                        LogUtil.printLog(TAG, "client data posted");
                    }
                });
            }
        });
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(FILE_TRACK, Context.MODE_PRIVATE);
    }

    private static JSONArray readPages(Context app) {
        try {
            // A missing value reads as an empty array, and an unparsable one is treated as empty
            // too.
            return new JSONArray(prefs(app).getString(KEY_TRACK, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
