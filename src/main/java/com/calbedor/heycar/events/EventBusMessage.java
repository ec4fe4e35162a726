/*
 * A one-field message posted on EventBus; type reads 0 until set.
 */
package com.calbedor.heycar.events;

/**
 * EventBus 消息：type 区分登录、资料修改、消息未读数等刷新
 */
public class EventBusMessage {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
