/*
 * Shows a list of OperateItem as horizontally paged rows of at most five. setData splits the list
 * into NewEnergyItemPageView pages held in mItems, then attaches a fresh EnergyPageAdapter, which
 * reads mItems directly, to a wrap-content-height ViewPager. An IndicatorView overlaid at the
 * bottom center is bound to the pager and is shown only when the list splits into more than one
 * page. Every constructor runs init, which creates both views before setData can use them.
 */
package com.calbedor.main.article.view.newenergy;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.OperateItem;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.view.banner.IndicatorView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewEnergyContainer extends FrameLayout {
    private static final int PAGE_NUMBER = 5;
    private WrapContentHeightViewPager vContainer;
    private IndicatorView vIndicator;
    /**
     * Pages shown by the pager, read directly by every adapter instance. setData refills it and
     * then sets a new adapter so the pager sees the new count.
     */
    private List<View> mItems = new ArrayList<>();
    public NewEnergyContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public NewEnergyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewEnergyContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        vContainer = new WrapContentHeightViewPager(getContext());
        vContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        vContainer.setAdapter(new EnergyPageAdapter());
        addView(vContainer);

        vIndicator = new IndicatorView(getContext());
        vIndicator.setIndicator(getResources().getDrawable(R.drawable.bg_author_indicator));
        vIndicator.setMargin(ScreenUtils.dpToPxInt(getContext(), 10.0f));
        vIndicator.setSmooth(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 5);
        vIndicator.setLayoutParams(params);
        addView(vIndicator);


    }

    public void setData(List<OperateItem> entitys) {
        // An empty list gets an adapter with zero pages, and the indicator is hidden.
        if (CollectionUtils.isEmpty(entitys)) {
            mItems.clear();
            vContainer.setAdapter(new EnergyPageAdapter());
            vIndicator.setViewPager(vContainer);
            vIndicator.setVisibility(GONE);
            return;
        } else {
            // Up to five items fit on one page holding the whole list, so no indicator is needed.
            if (entitys.size() <= PAGE_NUMBER) {
                mItems.clear();
                NewEnergyItemPageView view = new NewEnergyItemPageView(getContext(), entitys);
                view.setSrouce(entitys);
                mItems.add(view);
                vIndicator.setVisibility(GONE);
            } else {
                mItems.clear();
                int pageNumbers;
                // Ceiling division. With 12 items, 12 % 5 = 2 gives 3 pages, and the loop takes
                // subList(0,5), subList(5,10), then clamps end 15 to 12 for subList(10,12). With
                // 10 items there are exactly 2 pages.
                if (entitys.size() % PAGE_NUMBER > 0) {
                    pageNumbers = entitys.size() / PAGE_NUMBER +1;
                } else {
                        pageNumbers = entitys.size() / PAGE_NUMBER;
                }
                int start = 0;
                int end = PAGE_NUMBER;
                for (int i = 0;i < pageNumbers;i++) {
                    // The constructor receives the full list, while setSrouce receives only this
                    // page's slice, which is what the page displays.
                    NewEnergyItemPageView view = new NewEnergyItemPageView(getContext(), entitys);
                    // subList returns a view backed by entitys rather than a copy, so structural
                    // changes to the caller's list afterwards break access to the slice.
                    view.setSrouce(entitys.subList(start,end));
                    start = end;
                    end += PAGE_NUMBER;
                    mItems.add(view);
                    // The clamp keeps the last slice's end within the list size.
                    if (end > entitys.size()) {
                        end = entitys.size();
                    }
                }
                vIndicator.setVisibility(View.VISIBLE);
            }
            // A new adapter is set rather than calling notifyDataSetChanged, so the pager discards
            // the old pages and rebuilds from mItems. The indicator is rebound to pick up the new
            // adapter.
            vContainer.setAdapter(new EnergyPageAdapter());
            vIndicator.setViewPager(vContainer);
        }
    }

    /**
     * 总新能源部分ViewPager Adapter
     */
    private class EnergyPageAdapter extends PagerAdapter {
        /**
         * How many upcoming getItemPosition calls should still force their page to be recreated.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // getChildCount belongs to the enclosing NewEnergyContainer, since PagerAdapter has
            // none. After init that container has two children, the pager and the indicator.
            mChildCount = getChildCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Answers POSITION_NONE for the next mChildCount queries, making the pager destroy and
            // re-instantiate those pages. Later queries fall back to the default answer.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // setData may have cleared or shrunk mItems before the pager destroys the old pages,
            // so positions past the end are skipped.
            if (position < mItems.size()) {
                container.removeView(mItems.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the key, matching the identity check in
            // isViewFromObject.
            container.addView(mItems.get(position));
            return mItems.get(position);
        }
    }
}
