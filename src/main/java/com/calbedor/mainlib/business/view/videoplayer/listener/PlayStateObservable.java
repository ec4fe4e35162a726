/*
 * Fans one player's state events out to many listeners: it is itself an IPlayStateListener, so the
 * player holds it as its single listener and each method forwards the event to every registered
 * observer. Registration ignores null and duplicates.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each play state event on to every registered listener, in the order they registered.
 */
public class PlayStateObservable implements IPlayStateListener {

    /**
     * Copy-on-write, so each event walks a snapshot: a listener that registers or unregisters
     * during dispatch causes no ConcurrentModificationException, and the change applies from the
     * next event.
     */
    private final List<IPlayStateListener> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(IPlayStateListener listener) {
        // Duplicates are found with equals; registering the same listener twice still delivers
        // each event once.
        if (listener != null && !mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    public boolean isRegisterListener(IPlayStateListener listener) {
        return mObservers.contains(listener);
    }

    public void unregisterObserver(IPlayStateListener listener) {
        // Removing a listener that isn't registered does nothing.
        mObservers.remove(listener);
    }

    public void unregisterAll() {
        mObservers.clear();
    }

    @Override
    public void onPlay() {
        // No exception is caught, so a listener that throws stops delivery of this event to the
        // listeners after it; the other methods work the same way.
        for (IPlayStateListener l : mObservers) {
            l.onPlay();
        }
    }

    @Override
    public void onPause() {
        for (IPlayStateListener l : mObservers) {
            l.onPause();
        }
    }

    @Override
    public void onStop() {
        for (IPlayStateListener l : mObservers) {
            l.onStop();
        }
    }

    @Override
    public void playComplete() {
        for (IPlayStateListener l : mObservers) {
            l.playComplete();
        }
    }

    @Override
    public void onAudioFocusLoss() {
        for (IPlayStateListener l : mObservers) {
            l.onAudioFocusLoss();
        }
    }

    @Override
    public void onChangeProgressBarProgress(int progress) {
        for (IPlayStateListener l : mObservers) {
            l.onChangeProgressBarProgress(progress);
        }
    }

    @Override
    public void onChangedScreenSizeBefore(boolean isFullScreen) {
        for (IPlayStateListener l : mObservers) {
            l.onChangedScreenSizeBefore(isFullScreen);
        }
    }

    @Override
    public void onChangedScreenSizeAfter(boolean isFullScreen) {
        for (IPlayStateListener l : mObservers) {
            l.onChangedScreenSizeAfter(isFullScreen);
        }
    }

    @Override
    public void onChangeUiStateType(int uiState) {
        for (IPlayStateListener l : mObservers) {
            l.onChangeUiStateType(uiState);
        }
    }
}
