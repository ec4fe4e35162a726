/*
 * Builds statistics records as JSON objects, appends them to one JSON array in a private
 * preferences file, and posts that array in batches to the events endpoint. Every public call goes
 * through app(), which runs initSDK on first use, so no call has to come first. onPause stamps a
 * save time, and onResume starts a new session when that stamp is missing or too old. Begin calls
 * store a start time under the activity and event id; the matching end call reads it back to add a
 * duration. LOCK guards the stored array and sUploading, so at most one batch is in flight.
 */
package com.calbedor.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsPostServant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The statistics agent: page views (begin/end, with their duration), events (plain, timed and H5),
 * the client's data, the user and the channel. Every record carries the session, the device, the
 * user identifier and the channel. Records are kept in the SDK's preferences and posted through
 * the network core: at once when http reporting is on, otherwise on uploadLog; a posted batch
 * leaves the store only when the server accepts it. A session ends after the app has been in the
 * background for more than SESSION_CONTINUE_MILLIS.
 */
public class UmsAgent {

    static final String TAG = "UMS_Agent";
    public static final String HOST = "https://stats.vendor.example";
    static final String URL_POST_EVENTS = HOST + "/ums/postEvents";
    static final String URL_POST_CLIENT_DATA = HOST + "/ums/postClientData";
    /**
     * Equals 30000 ms. Resumed 31000 ms after the last stamp gives a new session; resumed after
     * 29000 ms keeps the old one.
     */
    static final long SESSION_CONTINUE_MILLIS = 30 * 1000L;

    private static final String FILE_RECORDS = "UMS_Records";
    private static final String KEY_RECORDS = "records";
    /**
     * Every read-modify-write of the stored array happens under this lock, so an append cannot be
     * lost to an upload rewriting the store.
     */
    private static final Object LOCK = new Object();

    private static Context sContext;
    private static boolean sUseHttp;
    private static String sCurPVId = "";
    /**
     * Set when a batch is taken, and cleared on success, failure or cancel; it is read and written
     * under LOCK.
     */
    private static boolean sUploading;

    public static void setDebug(boolean debug) {
        LogUtil.sDebug = debug;
    }

    public static void setUseHttp(boolean useHttp) {
        sUseHttp = useHttp;
    }

    /**
     * A null context leaves sContext unset, so later calls keep trying to initialise through
     * app().
     */
    public static void initSDK(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext();
        // a new start has no batch on its way yet
        sUploading = false;
        if (TextUtils.isEmpty(SharedPrefUtil.getSessionId(sContext))) {
            newSession(sContext);
        }
        LogUtil.printLog(TAG, "initSDK session " + SharedPrefUtil.getSessionId(sContext));
    }

    /**
     * Returns null only while no non-null context has ever been given; every caller returns early
     * in that case.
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
            SharedPrefUtil.putChannelId(app, channel);
        }
    }

    public static void bindUserIdentifier(Context context, String identifier, String extra) {
        Context app = app(context);
        if (app != null) {
            SharedPrefUtil.putUserIdentifer(app, identifier);
        }
    }

    public static String getSessionId(Context context) {
        Context app = app(context);
        return app == null ? "" : SharedPrefUtil.getSessionId(app);
    }

    /** The id of the page view begun last. */
    public static String getCurPVId(Context context) {
        return sCurPVId;
    }

