package com.calbedor.mainlib.common.helper;

/**
 * Told by RadioHelper when the radio starts or stops playing.
 */
public interface RadioStateChangeListener {
    void onRadioStateChange(boolean isPlaying);
}
