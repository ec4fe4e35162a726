package com.calbedor.mainlib.common.user;

/**
 * Unread count of one message type.
 */
public class UnReadMsgEntity {
    private String typeId;
    private String count;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
