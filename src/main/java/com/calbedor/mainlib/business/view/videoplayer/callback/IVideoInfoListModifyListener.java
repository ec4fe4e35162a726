package com.calbedor.mainlib.business.view.videoplayer.callback;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.List;

/**
 * Chooses which of a video's definitions is played first.
 */
public interface IVideoInfoListModifyListener {

    /** The index in list of the definition to play. */
    int getVideoIndex(List<VideoInfo> list);
}
