package com.calbedor.mainlib.business.view.videoplayer.callback;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.List;

/**
 * The answer of a video's play data request: its definitions with their play URLs, or an error.
 */
public interface IRequestPlayDataCallback {

    void onSuccess(List<VideoInfo> videoInfos);

    void onError(String msg);
}
