/*
 * Builds a swipeable keyboard of face pictures and edits face codes inside an EditText. The
 * pager's adapter asks FaceBoardConfig for the page count and builds each page on demand with
 * createPage, which lays out that page's faces plus a backspace key and sends their taps to the
 * single OnFaceClickedListener. The two static helpers don't depend on the view: they take the
 * same codes the listener receives, so onFaceClicked can pass its faceCode straight to
 * insertFaceCodeInEditText.
 */
package com.calbedor.mainlib.common.view.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

import java.util.Map;

/**
 * The face (emoji) board: pages of FaceBoardConfig.ROWS_NUM x COLUMNS_NUM cells, each page holding
 * MAX_FACE_NUM_PRE_PAGE faces and a backspace key in its last cell. A face is written into the text
 * as its code ("[微笑]") and shown there as the face's picture.
 */
public class FaceBoardView extends ViewPager {

    public interface OnFaceClickedListener {
        void onFaceClicked(View view, String faceCode);

        void onBackspaceClicked(View view);
    }

    /**
     * Read at tap time, not when a page is built, so a listener set or replaced after pages exist
     * still takes effect; null makes every tap do nothing.
     */
    private OnFaceClickedListener mListener;

    public FaceBoardView(Context context) {
        this(context, null);
    }

    public FaceBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return FaceBoardConfig.getTotalPage();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are dropped when they leave the pager's kept range and rebuilt by
                // createPage when they come back; nothing is cached between visits.
                container.removeView((View) object);
            }
        });
    }

    public void setOnFaceClickedListener(OnFaceClickedListener listener) {
        mListener = listener;
    }

    private View createPage(int page) {
        Context context = getContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(FaceBoardConfig.COLUMNS_NUM);
        grid.setRowCount(FaceBoardConfig.ROWS_NUM);
        // 44dp converted to pixels for each cell's width and height, e.g. 132 px on a screen with
        // density 3.
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        Map<String, Integer> faces = FaceBoardConfig.getFaceMap();
        // One slot per face; an empty code leaves a blank, untappable image, so the grid keeps its
        // shape and the backspace key still lands in the cell after the face slots.
        for (int i = 0; i < FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE; i++) {
            // Final so the click listener below captures this slot's own code.
            final String code = FaceBoardConfig.getFaceCode(page, i);
            ImageView face = new ImageView(context);
            face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (code.length() > 0) {
                face.setImageResource(faces.get(code));
                face.setContentDescription(code);
                face.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onFaceClicked(v, code);
                        }
                    }
                });
            }
            grid.addView(face, cellParams(cell));
        }
        // Added after the loop, so on every page it takes the cell right after the last face slot.
        ImageView backspace = new ImageView(context);
        backspace.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backspace.setImageResource(R.drawable.ahlib_face_backspace);
        backspace.setContentDescription(context.getString(R.string.ahlib_face_backspace));
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackspaceClicked(v);
                }
            }
        });
        grid.addView(backspace, cellParams(cell));
        // Resolves to ViewPager.LayoutParams because this code sits inside a ViewPager subclass,
        // so the pager sizes the page.
        grid.setLayoutParams(new LayoutParams());
        return grid;
    }

    private static GridLayout.LayoutParams cellParams(int size) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = size;
        lp.height = size;
        lp.setGravity(Gravity.CENTER);
        return lp;
    }

    /**
     * Writes the face's code at the cursor (replacing a selection), shown as the face picture.
     */
    public static void insertFaceCodeInEditText(EditText editText, String faceCode) {
        Integer res = FaceBoardConfig.getFaceMap().get(faceCode);
        // An unknown code or a null EditText leaves the text unchanged.
        if (editText == null || res == null) {
            return;
        }
        SpannableString span = new SpannableString(faceCode);
        Drawable drawable = editText.getResources().getDrawable(res);
        // The picture's side is 1.2 times the text size, e.g. 40 px text gives a 48 px square.
        int size = (int) (editText.getTextSize() * 1.2f);
        drawable.setBounds(0, 0, size, size);
        // The span covers the whole code, so the text keeps the code's characters while the
        // picture is drawn over them; the exclusive ends keep text typed next to it out of the
        // span.
        span.setSpan(new ImageSpan(drawable), 0, faceCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clamped to 0 because a selection index is -1 when there is none, which makes the insert
        // go at the start; min and max also put a backwards selection in order.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), span);
    }

    /**
     * Deletes what comes before the cursor: a whole face code when the text there ends with one,
     * else one character.
     */
    public static void deletePreFaceCodeInEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Only the selection start is used, so when a range is selected the deletion happens
        // before it and the selected text stays.
        int cursor = editText.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        // Worked case: "ab[xy]" with the cursor at 6 ends in ']', the last '[' at or before index
        // 5 is at 2, and "[xy]" is looked up in the face map; if it is there, 2..6 is deleted,
        // otherwise only the ']' at 5.
        if (text.charAt(cursor - 1) == ']') {
            int open = text.toString().lastIndexOf('[', cursor - 1);
            if (open >= 0 && FaceBoardConfig.getFaceMap().containsKey(text.subSequence(open, cursor).toString())) {
                from = open;
            }
        }
        text.delete(from, cursor);
    }
}
