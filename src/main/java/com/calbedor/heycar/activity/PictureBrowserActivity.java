/*
 * Shows a swipeable full-screen gallery of pictures with a title bar that reads "n / total" and an
 * optional bottom bar holding a download button. In onCreate the views are looked up first, then
 * listeners are attached, then the intent goes to PictrueBrowserPresenter. That presenter calls
 * back initBrowserImageDatas to fill the pager and showSaveImageMsg to report a download. This
 * order matters: the listeners need the views, and the data callback needs the pager to exist. A
 * single tap on a picture slides both bars out of sight, or back into place.
 */
package com.calbedor.heycar.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.heycar.R;
import com.calbedor.heycar.commonbase.component.PictrueBrowserPresenter;
import com.calbedor.heycar.commonbase.interfaces.PictrueBrowserContract;
import com.calbedor.mainlib.common.view.AHPictureViewPage;

import java.util.List;

public class PictureBrowserActivity extends Activity implements PictrueBrowserContract.View {
    private PictrueBrowserPresenter presenter;
    private AHCommonNavigationBar navigationBar;
    private AHPictureViewPage pictureBrowser;
    /**
     * Starts at -1 so that the first onPageSelected, even for page 0, differs from it and sets the
     * title.
     */
    private int mSelectedPosition = -1;
    private RelativeLayout bottomBar;
    private ImageView downloadIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browser);
        presenter = new PictrueBrowserPresenter(PictureBrowserActivity.this);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter.parseIntent(getIntent());
    }


    private void initView() {
        navigationBar = findViewById(R.id.picture_content_title);
        navigationBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_801b1b1b));
        navigationBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.nav_icon_close));
        navigationBar.setTitleTextColor(Color.WHITE);
        navigationBar.show();
        pictureBrowser = findViewById(R.id.picture_content_browser);
        bottomBar = findViewById(R.id.bottom_bar);
        downloadIcon = findViewById(R.id.picture_content_download);

        // When this extra is true the bottom bar, and with it the download button, is removed from
        // the layout.
        boolean isHide = getIntent().getBooleanExtra("image_url_type", false);

        bottomBar.setVisibility(isHide?View.GONE:View.VISIBLE);
    }

    private void initListener() {
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pictureBrowser.setOnAHPageChangeListener(new AHPictureViewPage.OnAHPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title is shown 1-based: selecting index 2 in a pager of 5 sets "3 / 5".
                if (mSelectedPosition != position) {
                    setMyTitle(position + 1);
                }
                mSelectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pager's current index, so the picture saved is the one on screen.
                presenter.downloadImage(PictureBrowserActivity.this, pictureBrowser.getCurrentItem());
            }
        });

        pictureBrowser.setOnSingleTapListener(new AHPictureViewPage.onSingleTapListener() {
            @Override
            public void onSingleTap() {
                if (bottomBar != null) {
                    float fromY = 0;
                    float toY = 0;
                    // A bar at translation 0 is visible, so it animates from 0 to its height,
                    // sliding below the screen; any other offset animates from there back to 0.
                    // For a 120 px bar, the first tap runs 0→120 and the second 120→0. A tap
                    // during an animation reverses from the current offset.
                    if (bottomBar.getTranslationY() == 0) {
                        fromY = 0;
                    } else {
                        fromY = bottomBar.getTranslationY();
                    }
                    if (bottomBar.getTranslationY() == 0) {
                        toY = bottomBar.getHeight();
                    } else {
                        toY = 0;
                    }
                    startAnimation(bottomBar, fromY, toY);
                }
                if (navigationBar != null) {
                    float fromY = 0;
                    float toY = 0;
                    if (navigationBar.getTranslationY() == 0) {
                        fromY = 0;
                    } else {
                        fromY = navigationBar.getTranslationY();
                    }
                    if (navigationBar.getTranslationY() == 0) {
                        // Negative height, because the navigation bar sits at the top and must
                        // slide up off screen.
                        toY = -navigationBar.getHeight();
                    } else {
                        toY = 0;
                    }

                    startAnimation(navigationBar, fromY, toY);
                }
            }
        });
    }


    /**
     * A new 300 ms animator on the translationY property is built on each call, starting from the
     * given value rather than the view's current one.
     */
    void startAnimation(View view, float fromY, float toY) {
        ValueAnimator titleBarBottomBarAnim = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        titleBarBottomBarAnim.setDuration(300);
        titleBarBottomBarAnim.start();
    }

    @Override
    public void initBrowserImageDatas(List data, int selectPosition) {
        pictureBrowser.setData(data, true);
        pictureBrowser.setCurrentItem(selectPosition);
    }

    @Override
    public void showSaveImageMsg(int resource, boolean isSuccess) {
        String toastTxt = getString(resource);
        if (isSuccess) {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_SUCCESS, toastTxt);
        } else {
            AHCustomToast.makeTextShow(this, AHCustomToast.TOAST_TYPE_FAIL, toastTxt);
        }
    }


    /**
     * item is already 1-based; the total comes from the presenter, not from the pager.
     */
    private void setMyTitle(int item) {
        int tatalSize = presenter.getImagesTatalSize();
        navigationBar.setTitleText(item + " / " + tatalSize);
    }

}
