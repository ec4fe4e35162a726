/*
 * Plays the video at getUri() on the surface the VR library hands over, with motion-driven
 * viewing. The surface and the MediaPlayer can come in either order, so whichever arrives second
 * joins them. play() always releases the old player first, so at most one player exists.
 * mPageActive, mPrepared and mPausedByPage together decide whether playback starts when
 * preparation ends or waits for onResume.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.calbedor.mainlib.R;

/**
 * Plays the panorama video of the intent's data (startVideo) in the VR view: busy while it
 * loads, the retry buttons when it fails.
 */
public class AHVRVideoPlayerActivity extends AHVRPlayerActivity {

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    /** Paused because the screen went away: it plays on when the screen comes back. */
    private boolean mPausedByPage;
    /** Whether the screen is in the foreground. */
    private boolean mPageActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both retry buttons share this listener; play() drops any failed player before making a
        // new one.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                play();
            }
        };
        findViewById(R.id.ah_vrplayer_btn_retry1).setOnClickListener(retry);
        findViewById(R.id.ah_vrplayer_btn_retry2).setOnClickListener(retry);
        // This runs before onResume, so mPageActive is still false; if preparation ends first,
        // onPrepared sets mPausedByPage and onResume then starts playback.
        play();
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // The surface is kept so that play() can attach it to a player made later;
                        // the null check covers a surface that arrives before any player.
                        mSurface = surface;
                        if (mPlayer != null) {
                            mPlayer.setSurface(surface);
                        }
                    }
                })
                .build(R.id.gl_view);
    }

    /** Whether the video is playing now. */
    public boolean isPlaying() {
        // The mPrepared check keeps the player from being asked about playback before preparation
        // has finished.
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    private void play() {
        // Freeing the previous player first keeps mPlayer the only live instance and resets the
        // flags that belonged to it.
        release();
        Uri uri = getUri();
        if (uri == null) {
            showError();
            return;
        }
        busy();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                cancelBusy();
                // The screen went to the background while preparing, so playback is deferred and
                // marked for onResume.
                if (mPageActive) {
                    mp.start();
                } else {
                    mPausedByPage = true;
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                cancelBusy();
                showError();
                // Returning true reports the error as handled, so MediaPlayer does not go on to
                // its completion callback.
                return true;
            }
        });
        try {
            player.setDataSource(this, uri);
            player.prepareAsync();
        } catch (Exception e) {
            cancelBusy();
            showError();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Both flags are reset so that a new player does not inherit the previous one's state.
        mPrepared = false;
        mPausedByPage = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPageActive = false;
        // Only a prepared, playing player is paused and marked; a player still preparing is
        // covered by mPageActive in onPrepared.
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausedByPage = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageActive = true;
        if (mPlayer != null && mPausedByPage) {
            mPausedByPage = false;
            mPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }
}
