package com.calbedor.commonlib.view.labelview;

/**
 * One label: its id and its text.
 */
public class LabelEntity {

    private final int mId;
    private final String mName;

    public LabelEntity(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