    /** Back in the foreground: a new session when the app was away longer than the limit. */
    public static void onResume(Context context) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long saved = SharedPrefUtil.getSessionSaveTime(app, 0);
        // A stored time of 0 means no stamp exists yet. An empty session id, a missing stamp, or a
        // gap over the limit each start a new session.
        if (TextUtils.isEmpty(SharedPrefUtil.getSessionId(app)) || saved == 0 || now - saved > SESSION_CONTINUE_MILLIS) {
            newSession(app);
        }
        // Stamped even when the session continues, so the next gap is measured from this resume.
        SharedPrefUtil.putSessionSaveTime(app, now);
    }

    public static void onPause(Context context) {
        Context app = app(context);
        if (app != null) {
            SharedPrefUtil.putSessionSaveTime(app, System.currentTimeMillis());
        }
    }

    private static void newSession(Context app) {
        // An MD5 hex of the device id, formatted time and nanoTime. The nanoTime part keeps two
        // sessions made within the same formatted time distinct.
        String session = md5(CommonUtil.getDeviceID(app) + TimeUtil.getSessionFormatTime() + System.nanoTime());
        SharedPrefUtil.putSessionId(app, session);
        SharedPrefUtil.putSessionSaveTime(app, System.currentTimeMillis());
    }

    public static void postEvent(Context context, String eventId, String activity,
            HashMap<String, String> content, HashMap<String, String> params) {
        record(context, "event", eventId, activity, content, params, -1);
    }

    public static void postEventH5(Context context, String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        record(context, "h5", "h5_event", null, null, params, -1);
    }

    /** Starts a page view: keeps its start time (and parameters) until postPVEnd. */
    public static void postPVBegin(Context context, String eventId, String activity,
            HashMap<String, String> content, HashMap<String, String> params) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        // Replaces the current page-view id; every later record carries it until the next begin.
        sCurPVId = UUID.randomUUID().toString();
        HashMap<String, String> saved = new HashMap<String, String>();
        if (params != null) {
            saved.putAll(params);
        }
        // Stored with the parameters so the end record gets this page view's id even if another
        // page view has begun since. recordEnd removes this entry before the rest goes out as
        // params.
        saved.put("pvid#0", sCurPVId);
        SharedPrefUtil.putEventStartTimeMap(app, activity, eventId, TimeUtil.getStandardTime(), saved);
        record(app, "pv_begin", eventId, activity, content, params, -1);
    }

    /** Ends the page view begun with the same ids and records it with its duration. */
    public static void postPVEnd(Context context, String eventId, String activity) {
        recordEnd(context, "pv", eventId, activity);
    }

    public static void postEventBegin(Context context, String eventId, String activity,
            HashMap<String, String> content, HashMap<String, String> params) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        // No record is written here; only postEventEnd writes one, of type event_duration.
        SharedPrefUtil.putEventStartTimeMap(app, activity, eventId, TimeUtil.getStandardTime(), params);
    }

    public static void postEventEnd(Context context, String eventId, String activity) {
        recordEnd(context, "event_duration", eventId, activity);
    }

    private static void recordEnd(Context context, String type, String eventId, String activity) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        HashMap<String, String> saved = SharedPrefUtil.getEventStartTimeMap(app, activity, eventId);
        // recordEnd takes the start time from the "starttime#0" entry of the stored map. If it is
        // missing, the end is logged and dropped, with no record written.
        String start = saved.remove("starttime#0");
        if (TextUtils.isEmpty(start)) {
            LogUtil.printLog(TAG, "end without begin: " + eventId);
            return;
        }
        String pvId = saved.remove("pvid#0");
        long duration;
        try {
            // Start "1000" with now at 4500 gives 3500 ms. An unparsable start counts as 0, and a
            // negative result is raised to 0 below.
            duration = System.currentTimeMillis() - Long.parseLong(start);
        } catch (NumberFormatException e) {
            duration = 0;
        }
        // postEventBegin stores no page-view id, so timed events fall back to the current one.
        record(app, type, eventId, activity, null, saved, Math.max(0, duration), pvId == null ? sCurPVId : pvId);
    }

    private static void record(Context context, String type, String eventId, String activity,
            Map<String, String> content, Map<String, String> params, long duration) {
        // A duration of -1 means none, so the record gets no duration field.
        record(context, type, eventId, activity, content, params, duration, sCurPVId);
    }

    private static void record(Context context, String type, String eventId, String activity,
            Map<String, String> content, Map<String, String> params, long duration, String pvId) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("event_identifier", eventId);
            record.put("activity", activity == null ? "" : activity);
            record.put("time", TimeUtil.getPostFormatTime());
            record.put("session_id", SharedPrefUtil.getSessionId(app));
            record.put("pv_id", pvId);
            record.put("deviceid", CommonUtil.getDeviceID(app));
            record.put("user_identifier", SharedPrefUtil.getUserIdentifier(app));
            record.put("channel", SharedPrefUtil.getChannelId(app));
            // Null maps become empty objects, so content and params are always present in each
            // record.
            record.put("content", content == null ? new JSONObject() : new JSONObject(content));
            record.put("params", params == null ? new JSONObject() : new JSONObject(params));
            if (duration >= 0) {
                record.put("duration", duration);
            }
        } catch (JSONException e) {
            LogUtil.printError(TAG, e.toString());
            return;
        }
        LogUtil.printLog(TAG, "record " + record);
        synchronized (LOCK) {
            // Read, append and write form one step under LOCK, so concurrent records cannot
            // overwrite each other.
            JSONArray records = readRecords(app);
            records.put(record);
            writeRecords(app, records);
        }
        if (sUseHttp) {
            // With http reporting on, each record tries an upload. If a batch is already in
            // flight, the call returns and this record goes with a later batch.
            uploadLog(app);
        }
    }

    /** The records not yet accepted by the server. */
    public static JSONArray getLocalRecords(Context context) {
        Context app = app(context);
        synchronized (LOCK) {
            return app == null ? new JSONArray() : readRecords(app);
        }
    }

    /** Posts the stored records; those the server accepts leave the store. */
    public static void uploadLog(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        final JSONArray batch;
        synchronized (LOCK) {
            // One batch at a time: records added meanwhile go with the next one.
            if (sUploading) {
                // A second caller returns at once while a batch is in flight.
                return;
            }
            batch = readRecords(app);
            if (batch.length() == 0) {
                return;
            }
            // The batch is a snapshot taken under the lock; the post itself runs outside it.
            sUploading = true;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("deviceid", CommonUtil.getDeviceID(app));
            body.put("data", batch);
        } catch (JSONException e) {
            // If the body cannot be built, the flag is cleared so later uploads are not blocked.
            synchronized (LOCK) {
                sUploading = false;
            }
            return;
        }
        new UmsPostServant(body.toString()).post(URL_POST_EVENTS, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                synchronized (LOCK) {
                    JSONArray now = readRecords(app);
                    JSONArray rest = new JSONArray();
                    // Records are only ever appended, so anything added during the post sits after
                    // the batch. With a batch of 5 and 7 stored, indices 5 and 6 are kept.
                    for (int i = batch.length(); i < now.length(); i++) {
                        rest.put(now.opt(i));
                    }
                    writeRecords(app, rest);
                    sUploading = false;
                }
                LogUtil.printLog(TAG, "uploaded " + batch.length() + " records");
                if (sUseHttp) {
                    // Sends any records that arrived during the post without waiting for the next
                    // record.
                    uploadLog(app);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                synchronized (LOCK) {
                    // The store is left as it was, so the next upload resends the same records.
                    sUploading = false;
                }
                LogUtil.printLog(TAG, "upload failed, records kept: " + error);
            }

            @Override
            public void onCancel(Object tag) {
                synchronized (LOCK) {
                    sUploading = false;
                }
            }
        });
    }

    /** Posts the device's and the app's data. */
    public static void postClientData(Context context) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        // If an exception is thrown partway, the fields already put stay in the body and it is
        // still posted.
        JSONObject body = new JSONObject();
        try {
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            body.put("deviceid", CommonUtil.getDeviceID(app));
            body.put("platform", "android");
            body.put("os_version", Build.VERSION.RELEASE);
            body.put("devicename", Build.MANUFACTURER + " " + Build.MODEL);
            body.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
            body.put("channel", SharedPrefUtil.getChannelId(app));
            body.put("user_identifier", SharedPrefUtil.getUserIdentifier(app));
            body.put("session_id", SharedPrefUtil.getSessionId(app));
            body.put("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
            body.put("time", TimeUtil.getPostFormatTime());
        } catch (Exception e) {
            LogUtil.printError(TAG, e.toString());
        }
        new UmsPostServant(body.toString()).post(URL_POST_CLIENT_DATA, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                LogUtil.printLog(TAG, "client data posted");
            }
        });
    }

    private static JSONArray readRecords(Context app) {
        SharedPreferences sp = app.getSharedPreferences(FILE_RECORDS, Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array, and unparsable content is also treated as
            // empty.
            return new JSONArray(sp.getString(KEY_RECORDS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void writeRecords(Context app, JSONArray records) {
        // commit writes synchronously, so the array is saved before LOCK is released.
        app.getSharedPreferences(FILE_RECORDS, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECORDS, records.toString()).commit();
    }

    /**
     * Writes each digest byte as two lowercase hex digits, giving 32 characters; byte -1 becomes
     * 255, then "ff". If MD5 or UTF-8 is unavailable, it falls back to the decimal hashCode.
     */
    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
