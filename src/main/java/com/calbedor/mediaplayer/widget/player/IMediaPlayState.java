/*
 * Integer codes for a player's life cycle, from error (-1) and idle (0) through preparing and
 * playing to completed (5).
 */
package com.calbedor.mediaplayer.widget.player;

/**
 * The states of a player.
 */
public interface IMediaPlayState {
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;
}
