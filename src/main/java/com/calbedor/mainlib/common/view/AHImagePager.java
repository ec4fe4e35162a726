/*
 * Shows one zoomable image per page of a ViewPager, taking PictureEntity data either from a list
 * or from a fixed-size array filled by index. Each touch event first passes through a
 * GestureDetector, so single and double taps reach optional listeners, and page-change callbacks
 * go on to an optional OnAHPageChangeListener. setList stores the list and re-runs init, then
 * attaches one lazily created adapter. On each call that adapter reads from the array when
 * useFixedCollection is set, and from the list otherwise. A page loads the HD URL when its entity
 * enables it and the big image URL otherwise, with the display options if they were set.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.imageview.AHScaleImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class AHImagePager extends ViewPager {

    /**
     * Page source when useFixedCollection is false; setList assigns it and must be given a
     * non-null list.
     */
    private List<PictureEntity> list;
    /**
     * Page source when useFixedCollection is true; slot i holds the entity whose getIndex() is i.
     */
    private PictureEntity[] imgs;
    private onSingleTapListener singleTapListener;
    private GestureDetector gd;
    private PagerAdapter adapter;
    private boolean isDoubleClick;
    private onAHDoubleClickListener doubleClickListener;
    private boolean useFixedCollection = false;
    /**
     * When null, pages use the one-argument setImageUrl overloads.
     */
    private DisplayImageOptions displayImageOptions = null;
    private OnAHPageChangeListener onAHPageChangeListener;

    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setOnDoubleClickListener(onAHDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;

    }

    public void setOnAHPageChangeListener(OnAHPageChangeListener onAHPageChangeListener) {
        this.onAHPageChangeListener = onAHPageChangeListener;
    }


    public PictureEntity[] getImgs() {
        return imgs;
    }

    public boolean isUseFixedCollection() {
        return useFixedCollection;
    }

    /**
     * The adapter reads this flag on every getCount and instantiateItem call, so when it is true
     * setFixedImgCount must already have run or imgs is still null.
     */
    public void setUseFixedCollection(boolean useFixedCollection) {
        this.useFixedCollection = useFixedCollection;
    }

    public AHImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHImagePager(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from both constructors and again from setList, replacing the detector and the page
     * listener each time. The listener fields are read only when an event arrives, so listeners
     * set before or after this call still take effect.
     */
    private void init() {
        // Every callback returns false, so the detector only observes the stream;
        // dispatchTouchEvent ignores its result anyway.
        gd = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                LogUtil.d("imagepager", "===onSingleTap ===");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }
        });
        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            // The detector calls this only after the double-tap timeout passes with no second tap,
            // so a double tap does not also fire the single-tap listener.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                LogUtil.d("imagepager", "===onDoubleTap ===");
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                isDoubleClick = false;
                return false;
            }
        });

        // The pager keeps a single listener in this slot, so callers should register through
        // setOnAHPageChangeListener instead of replacing it.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("imagepager", "AHImagePager--onPageSelected--position===" + position);
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onAHPageChangeListener != null) {
                    onAHPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }


    /**
     * Uses the external storage root when it is mounted and the data directory otherwise, adding a
     * "cacheDir" folder; mkdir creates only that last level.
     */
    private File getCacheFile() {
        String state = Environment.getExternalStorageState();
        File cacheDir;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cacheDir");
        } else {

            cacheDir = new File(Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        return cacheDir;

    }

    /**
     * The adapter is built only on the first call. Later calls reattach the same adapter, and
     * because getItemPosition returns POSITION_NONE, every page is rebuilt from the new list.
     */
    public void setList(List<PictureEntity> list) {
        LogUtil.d("imagepager", "setList: +size" + list.size());
        this.list = list;
        init();
        PagerAdapter pagerAdapter = initAdapter();
        setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Does nothing until setList has created the adapter. Call it after insertFixedImg, which does
     * not refresh pages itself.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public List<PictureEntity> getList() {
        return list;
    }

    /**
     * Replaces any earlier array with count empty slots. Slots that insertFixedImg never fills
     * stay null and show as pages with no image.
     */
    public void setFixedImgCount(int count) {
        imgs = new PictureEntity[count];
    }

    /**
     * Each entity goes into the slot given by its getIndex(), and a later entity with the same
     * index overwrites an earlier one. For example, with count 3 and entities at indexes 2 and 0,
     * the array becomes [e0, null, e2]. An index outside 0..count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void insertFixedImg(List<PictureEntity> l) {
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                PictureEntity imageModel = l.get(i);
                imgs[imageModel.getIndex()] = imageModel;
            }
        }

    }

    private PagerAdapter initAdapter() {

        // Created once and reused, so the flag and data fields it reads must be current whenever
        // it is called.
        if (adapter == null) {

            adapter = new PagerAdapter() {

                // The object for each page is the inflated view itself, as instantiateItem returns
                // it, which is why isViewFromObject compares identity.
                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    ((ViewPager) container).removeView((View) object);

                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;

                }

                @Override
                public int getItemPosition(Object object) {
                    // Marks every existing page as gone, so the pager destroys and re-creates each
                    // page on notifyDataSetChanged and picks up changed contents.
                    return POSITION_NONE;
                }

                @Override
                public int getCount() {
                    int count = 0;
                    if (useFixedCollection) {
                        count = imgs.length;
                    } else {
                        count = list.size();
                    }
                    return count;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {

                    PictureEntity imageModel = null;
                    if (useFixedCollection) {
                        imageModel = imgs[position];
                    } else {
                        imageModel = list.get(position);
                    }
                    // A fresh view is inflated per page with no recycling, and the loading state
                    // and progress are reset before any URL is set.
                    View view = View.inflate(getContext(), R.layout.ahlib_bigimage_item, null);
                    AHScaleImageView iv = (AHScaleImageView) view.findViewById(R.id.bigimageview);
                    iv.setVisibility(View.VISIBLE);
                    iv.setLoading(false);
                    iv.setProgress(0);


                    iv.setPorterDuffMode(true);
                    // An unfilled array slot still yields a page, added to the container without
                    // an image URL.
                    if (imageModel != null) {
                        if (imageModel.isEnableHD()) {
                            if (displayImageOptions == null) {
                                iv.setImageUrl(imageModel.getHighPic());
                            } else {
                                iv.setImageUrl(imageModel.getHighPic(), displayImageOptions);
                            }
                        } else {
                            if (displayImageOptions == null) {
                                iv.setImageUrl(imageModel.getBigImageUrl());
                            } else {
                                iv.setImageUrl(imageModel.getBigImageUrl(), displayImageOptions);
                            }
                        }
                    }
                    container.addView(view);
                    return view;

                }

            };

        }

        return adapter;

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        // If ViewPager's own interception throws, the exception is printed and the event is
        // treated as not intercepted.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The detector sees every event before the pager handles it. Its result and any
            // exception are discarded, so tap detection cannot stop paging.
            gd.onTouchEvent(ev);
        } catch (Exception e) {

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;

        try {
            // If the base handling throws, the event is reported as not consumed.
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;

        }

        return result;
    }

    /**
     * Receives a single tap that was not followed by a second one.
     */
    public interface onSingleTapListener {
        void onSingleTap();
    }

    /**
     * Receives a double tap; the pager's own handling of the taps goes on as before.
     */
    public interface onAHDoubleClickListener {
        void onDoubleClick();
    }

    /**
     * Mirrors the pager's page-change callbacks; the internal listener forwards each call
     * unchanged.
     */
    public interface OnAHPageChangeListener {
        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }
}
