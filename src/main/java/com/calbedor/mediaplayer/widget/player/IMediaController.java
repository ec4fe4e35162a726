package com.calbedor.mediaplayer.widget.player;

import android.view.Surface;

/**
 * Plays one video at a time: opens a URL, starts, pauses, seeks and releases, and tells its
 * listener what happens.
 */
public interface IMediaController {

    /** What happens to the video being played. */
    interface Listener {
        void onPrepared(int durationMs);

        void onCompletion();

        /** Returns nothing: the player is unusable after an error until opened again. */
        void onError(int what, int extra);

        void onBufferingStart();

        void onBufferingEnd();

        void onBufferingUpdate(int percent);

        void onSeekComplete();
    }

    void setListener(Listener listener);

    void open(String url);

    void start();

    void pause();

    void seekTo(int positionMs);

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setMute(boolean mute);

    void setSurface(Surface surface);

    void release();
}
