/*
 * request posts onStart and, by read policy, either sends at once or reads the cache on a worker
 * thread first. sendNet runs the start interceptor, builds the OkHttp request and enqueues it. A
 * failure may trigger one retry through mayRetry and the retry interceptor, then goes to
 * netFailed, which may fall back to the cache. A 2xx body goes through handleNetBody (check,
 * parse, cache write) to deliver. Results reach the listener only through main-thread posts that
 * check mCanceled when they run. request overwrites mUrl, the listener and mCanceled, so a new
 * getData on the same instance replaces the fields of the earlier request.
 */
package com.calbedor.net.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.AntiHijackConfigs;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of every servant: sends one request (GET, or POST with form params, a JSON body or file
 * parts), checks the body (getDataChecker), parses it (parseDataMakeCache / parseData), writes and
 * reads the cache as getReadPolicy asks, and hands the entity or an AHError to the
 * ResponseListener on the main thread.
 *
 * The system property api.base (e.g. http://127.0.0.1:8089) sends every request to that server,
 * keeping path and query, with the original host in the X-Original-Host header.
 */
public abstract class AHBaseServant<T> {

    /**
     * Tag for the debug log and for the business-error warning.
     */
    private static final String TAG = "AHBaseServant";

    /** 0 in getMethod: GET. */
    public static final int METHOD_GET = 0;
    /** 1 in getMethod: POST. */
    public static final int METHOD_POST = 1;

    /**
     * Unbounded cached pool, used only for the cache reads of the cache-first policies; a network
     * send that follows starts from that same worker thread.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    /** How a request uses the cache under getCacheKey. */
    public enum ReadCachePolicy {
        /** Network only. */
        ReadNetOnly,
        /** Cache only; a missing entry is a failure from the cache. */
        ReadCacheOnly,
        /** The cached entity first (if any), then the network's. */
        ReadCacheAndNet,
        /** The cache; the network only when the cache has nothing. */
        ReadCacheIfFailThenNet,
        /** The network; the cache only when the network fails. */
        NetIfFailThenReadCache
    }

    /** A parsed entity and whether its body goes into the cache. */
    public class ParseResult<E> {
        public E data;
        public boolean isAddToCache;

        public ParseResult(E data, boolean isAddToCache) {
            this.data = data;
            this.isAddToCache = isAddToCache;
        }

        public E getT() {
            return data;
        }
    }

    private ResponseListener<T> mResponseListener;
    private Object mTag;
    private String mUrl;
    private String mCacheKey;
    private ReadCachePolicy mReadCachePolicy;
    private boolean mRetryPolicyEnable = true;
    private StartInterceptor mStartInterceptor;
    private RetryInterceptor mRetryInterceptor;
    /**
     * Volatile because cancel runs on the caller's thread, while the worker, OkHttp's threads and
     * the main-thread posts read it.
     */
    private volatile boolean mCanceled;
    /**
     * The call last enqueued by sendNet; a retry replaces it, so cancel reaches the call currently
     * running.
     */
    private volatile Call mCall;
    private int mMethod = METHOD_GET;
    /**
     * A value of 0 or less here and in the next two fields means the getSocketTimeOut seconds are
     * used instead (see millis).
     */
    private int mConnectTimeoutMillis;
    private int mReadTimeoutMillis;
    private int mWriteTimeoutMillis;
    private boolean mReverseProxyEnable;
    private boolean mAntiHijackEnable = true;
    private boolean mReportBusinessError = true;
    private long mCacheTimeSecond = -1;

    // ------------------------------------------------------------------ what subclasses override

    /** The entity for a body; servants override this or parseDataMakeCache. */
    public T parseData(String data) throws Exception {
        // Returning null delivers a null entity, not a failure.
        return null;
    }

    /**
     * The entity and whether to cache the body. By default the body is cached whenever the read
     * policy uses the cache.
     */
    public ParseResult<T> parseDataMakeCache(String data) throws Exception {
        ReadCachePolicy policy = getReadPolicy();
        // For example, ReadCacheAndNet gives true, while ReadNetOnly or no policy gives false. A
        // parse exception propagates to the caller, which turns it into a parse error or a cache
        // miss.
        return new ParseResult<T>(parseData(data), policy != null && policy != ReadCachePolicy.ReadNetOnly);
    }

    /** Called with the body before the check and the parse. */
    public void beforParseData(String data) throws Exception {
    }

    /** Called on the main thread just before the listener gets the entity. */
    public void beforeOnReceiveData() {
    }

    /** Called on the main thread just after the listener got the entity. */
    public void afterOnReceiveData() {
    }

    /** The module this servant belongs to, for statistics; none by default. */
    protected String parseModule() {
        return null;
    }

    /** METHOD_GET (0) or METHOD_POST (1); GET unless set. */
    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public Map<String, FilePart> getPostParts() {
        return null;
    }

    public String getPostJson() {
        return null;
    }

    public String getPostParamEncoding() {
        return "UTF-8";
    }

    /** Connect, read and write time-out, in seconds, where no time-out in milliseconds is set. */
    public int getSocketTimeOut() {
        // For example, 20 becomes 20000 ms for each time-out whose millis setter was left at 0.
        return 20;
    }

    public void setConnectTimeoutMillis(int millis) {
        mConnectTimeoutMillis = millis;
    }

    public void setReadTimeoutMillis(int millis) {
        mReadTimeoutMillis = millis;
    }

    public void setWriteTimeoutMillis(int millis) {
        mWriteTimeoutMillis = millis;
    }

    public boolean isAntiHijackEnable() {
        return mAntiHijackEnable;
    }

    public void setAntiHijackEnable(boolean enable) {
        mAntiHijackEnable = enable;
    }

    public boolean isReverseProxyEnable() {
        return mReverseProxyEnable;
    }

    public void setReverseProxyEnable(boolean enable) {
        mReverseProxyEnable = enable;
    }

    /** Host names are resolved by the system resolver; there is no HTTP DNS to switch on. */
    public void setHttpDNSEnable(boolean enable) {
    }

    /** Whether a body that fails its check is written to the log (on by default). */
    public void setReportBusinessError(boolean report) {
        mReportBusinessError = report;
    }

    /** How long a body written to the cache stays valid, in seconds; -1 (the default) for no limit. */
    public void setCacheTimeSecond(long seconds) {
        mCacheTimeSecond = seconds;
    }

    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    public void setReadCachePolicy(ReadCachePolicy policy) {
        mReadCachePolicy = policy;
    }

    /** The cache key: the one set, else the request URL. */
    public String getCacheKey() {
        // With no key set, requests to the same URL share one cache entry; before the first
        // getData the URL is null, so there is no key and the cache is neither read nor written.
        return mCacheKey != null ? mCacheKey : mUrl;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /**
     * The check a body must pass before it is parsed. By default a JSON body whose "returncode"
     * is not 0 fails with that code and its "message"; other bodies pass.
     */
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                JSONObject json;
                try {
                    json = new JSONObject(data);
                } catch (Exception notJson) {
                    // A body that is not a JSON object, such as plain text or a JSON array, passes
                    // the check and reaches the parser.
                    return new CheckerResult(true, 0, null);
                }
                // A missing returncode counts as 0. For example, {"returncode":5,"message":"x"}
                // fails with code 5 and message "x".
                int returncode = json.optInt("returncode", 0);
                if (returncode == 0) {
                    return new CheckerResult(true, 0, null);
                }
                return new CheckerResult(false, returncode, json.optString("message"));
            }
        };
    }

    public StartInterceptor getStartInterceptor() {
        return mStartInterceptor;
    }

    public void setStartInterceptor(StartInterceptor startInterceptor) {
        mStartInterceptor = startInterceptor;
    }

    public RetryInterceptor getRetryInterceptor() {
        return mRetryInterceptor;
    }

    public void setRetryInterceptor(RetryInterceptor retryInterceptor) {
        mRetryInterceptor = retryInterceptor;
    }

    /** Whether a request that gets no answer may be sent once more (anti-hijack retry). */
    public void setRetryPolicyEnable(boolean enable) {
        mRetryPolicyEnable = enable;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setResponseListener(ResponseListener<T> listener) {
        mResponseListener = listener;
    }

    /** Drops the request under way; its listener hears onCancel and nothing more. */
    public void cancel() {
        // Set first, so that callbacks already running or already posted see the flag and drop
        // their results.
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
        // onCancel is posted even when no request was under way. deliver and fail check the flag
        // when they run, so results posted before the cancel are dropped too.
        final ResponseListener<T> listener = mResponseListener;
        final Object tag = mTag;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(tag);
                }
            });
        }
    }

    // ------------------------------------------------------------------ sending

    public void getData(String url, ResponseListener<T> responseListener) {
        // Uses the factory's default queue.
        request(url, responseListener, AHReqQueueFactory.getRequestQueue());
    }

    public void getData(String url, ResponseListener<T> responseListener, AHRequestQueue requestQueue) {
        request(url, responseListener, requestQueue == null ? AHReqQueueFactory.getRequestQueue() : requestQueue);
    }

    private void request(String url, ResponseListener<T> listener, final AHRequestQueue queue) {
        mUrl = url;
        mResponseListener = listener;
        // Cleared so that an instance cancelled earlier can be used again.
        mCanceled = false;
        final ResponseListener<T> target = listener;
        if (target != null) {
            final Object tag = mTag;
            // Posted before any result is posted, and the main looper runs posts in order, so
            // onStart comes before data or failure.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onStart(tag);
                }
            });
        }
        // No policy means network only.
        final ReadCachePolicy policy = getReadPolicy() == null ? ReadCachePolicy.ReadNetOnly : getReadPolicy();
        // These two policies go to the network at once; sendNet runs on the calling thread up to
        // enqueue.
        if (policy == ReadCachePolicy.ReadNetOnly || policy == ReadCachePolicy.NetIfFailThenReadCache) {
            sendNet(url, queue, target, policy, false);
            return;
        }
        final String key = getCacheKey();
        // The cache read runs on the worker, so the database is never touched on the calling
        // thread.
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                boolean hit = deliverCache(key, target);
                // ReadCacheOnly ends here. ReadCacheAndNet always goes on to the network after the
                // cache, so a hit gives two deliveries, FromCache then FromNet.
                // ReadCacheIfFailThenNet goes on only after a miss.
                if (policy == ReadCachePolicy.ReadCacheOnly) {
                    if (!hit) {
                        fail(target, new AHError(-1, "no cache for " + key, EErrorType.NET_UNKNOWN_ERROR,
                                EErrorFrom.CACHE_ERROR));
                    }
                } else if (policy == ReadCachePolicy.ReadCacheAndNet || !hit) {
                    sendNet(mUrl, queue, target, policy, false);
                }
            }
        });
    }

    /** Parses and delivers the cached body under key; false when there is none or it fails. */
    private boolean deliverCache(String key, ResponseListener<T> target) {
        String cached;
        try {
            // A cache error, such as a database exception, counts as a miss.
            cached = key == null ? null : AHCache.readCache(key);
        } catch (RuntimeException e) {
            cached = null;
        }
        // An empty string counts as no cache.
        if (cached == null || cached.length() == 0) {
            return false;
        }
        try {
            // A cached body skips beforParseData and the data checker, and its isAddToCache flag
            // is ignored.
            ParseResult<T> result = parseDataMakeCache(cached);
            deliver(target, result == null ? null : result.data, EDataFrom.FromCache, null);
            return true;
        } catch (Exception e) {
            // A body that no longer parses counts as a miss, so the network or the failure path
            // takes over.
            return false;
        }
    }

    private void sendNet(final String url, final AHRequestQueue queue, final ResponseListener<T> target,
                         final ReadCachePolicy policy, final boolean isRetry) {
        // A cancel before the send, or before a retry, stops here with no further callbacks.
        if (mCanceled) {
            return;
        }
        String sendUrl = url;
        // The start interceptor runs only on the first send; a retry goes through the retry
        // interceptor instead.
        if (!isRetry && mStartInterceptor != null) {
            InterceptRequest intercepted = mStartInterceptor.intercept(new InterceptRequest(url, true));
            // A null or cancelled result drops the request silently: the listener has had onStart
            // but gets neither data nor failure.
            if (intercepted == null || intercepted.isCancled()) {
                return;
            }
            sendUrl = intercepted.getUrl();
        }
        Request request;
        try {
            // Any exception while building, such as a malformed URL or an unknown post encoding,
            // becomes a failure rather than being thrown.
            request = buildRequest(sendUrl);
        } catch (Exception e) {
            fail(target, new AHError(-1, String.valueOf(e.getMessage()), EErrorType.NET_UNKNOWN_ERROR,
                    EErrorFrom.NET_ERROR));
            return;
        }
        log("request " + request.method() + " " + sendUrl);
        final String sentUrl = sendUrl;
        int seconds = getSocketTimeOut();
        // For example, with the read time-out set to 5000 and the others left at 0, the call uses
        // connect 20000, read 5000 and write 20000 ms.
        Call call = queue.newCall(request, millis(mConnectTimeoutMillis, seconds), millis(mReadTimeoutMillis, seconds),
                millis(mWriteTimeoutMillis, seconds));
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call as a failure; that report is dropped here.
                if (mCanceled || call.isCanceled()) {
                    return;
                }
                // At most one retry: the retried send passes isRetry true, so its own failure goes
                // straight to netFailed.
                if (!isRetry && mayRetry()) {
                    InterceptRequest retry = new InterceptRequest(sentUrl, true);
                    if (mRetryInterceptor != null) {
                        retry = mRetryInterceptor.intercept(retry);
                    }
                    // A null or cancelled retry request falls through to the normal failure.
                    if (retry != null && !retry.isCancled()) {
                        sendNet(retry.getUrl(), queue, target, policy, true);
                        return;
                    }
                }
                // Socket time-outs are InterruptedIOException subclasses, so they map to the
                // time-out type; any other I/O error maps to the network type.
                AHError error = new AHError(-1, String.valueOf(e.getMessage()),
                        e instanceof InterruptedIOException ? EErrorType.NET_NATIVE_TIMEOUT_ERROR
                                : EErrorType.NET_NATIVE_NETWORK_ERROR, EErrorFrom.NET_ERROR);
                netFailed(target, policy, error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                int code = response.code();
                // Headers are copied before the response is closed. A repeated header name keeps
                // only the value that response.header returns, which is the last one.
                Map<String, String> headers = new LinkedHashMap<String, String>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                try {
                    // string() reads the whole body, and the finally block closes the response on
                    // both paths.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    if (!mCanceled) {
                        netFailed(target, policy, new AHError(-1, String.valueOf(e.getMessage()),
                                e instanceof InterruptedIOException ? EErrorType.NET_NATIVE_TIMEOUT_ERROR
                                        : EErrorType.NET_NATIVE_NETWORK_ERROR, EErrorFrom.NET_ERROR));
                    }
                    return;
                } finally {
                    response.close();
                }
                log("response " + code + " " + sentUrl);
                // A cancel during the body read drops the result.
                if (mCanceled) {
                    return;
                }
                // Any status outside 2xx is a server failure carrying that code, so 404 becomes
                // code 404 with "HTTP 404". It is never retried, because retry happens only in
                // onFailure.
                if (code < 200 || code >= 300) {
                    netFailed(target, policy, new AHError(code, "HTTP " + code, EErrorType.NET_SERVER_ERROR,
                            EErrorFrom.NET_ERROR));
                    return;
                }
                // Runs on OkHttp's callback thread, so parsing and the cache write stay off the
                // main thread.
                handleNetBody(body, headers, target, policy);
            }
        });
    }

    private static int millis(int millis, int fallbackSeconds) {
        // Positive millis win; otherwise the seconds are multiplied by 1000.
        return millis > 0 ? millis : fallbackSeconds * 1000;
    }

    private boolean mayRetry() {
        // All four switches must be on, and each of their fields starts as true.
        return mRetryPolicyEnable && isAntiHijackEnable() && AHNetConfigs.getInstance().isAntiHijackEnable()
                && AntiHijackConfigs.getInstance().isEnableAntiHijack();
    }

    private void netFailed(ResponseListener<T> target, ReadCachePolicy policy, AHError error) {
        // Only NetIfFailThenReadCache falls back to the cache. A hit replaces the error, so the
        // listener gets FromCache data and no failure.
        if (policy == ReadCachePolicy.NetIfFailThenReadCache && deliverCache(getCacheKey(), target)) {
            return;
        }
        fail(target, error);
    }

    private void handleNetBody(String body, Map<String, String> headers, ResponseListener<T> target,
                               ReadCachePolicy policy) {
        ParseResult<T> result;
        try {
            // beforParseData, the checker and the parser all see the raw body; an exception from
            // any of them becomes a parse error.
            beforParseData(body);
            IDataChecker checker = getDataChecker();
            CheckerResult check = checker == null ? null : checker.checkData(body);
            // A failed check is reported as a server error with the checker's code and message,
            // and it can still fall back to the cache.
            if (check != null && !check.isSuccess) {
                if (mReportBusinessError) {
                    Log.w(TAG, "business error " + check.errorCode + " " + check.errorMsg + " from " + mUrl);
                }
                netFailed(target, policy, new AHError(check.errorCode, check.errorMsg, EErrorType.NET_SERVER_ERROR,
                        EErrorFrom.NET_ERROR));
                return;
            }
            result = parseDataMakeCache(body);
        } catch (Exception e) {
            // An ApiException keeps its own code; any other exception gets -1.
            int code = e instanceof ApiException ? ((ApiException) e).getCode() : -1;
            netFailed(target, policy, new AHError(code, String.valueOf(e.getMessage()), EErrorType.NET_PARSE_ERROR,
                    EErrorFrom.NET_ERROR));
            return;
        }
        // Only the network path writes the cache, and only after a passed check and a parse that
        // asks for caching. A failed write is logged and delivery goes on.
        if (result != null && result.isAddToCache && getCacheKey() != null) {
            try {
                // Stored with mCacheTimeSecond as its expiry; for example, 60 makes
                // AHNetDBManager.read return null once more than 60 s have passed.
                AHCache.writeCache(getCacheKey(), body, mCacheTimeSecond);
            } catch (RuntimeException e) {
                log("cache write failed: " + e);
            }
        }
        deliver(target, result == null ? null : result.data, EDataFrom.FromNet, headers);
    }

    private Request buildRequest(String url) throws IOException {
        HttpUrl original = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        // Read on every build, so setting the property takes effect from the next request on.
        String base = System.getProperty("api.base");
        if (base != null && base.length() > 0) {
            HttpUrl to = HttpUrl.get(base);
            builder.url(original.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build());
            builder.header("X-Original-Host", original.host());
        } else {
            builder.url(original);
        }
        Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null key or value are skipped. header() replaces an existing
                // value, so a servant header with the same name overrides X-Original-Host.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        // Any method value other than METHOD_POST sends a GET.
        if (getMethod() == METHOD_POST) {
            builder.post(buildBody());
        }
        return builder.build();
    }

    private RequestBody buildBody() throws IOException {
        Map<String, String> params = getPostParams();
        Map<String, FilePart> parts = getPostParts();
        // File parts take precedence: if there are any, the body is multipart, the params become
        // text fields and getPostJson is ignored.
        if (parts != null && !parts.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            for (Map.Entry<String, FilePart> part : parts.entrySet()) {
                FilePart file = part.getValue();
                // OkHttp reads the file when it writes the body, not at this point.
                multipart.addFormDataPart(part.getKey(), file.fileName,
                        RequestBody.create(MediaType.parse(file.mimeType), new File(file.filePath)));
            }
            return multipart.build();
        }
        String json = getPostJson();
        // A JSON body wins over the form params, which are then not sent.
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }
        String encoding = getPostParamEncoding() == null ? "UTF-8" : getPostParamEncoding();
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null keys are dropped and null values are sent empty, in map order; for example,
                // {a=1, b=null} gives "a=1&b=".
                if (param.getKey() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // An unknown encoding makes URLEncoder throw UnsupportedEncodingException, which
                // sendNet turns into a failure.
                form.append(URLEncoder.encode(param.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), encoding));
            }
        }
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + encoding),
                form.toString());
    }

    // ------------------------------------------------------------------ delivery on the main thread

    private void deliver(final ResponseListener<T> target, final T data, final EDataFrom from,
                         final Map<String, String> headers) {
        // The cancel check happens when the post runs, so a cancel made after posting still drops
        // the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled || target == null) {
                    return;
                }
                beforeOnReceiveData();
                // Both overloads are called each time; the second also gets the response headers,
                // which are null for cached data.
                target.onReceiveData(data, from, mTag);
                target.onReceiveData(data, from, headers, mTag);
                afterOnReceiveData();
            }
        });
    }

    private void fail(final ResponseListener<T> target, final AHError error) {
        // Logged on the calling thread, even when a later cancel drops the post.
        log("failure " + error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled || target == null) {
                    return;
                }
                target.onFailure(error, mTag);
            }
        });
    }

    private static void log(String message) {
        // Logs only when the debug or the runtime log is switched on in AHNetConfigs.
        if (AHNetConfigs.getInstance().isLogEnable()) {
            Log.d(TAG, message);
        }
    }
}
