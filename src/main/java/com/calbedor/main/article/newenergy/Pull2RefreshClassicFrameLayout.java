/*
 * Pull-to-refresh layout that installs a Pull2RefreshRingHeader as its header, whichever
 * constructor runs.
 */
package com.calbedor.main.article.newenergy;

import android.content.Context;
import android.util.AttributeSet;

public class Pull2RefreshClassicFrameLayout extends Pull2RefreshFrameLayout {

    private Pull2RefreshRingHeader mPtrClassicHeader;

    public Pull2RefreshClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new Pull2RefreshRingHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        // Registering the header as a UI handler routes the reset, prepare, begin, complete and
        // position callbacks to it.
        addPtrUIHandler(mPtrClassicHeader);
    }

    public Pull2RefreshRingHeader getHeader() {
        return mPtrClassicHeader;
    }

}
