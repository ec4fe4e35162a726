/*
 * Loads the club profile of one member over a plain HttpClient GET. getData(int, listener) stores
 * the listener, builds a signed URL for the member and calls getClubUserShow, which runs the
 * request on a fresh single-thread executor. The worker writes the parsed result into mNetModel,
 * and sendHandlerMessage then posts a task through mHandler that chooses onReceiveData or
 * onFailure from that field. The listener and the model are instance fields shared by the worker
 * and the handler task, so a second call made before the first has posted replaces both.
 */
package com.calbedor.heycar.servant;

import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.ClubUserShowEntity;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * This servant does not use the base getData path. It runs its own GET on a background thread and
 * reports the parsed model, or a failure when none was parsed.
 */
public class GetClubUserShowServant extends HCBaseServant<ClubUserShowEntity> {
    private ResponseListener<ClubUserShowEntity> mResponseListener;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * servant, so that thread must have a Looper.
     */
    private Handler mHandler = new Handler();
    private ClubUserShowEntity mNetModel;

    public void getData(int memberid, ResponseListener<ClubUserShowEntity> responseListener) {
        // Kept in a field because the callback is posted later, from the finally block of the
        // worker thread.
        mResponseListener = responseListener;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
        addCommonParamsWithTimeStampAndSign(params);
        URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_CLUB_USER_SHOW);
        getClubUserShow(mFormatter.getFormatUrl());
    }

    @Override
    public ClubUserShowEntity parseData(String jsonTxt) throws JSONException {
        ClubUserShowEntity netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<ClubUserShowEntity>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    // 在后台线程请求，结果通过 Handler 回到创建线程
    private void getClubUserShow(final String url) {
        // Cleared first so that a model left over from an earlier request is never reported as the
        // result of this one.
        mNetModel = null;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient httpCilent = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                // As in the network core: with api.base set the request goes to that server,
                // keeping path and query, with the original host in X-Original-Host.
                String base = System.getProperty("api.base");
                if (base != null && base.length() > 0) {
                    HttpUrl original = HttpUrl.get(url);
                    HttpUrl to = HttpUrl.get(base);
                    // Only the scheme, host and port come from the base; when the base names no
                    // port, HttpUrl uses the default port of its scheme.
                    httpGet = new HttpGet(original.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString());
                    httpGet.setHeader("X-Original-Host", original.host());
                }
                try {
                    HttpResponse httpResponse = httpCilent.execute(httpGet);
                    if (httpResponse != null) {
                        // Only a status of 200 with a non-empty body reaches parseData.
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            String srtResult = EntityUtils.toString(httpResponse.getEntity());
                            if (!TextUtils.isEmpty(srtResult)) {
                                try {
                                    mNetModel = parseData(srtResult);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a success and after an IOException alike, so in both cases the
                    // connections are released and the callback is posted.
                    httpCilent.getConnectionManager().shutdown();
                    sendHandlerMessage();
                }
            }
        });
        // shutdown does not cancel the queued task: the task runs to completion, and then the
        // thread exits.
        executor.shutdown();
    }

    private void sendHandlerMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A network error, another status, an empty body or a parse error leaves no model:
                // the listener hears onFailure then.
                if (mResponseListener != null && mNetModel != null) {
                    // This servant passes null for the second and third arguments.
                    mResponseListener.onReceiveData(mNetModel, null, null);
                } else if (mResponseListener != null) {
                    mResponseListener.onFailure(new AHError(), null);
                }
            }
        });
    }
}
