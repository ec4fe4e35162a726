/*
 * Event carrying one boolean, isRefresh, supplied by its only constructor.
 */
package com.calbedor.heycar.events;

public class EventBusListRefresh {
    public boolean isRefresh;

    public EventBusListRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
