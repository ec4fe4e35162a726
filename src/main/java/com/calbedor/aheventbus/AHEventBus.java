package com.calbedor.aheventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's bus: its default instance is the one the screens register their @Subscribe methods on.
 */
public class AHEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
