package com.calbedor.mediaplayer.widget;

import android.media.AudioManager;

/**
 * How a player asks for the audio focus: the stream, the focus wanted and who hears its changes.
 */
public interface IAudioFocusPolicy {

    int getDurationHint();

    int getStreamType();

    AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener();
}
