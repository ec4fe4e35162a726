package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * mainlib's list view, without divider or list selector of its own (rows draw their own).
 */
public class AHBaseListView extends ListView {

    public AHBaseListView(Context context) {
        this(context, null);
    }

    public AHBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(android.R.color.transparent);
    }
}
