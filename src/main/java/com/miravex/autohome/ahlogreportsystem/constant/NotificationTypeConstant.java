/*
 * Defines the notification type codes that DataControlCenter's run loop dispatches on, as
 * consecutive offsets from a private base.
 */
package com.miravex.autohome.ahlogreportsystem.constant;

/**
 * Notification Concrete Type
 * 
 * 
 * 
 */
public class NotificationTypeConstant {

    /**
     * The offsets from this base give the codes 225 through 228.
     */
    private static final int QUEUE_NOTIFICATION_BASE = 224;

    public static final int INFALLIBLE_QUEUE_ADD_DATA_TYPE = QUEUE_NOTIFICATION_BASE + 1;

    public static final int SQL_DELET_DATA_TYPE = QUEUE_NOTIFICATION_BASE + 2;

    public static final int SQL_UPDATE_STATUS_TYPE = QUEUE_NOTIFICATION_BASE + 3;

    public static final int USR_INSERT_DB_TYPE = QUEUE_NOTIFICATION_BASE + 4;

}
