package com.calbedor.main.article.view.scrollview;

import android.view.View;

/**
 * The scrollable-view helper of ScrollableLayout. Besides a container that names its view, a
 * page can hand over its list view directly.
 */
public class ScrollableHelper extends com.calbedor.heycar.views.scrolllayout.ScrollableHelper {

    public void setView(final View view) {
        setCurrentScrollableContainer(new ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return view;
            }
        });
    }
}
