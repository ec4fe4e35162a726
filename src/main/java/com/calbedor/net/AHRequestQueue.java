package com.calbedor.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A queue of requests sharing one OkHttp client; requests are sent on OkHttp's threads and can be
 * cancelled together by the queue's tag.
 */
public class AHRequestQueue {

    private static OkHttpClient sBaseClient;

    private final String mTag;

    public AHRequestQueue(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    private static synchronized OkHttpClient baseClient() {
        if (sBaseClient == null) {
            sBaseClient = new OkHttpClient();
        }
        return sBaseClient;
    }

    /** A call for the request with the servant's time-outs in milliseconds, tagged with this queue. */
    public Call newCall(Request request, int connectMillis, int readMillis, int writeMillis) {
        OkHttpClient client = baseClient().newBuilder()
                .connectTimeout(connectMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(writeMillis, TimeUnit.MILLISECONDS)
                .build();
        return client.newCall(request.newBuilder().tag(mTag).build());
    }

    public void cancelAll() {
        for (Call call : baseClient().dispatcher().queuedCalls()) {
            if (mTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : baseClient().dispatcher().runningCalls()) {
            if (mTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
