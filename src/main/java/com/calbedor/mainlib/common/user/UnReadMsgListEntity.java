package com.calbedor.mainlib.common.user;

import java.util.ArrayList;

/**
 * The user's unread messages: total, drafts and the count per type.
 */
public class UnReadMsgListEntity {
    private int total;
    private int draftCount;
    private ArrayList<UnReadMsgEntity> msgList;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public void setMsgList(ArrayList<UnReadMsgEntity> msgList) {
        this.msgList = msgList;
    }
}
