/*
 * Shows a full-screen, three-page introductory pager with page-indicator dots and a background
 * that blends between per-page colours as the user scrolls, and leaves for the main tabs screen at
 * the end. onCreate calls initView before initDots, because initDots sizes its dot array from the
 * page list that initView fills. The page-change listener writes the shared currentPosition and
 * updates the dots and background colour. On the last page, the start button or a leftward fling
 * calls jumpToMain, which opens HCMainTabsActivity and finishes this screen.
 */
package com.calbedor.heycar.activity;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends Activity {

    private ViewPager mViewPager;
    private GestureDetector mGestureDetector;
    private List<View> mViewsList;
    /**
     * One indicator per page, taken from the children of the layout with id ll, so that layout
     * needs at least as many ImageView children as there are pages.
     */
    private ImageView[] dots;
    /**
     * Index of the selected page; onPageSelected writes it and the start button reads it.
     */
    private int currentPosition = 0;

    private TextView mBgView;
    /**
     * Background colour for each page, indexed by page position, so it needs at least as many
     * entries as there are pages.
     */
    int[] mBgColors = {0xFFF6CC52, 0xFFF6CC52, 0xFFF6CC52};


    /**
     * 两个手指水平移动的最小距离
     */
    private int verticalMinDistance = 30;
    /**
     * 移动的速度
     */
    private int minVelocity = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_guide_layout);
        // Must run before initDots, which reads mViewsList.
        initView();
        initDots();
    }


    void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        dots = new ImageView[mViewsList.size()];
        for (int i = 0; i < mViewsList.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            // Every dot starts enabled; the next line then disables only the dot for the starting
            // page, which is 0 on first creation.
            dots[i].setEnabled(true);
        }
        dots[currentPosition].setEnabled(false);
    }

    void initView() {
        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
        mViewsList = new ArrayList<View>();
        mBgView = (TextView) findViewById(R.id.user_guide_background);
        mBgView.setBackgroundColor(mBgColors[0]);

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewPage1 = inflater.inflate(R.layout.user_guide_page1, null);
        View viewPage2 = inflater.inflate(R.layout.user_guide_page2, null);
        View viewPage3 = inflater.inflate(R.layout.user_guide_page3, null);

        viewPage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so it passes on to other handlers.
                return false;
            }
        });
        mViewsList.add(viewPage1);
        mViewsList.add(viewPage2);
        mViewsList.add(viewPage3);

        viewPage3.findViewById(R.id.user_guide_start_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button sits on the last page, so this normally jumps to the main screen;
                // otherwise it advances one page.
                if (currentPosition == mViewsList.size() - 1) {
                    jumpToMain();
                } else {
                    mViewPager.setCurrentItem(currentPosition + 1);
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.user_guide_viewpager);
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on the last page does the gesture detector see touches, and its result
                // decides whether the event is consumed here. On other pages, returning false
                // leaves swiping to the ViewPager.
                if (mViewPager.getCurrentItem() == mViewsList.size() - 1) {
                    return mGestureDetector.onTouchEvent(event);
                } else {
                    return false;
                }
            }
        });
    }

    private void delayFinish() {
        finish();
    }

    void jumpToMain() {
        HeyCarUserHelper.getInstance().getUserInfo();
        Intent intent = new Intent(UserGuideActivity.this, HCMainTabsActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }


    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean isFling = false;

            try {
                // Start X minus end X measures a leftward swipe. For example, 500 to 400 gives 100
                // > 30 and opens the main screen. Rightward or shorter flings fall through to the
                // default handler.
                if (e1.getX() - e2.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity) { // item向左转
                    jumpToMain();
                    isFling = true;
                } else {
                    isFling = super.onFling(e1, e2, velocityX, velocityY);
                }
            } catch (Exception e) {
                // A thrown exception is only printed, and isFling stays false.
                e.printStackTrace();
            }
            return isFling;
        }

    }

    /**
     * viewPager适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewsList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewsList.get(position));
            return mViewsList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * viewPager滑动监听器
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Previously selected page, whose dot is switched back to the normal icon on the next
         * selection.
         */
        private int oldPosition = 0;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        private boolean left = false;
        private boolean right = false;
        private boolean isScrolling = false;
        int tmpPosition;
        int currColor;
        int nextColor;

        @Override
        public void onPageSelected(int position) {
            Log.d("TAG", "onPageSelected position = " + position);
            currentPosition = position;
            dots[oldPosition].setImageDrawable(ContextCompat.getDrawable(UserGuideActivity.this, R.drawable.icon_user_guide_nor));
            dots[position].setImageDrawable(ContextCompat.getDrawable(UserGuideActivity.this, R.drawable.icon_user_guide_sel));
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d("TAG", "onPageScrollStateChanged state = " + state);

            // Idle and settling both clear the direction flags, so the next drag starts with no
            // direction set.
            if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                isScrolling = false;
                right = false;
                left = false;
            } else {
                isScrolling = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d("TAG", "onPageScrolled position= " + position + " " + "positionOffset= " + positionOffset + " " + "positionOffsetPixels= " + positionOffsetPixels);

            // A change in the whole-page position marks a new scroll, so the colour pair below is
            // recomputed for the new pair of pages.
            if (tmpPosition != position) {
                isScrolling = true;
            }
            tmpPosition = position;

            // 偏移量为0时不赋值
            if (isScrolling) {
                isScrolling = false;
                // An offset just above 0 sets left, and an offset just below 1 sets right; both
                // branches below pick the same colours.
                if (positionOffset > 0.0F && positionOffset < 0.1F) {
                    left = true;
                }
                if (positionOffset > 0.9F && positionOffset < 1.0F) {
                    right = true;
                }
                Log.d("TAG", "onPageScrolled left = " + left + " right = " + right);

                if (left) {
                    currColor = mBgColors[position];
                    // The next index is clamped to the last colour. With 3 colours, position 0
                    // gives index 1, and position 1 gives 2 >= 2, so index 2.
                    nextColor = mBgColors[position + 1 >= mBgColors.length - 1 ? mBgColors.length - 1 : position + 1];
                } else {
                    currColor = mBgColors[position];
                    nextColor = mBgColors[position + 1 >= mBgColors.length - 1 ? mBgColors.length - 1 : position + 1];
                }
            }
            //精准避免中间滑动对色值的影响
            if (positionOffset != 0 || positionOffsetPixels != 0) {
                // Blends each ARGB channel linearly by the offset; for example, 0.5 gives the
                // colour halfway between currColor and nextColor.
                int evaluate = (Integer) evaluator.evaluate(positionOffset, currColor, nextColor);
                mBgView.setBackgroundColor(evaluate);
            }
        }

    }

}
