/*
 * Fans out messages from RN cards to registered observers. An observer gets a message only when
 * its getEvent() equals the message tag, and several observers may share one tag and each receive
 * it.
 */
package com.calbedor.main.article.react.conmunication;

import android.os.Bundle;

import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RN 卡片发给 Native 的消息入口，把每条消息交给事件名相同的 EventR2NMessager
 */
public class RootR2NMessager implements AHRToNMessager {

    private final transient CopyOnWriteArrayList<EventR2NMessager> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(EventR2NMessager item) {
        // Null and an observer already in the list are skipped, so an observer is called at most
        // once per message.
        if (item != null && !mObservers.contains(item)) {
            mObservers.add(item);
        }
    }

    public void unregisterObserver(EventR2NMessager item) {
        mObservers.remove(item);
    }

    @Override
    public void onReceivedRNMessage(String messageTag, Bundle message, Bundle attr) {
        // The copy-on-write list lets observers register or unregister during delivery; the loop
        // walks the snapshot taken when it started.
        for (EventR2NMessager observer : mObservers) {
            // A null tag reaches no observer.
            if (messageTag != null && messageTag.equals(observer.getEvent())) {
                observer.onReceivedRNMessage(messageTag, message, attr);
            }
        }
    }
}
