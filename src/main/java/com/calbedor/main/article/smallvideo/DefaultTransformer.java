package com.calbedor.main.article.smallvideo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page transformer of VerticalViewPager: the pager lays its pages out side by side and moves
 * them horizontally; each page is shifted back by its horizontal offset and moved vertically by
 * the same fraction of its height, so the pages slide up and down.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
