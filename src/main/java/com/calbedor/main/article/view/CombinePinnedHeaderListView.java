package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment list: a pinned-header list with pull-to-refresh and load-more. In the bulletin
 * page it carries the bulletin's own rows above the comments.
 */
public class CombinePinnedHeaderListView extends PinnedHeaderListView {

    private boolean mIsBulletin;

    public CombinePinnedHeaderListView(Context context) {
        super(context);
    }

    public CombinePinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsBulletin(boolean isBulletin) {
        mIsBulletin = isBulletin;
    }
}
