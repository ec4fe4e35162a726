package com.calbedor.main.article.video.immersive.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

/**
 * The immersive video list: a refreshable list on the page's dark background.
 */
public class ImmersiveRefreshableListView extends AHRefreshableListView {

    public ImmersiveRefreshableListView(Context context) {
        super(context);
    }

    public ImmersiveRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
