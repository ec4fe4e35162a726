/*
 * Wraps a pinned-header list and a vertical letter strip in one frame and links them, so that
 * touching a letter scrolls the list to that letter's section and shows the letter in a small
 * centered popup. Most public methods forward to the AHPinnedHeaderListView. The adapter is also
 * kept here so that item lookups and change notices can go through it. Callers set the adapter,
 * pass letters through setLetters or the two-argument setAdapter, and call initOverlay before any
 * popup can appear. The popup, its text view, the handler and the dismiss runnable are shared by
 * showPopup, dismissPopup and onDetachedFromWindow.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.miravex.autohome.logsystem.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AHQuickIndexListView extends FrameLayout {

    private Context mContext;

    private TextView mOverlayerTextView;

    private PopupWindow mPopupWindow;

    private Handler mHandler = new Handler();

    private AHPinnedHeaderListView mPinnedListView;

    private LetterListView mLetterListView;

    private SectionBaseAdapter mSectionAdapter;

    private LayoutInflater mInflater;

    /**
     * Converted once from 35 dp to pixels when the field is initialized; getContext() is usable
     * here because the FrameLayout constructor has already run.
     */
    private int mOffSetValue = ScreenUtils.dpToPxInt(getContext(), 35);

    private boolean mIsOffSetEnabled;

    private View mRootView;

    /**
     * Posted by dismissPopupDelayed and removed both by showPopup and on detach, so only one
     * pending dismiss exists at a time.
     */
    private Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            dismissPopup();
        }
    };

    public AHQuickIndexListView(Context context) {
        super(context);
        init(context);
    }

    public AHQuickIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHQuickIndexListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnItemClickListener(AHPinnedHeaderListView.OnItemClickListener listener) {
        mPinnedListView.setOnItemClickListener(listener);
    }

    /**
     * Despite the name, this overload registers a long-click listener, because the parameter type
     * selects it.
     */
    public void setOnItemClickListener(AHPinnedHeaderListView.OnItemLongClickListener listener) {
        mPinnedListView.setOnItemLongClickListener(listener);
    }

    public void setListViewChoiceMode(int choiceMode) {
        mPinnedListView.setChoiceMode(choiceMode);
    }

    /**
     * Runs only on the first call: later calls keep the first anchor view and popup. Until this
     * runs, showPopup returns without showing anything.
     */
    public void initOverlay(Activity activity, View v) {
        if (mPopupWindow == null) {
            mRootView = v;
            LayoutInflater inflater = LayoutInflater.from(activity);
            mOverlayerTextView = (TextView) inflater.inflate(
                    R.layout.ahlib_common_quickindex_overlay, null);
            int height = getResources().getDimensionPixelSize(R.dimen.ahlib_common_quickindex_overlay_height);
            int width = getResources().getDimensionPixelSize(R.dimen.ahlib_common_quickindex_overlay_width);
            mPopupWindow = new AHCompatPopupWindow(mOverlayerTextView, width, height);
        }
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // The inflated layout must contain the list and the letter strip under these ids, because
        // every forwarding method below dereferences the two views found here.
        RelativeLayout rt = (RelativeLayout) mInflater.inflate(R.layout.ahlib_common_quick_index_list_view_layout, null);
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(rt, ly);

        mPinnedListView = (AHPinnedHeaderListView) rt.findViewById(R.id.brands_list);
        mLetterListView = (LetterListView) rt.findViewById(R.id.MyLetterListView01);
    }

    /**
     * Requires setAdapter to have run first; otherwise mSectionAdapter is null and the call
     * throws.
     */
    public Object getItem(int section, int position) {
        return mSectionAdapter.getItem(section, position);
    }

    public void setOffSetValue(int valueDpi) {
        // Stored as given, with no dp conversion, unlike the 35 dp default, so callers pass
        // pixels.
        mOffSetValue = valueDpi;
    }

    public void enableOffSet(boolean isEnable) {
        mIsOffSetEnabled = isEnable;
    }

    private void showPopup(String str) {
        if (mPopupWindow == null || mRootView == null) {
            return;
        }
        // Cancelling the pending dismiss restarts the 1500 ms timer from the latest letter, so the
        // popup stays up while the finger keeps moving.
        mHandler.removeCallbacks(mDismissRunnable);
        mOverlayerTextView.setText(str);

        if (mPopupWindow.isShowing()) {
            // An already visible popup keeps its position and only refreshes, so the offset
            // applies only when it first appears.
            mPopupWindow.update();
        } else {
            int posX = 0;
            if (mIsOffSetEnabled) {
                posX = mOffSetValue;
            }
            // On API 24 and later, absolute coordinates are computed from the decor view. For
            // example, a 1080x1920 decor, a 300x300 popup and a 70 px offset give x = 390 + 70 =
            // 460 and y = 810. This path casts mContext to Activity, so the view must be built
            // with an Activity context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                View view = ((Activity) mContext).getWindow().getDecorView();
                int x = (view.getWidth() - mPopupWindow.getWidth()) / 2 + posX;
                int y = (view.getHeight() - mPopupWindow.getHeight()) / 2;

                LogUtil.i("letter window location", "x:" + x + ", y:" + y);
                mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, x, y);
            } else {

                // Below API 24, CENTER gravity does the centering, and posX shifts the popup right
                // from there.
                mPopupWindow.showAtLocation(mRootView, Gravity.CENTER, posX, 0);
            }
        }
        dismissPopupDelayed();
    }

    private void dismissPopupDelayed() {
        mHandler.postDelayed(mDismissRunnable, 1500);
    }

    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setEmptyView(View view) {
        mPinnedListView.setEmptyView(view);
    }

    public void setEmptyView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_empty_lisview_layer, null);
        mPinnedListView.setEmptyView(emptyView);
    }

    /**
     * The list shows this adapter, and getItem and notifyDataSetChanged use the same reference.
     */
    public void setAdapter(SectionBaseAdapter adapter) {
        mSectionAdapter = adapter;
        mPinnedListView.setAdapter(adapter);
    }

    public void setAdapter(SectionBaseAdapter adapter, ArrayList<LetterListView.LetterEntity> pys) {
        this.setAdapter(adapter);
        this.setLetters(pys);
    }

    /**
     * Each call installs a fresh listener, which replaces any earlier one on the strip.
     */
    public void setLetters(ArrayList<LetterListView.LetterEntity> pys) {
        mLetterListView.setPy(pys);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    public void setLetterListViewShowed(boolean isShowed) {
        mLetterListView.setVisibility(isShowed ? VISIBLE : GONE);
    }

    @Deprecated
    public static ArrayList<LetterListView.LetterEntity> extractLetters(
            Map<String, List<Object>> map) {
        ArrayList<LetterListView.LetterEntity> list = null;
        if (map != null && map.size() > 0) {
            list = new ArrayList<>();
            List<Map.Entry<String, List<Object>>> mapList = new ArrayList<>(
                    map.entrySet());
            for (int i = 0; i < mapList.size(); i++) {
                Map.Entry<String, List<Object>> entity = mapList.get(i);

                // Keys must be non-empty, because substring(0, 1) runs before the empty-list check
                // and throws on "".
                String firstLetter = entity.getKey().substring(0, 1);
                List<Object> carlist = entity.getValue();
                if (carlist == null || carlist.size() <= 0) {
                    continue;
                }
                LetterListView.LetterEntity le = new LetterListView.LetterEntity();
                le.letter = firstLetter;
                le.data = entity.getKey();
                // The section is the entry's position in iteration order, counting entries that
                // were skipped. With "A"->[x], "B"->[] and "C"->[y], the result holds A at 0 and C
                // at 2. The order comes from the Map implementation. A null or empty map returns
                // null, not an empty list.
                le.section = i;
                list.add(le);
            }
        }

        return list;
    }

    /**
     * Resets any pixel scroll, then selects the first row after the header views.
     */
    public void scrollToTop() {
        if (mPinnedListView != null) {
            mPinnedListView.scrollTo(0, 0);
            mPinnedListView.setSelectionAfterHeaderView();
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mPinnedListView.setOnScrollListener(l);
    }

    public void setSelection(int section) {
        // Passes -1 as the position, which leaves the meaning of a section-only jump to
        // AHPinnedHeaderListView.
        mPinnedListView.setSelection(section, -1);
    }

    public void setSelection(int section, int position) {
        mPinnedListView.setSelection(section, position);
    }

    /**
     * Like getItem, this throws if no adapter has been set.
     */
    public void notifyDataSetChanged() {
        mSectionAdapter.notifyDataSetChanged();
    }

    public AHPinnedHeaderListView getPinnedHeaderListView() {
        return mPinnedListView;
    }

    public void addHeaderView(View view) {
        mPinnedListView.addHeaderView(view);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mPinnedListView.addHeaderView(v, data, isSelectable);
    }

    public void setDivider(Drawable drawable) {
        mPinnedListView.setDivider(drawable);
    }

    public void setDividerHeight(int height) {
        mPinnedListView.setDividerHeight(height);
    }

    /**
     * Edits the strip's existing layout params in place. It does nothing when the parent's params
     * carry no margins.
     */
    public void setLetterViewMarginBottom(int px) {
        if (mLetterListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mLetterListView.getLayoutParams()).bottomMargin = px;
        }
    }

    public void setLetterViewMarginTop(int px) {
        if (mLetterListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mLetterListView.getLayoutParams()).topMargin = px;
        }
    }

    public LetterListView getLetterListView() {
        return mLetterListView;
    }

    /**
     * Hides the popup and drops the pending dismiss so the runnable cannot run after the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        mHandler.removeCallbacks(mDismissRunnable);
        super.onDetachedFromWindow();
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterShow(LetterListView.LetterEntity letterEntity) {
            // The list jumps first, then the popup shows the letter text. Both use fields that
            // LetterListView reports from the touched entry.
            AHQuickIndexListView.this.setSelection(letterEntity.section);
            AHQuickIndexListView.this.showPopup(letterEntity.letter);
        }

    }
}
