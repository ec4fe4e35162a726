/*
 * A refreshable list whose inner ListView is a MagicListView, with a setMagic call that forwards
 * the save-and-restore flag to it. It returns true only when the inner list really is a
 * MagicListView, which can differ if a subclass overrides createListView.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

public class MagicRefreshableListView extends AHRefreshableListView {

    public MagicRefreshableListView(Context context) {
        super(context);
    }

    public MagicRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // The attributes pass through, so XML settings for the list reach the inner view.
        return new MagicListView(context, attrs);
    }

    public boolean setMagic(boolean magic) {
        boolean applied = false;
        ListView listView = getListView();
        if (listView instanceof MagicListView) {
            ((MagicListView) listView).setMagic(magic);
            applied = true;
        }
        
        return applied;
    }
}
