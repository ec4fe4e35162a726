/*
 * Requests a video's definitions by its vid. startVideoServant cancels any pending request, builds
 * the query from the vid and the anti-leech flag of the media set through setMediaInfo, and keeps
 * the new servant as the current one. A reply from a servant that is no longer current is dropped.
 * Otherwise the definitions list or an error message goes to the callback. setMediaInfo has to
 * come before the request for the anti-leech flag to be sent.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.net.Uri;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

/**
 * The player's data: the video it is given, and the request for a video's definitions and play
 * URLs by its vid ({"returncode":0,"result":{"mid":..,"img":..,"copieslist":[{quality,desp,playurl}]}}).
 */
public class AHVideoBizViewModelImpl implements AHVideoBizViewContract.AHVideoBizViewModel {

    static final String PLAY_INFO_URL = "https://p-vp.video-app.example/api/video/playinfo";

    private MediaInfo mMediaInfo;
    private PlayInfoServant mServant;

    @Override
    public void startVideoServant(String uuid, final IRequestPlayDataCallback videoBizCallback) {
        cancelVideoServant();
        final PlayInfoServant servant = new PlayInfoServant();
        mServant = servant;
        // Vid "abc" with anti-leech media gives the query vid=abc&antileech=1; a null vid sends an
        // empty vid, and missing media info sends 0.
        String url = Uri.parse(PLAY_INFO_URL).buildUpon().appendQueryParameter("vid", uuid == null ? "" : uuid)
                .appendQueryParameter("antileech", mMediaInfo != null && mMediaInfo.isAntiLeech() ? "1" : "0")
                .build().toString();
        servant.getData(url, new ResponseListener<VideoBizViewData>() {
            @Override
            public void onReceiveData(VideoBizViewData data, EDataFrom from, Object tag) {
                // Drops the answer of a request that a later start or cancel has replaced.
                if (servant != mServant) {
                    return;
                }
                // Cleared before the callback runs, so a later cancelVideoServant does not cancel
                // a request that has already finished.
                mServant = null;
                // Null data, a missing list and an empty list are all reported as "no play data".
                if (data == null || data.getCopieslist() == null || data.getCopieslist().isEmpty()) {
                    videoBizCallback.onError("no play data");
                } else {
                    videoBizCallback.onSuccess(data.getCopieslist());
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (servant != mServant) {
                    return;
                }
                mServant = null;
                // A null error gives an empty message.
                videoBizCallback.onError(error == null ? "" : error.errorMsg);
            }
        });
    }

    @Override
    public void cancelVideoServant() {
        if (mServant != null) {
            mServant.cancel();
            mServant = null;
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    private static class PlayInfoServant extends AHBaseServant<VideoBizViewData> {
        @Override
        public VideoBizViewData parseData(String data) throws Exception {
            JSONObject json = new JSONObject(data);
            // A returncode other than 0, or a missing one (read as -1), yields null data.
            if (json.optInt("returncode", -1) != 0) {
                return null;
            }
            return VideoBizViewData.parseJson(json.optJSONObject("result"));
        }
    }
}
