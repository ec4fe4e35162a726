package com.miravex.autohome.ahlogreportsystem.utils;

/**
 * A notice to the control centre: who sent it, its object, and its kind (NotificationTypeConstant).
 */
public class ArgPack {

    public final Object sender;
    public final Object obj;
    public final int type;

    public ArgPack(Object sender, Object obj, int type) {
        this.sender = sender;
        this.obj = obj;
        this.type = type;
    }
}
