/*
 * A ViewPager that shows one local image per page from a list of Image and reports single taps.
 * setList replaces the list and installs a new PagerAdapter; pages are built on demand in
 * instantiateItem and removed in destroyItem. A GestureDetector sees every touch in
 * dispatchTouchEvent before the pager handles it, so a confirmed single tap is reported without
 * blocking swipes.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.mainlib.business.ui.selectimg.bean.Image;

import java.util.ArrayList;

/**
 * 选图大图页的翻页器：每页一张本地图片，单击回调 onSingleTapListener
 */
public class AHSelectImagePager extends ViewPager {

    public interface onSingleTapListener {
        void onSingleTap();
    }

    private ArrayList<Image> list = new ArrayList<>();
    private onSingleTapListener singleTapListener;
    private final GestureDetector gestureDetector;

    public AHSelectImagePager(Context context) {
        this(context, null);
    }

    public AHSelectImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap,
        // so a double tap never triggers the callback.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                // The return value has no effect, because dispatchTouchEvent ignores the
                // detector's result.
                return false;
            }
        });
    }

    public void setOnSingleTapListener(onSingleTapListener listener) {
        singleTapListener = listener;
    }

    public ArrayList<Image> getList() {
        return list;
    }

    public void setList(ArrayList<Image> images) {
        // Null becomes an empty list, giving a pager with zero pages.
        list = images == null ? new ArrayList<Image>() : images;
        // A fresh adapter is created on each call rather than notifying the previous one, so all
        // pages are rebuilt from the new list.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NativeImageView imageView = new NativeImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Screen width in dp is used for both sides: 1080 px at density 3 gives 360, and
                // NativeImageView multiplies back to a 1080 by 1080 px target for decoding.
                int widthDp = (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);
                imageView.setNativeImagePath(list.get(position).getPath(), widthDp, widthDp);
                // MATCH_PARENT on both sides with FIT_CENTER scales the whole image into the page.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view returned by instantiateItem, which is also what
                // isViewFromObject compares against.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those later consumed by children or the pager,
        // since its result does not change dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
