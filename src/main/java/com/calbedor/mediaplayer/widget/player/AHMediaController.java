/*
 * Wraps one Android MediaPlayer at a time behind IMediaController. open discards the current
 * player, builds a new one with the remembered loop, mute and surface settings, and prepares it
 * asynchronously. Each MediaPlayer callback first checks that it came from the current player
 * before telling the listener. Playback calls do nothing until onPrepared has set mPrepared.
 */
package com.calbedor.mediaplayer.widget.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;

/**
 * Plays a video with Android's MediaPlayer. A new player is made for each video opened; it is
 * released with the next open or release.
 */
public class AHMediaController implements IMediaController {

    private MediaPlayer mPlayer;
    private Listener mListener;
    private Surface mSurface;
    private boolean mLooping;
    private boolean mMute;
    /**
     * True only between onPrepared of the current player and its release or the next open; it
     * guards every call that MediaPlayer allows only once prepared.
     */
    private boolean mPrepared;

    /**
     * Registering here lets AHGlobalMediaControllerHelper release this controller along with all
     * the others.
     */
    public AHMediaController() {
        AHGlobalMediaControllerHelper.add(this);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void open(String url) {
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mPrepared = false;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Settings made before open are kept in fields and applied to each new player here.
        player.setLooping(mLooping);
        if (mMute) {
            player.setVolume(0f, 0f);
        }
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player replaced by a later open may still deliver callbacks, and comparing it
                // with mPlayer drops them.
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                if (mListener != null) {
                    mListener.onPrepared(mp.getDuration());
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer || mListener == null) {
                    // Returning false tells MediaPlayer the event was not handled; any other info
                    // code from the current player returns true.
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mListener.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mListener.onBufferingEnd();
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onSeekComplete();
                }
            }
        });
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and the onPrepared listener above fires later.
            player.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        // Checking isPlaying avoids pausing a player that has not been started.
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void seekTo(int positionMs) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(positionMs);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before preparation instead of asking MediaPlayer while it is in a state that
        // does not allow the call.
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            // Unmuting restores full volume 1 on both channels, not any earlier level.
            float volume = mute ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // The field is cleared before release, so no later call or callback can reach the
            // released player.
            MediaPlayer player = mPlayer;
            mPlayer = null;
            mPrepared = false;
            player.release();
        }
    }

    @Override
    public void release() {
        releasePlayer();
    }
}
