/*
 * Draws a column of letters with one fixed-height row each, sizes its own height to fit them, and
 * turns vertical touches into row indexes. It reports each newly touched row's entry to a
 * listener. setPy supplies the entries and sets both row height and view height. drawLetterView
 * and dispatchTouchEvent use the same 5 dp top offset and row height, so the row a touch maps to
 * matches the row being drawn. A second listener receives height changes from onSizeChanged.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;

/**
 * Vertical index strip. Each letter gets a fixed 17 dp row, and touch position maps to the letter
 * row under it.
 */
public class LetterListView extends View {
    
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterShow(LetterEntity letterEntity);
    }
    
    /**
     * Called from onSizeChanged. An unchanged height counts as longer.
     */
    public interface OnLetterIndexHeightChangedListener {
        public void longerThenOld();

        public void shorterThenOld();
    }

    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;

    private OnLetterIndexHeightChangedListener mOnLetterIndexHeightChangedListener;

    private ArrayList<LetterEntity> mPys;
    
    /**
     * Holds the index last reported to the listener, or -1 when no touch is active, so each row
     * fires only once per change.
     */
    private int mChoose = -1; // 选中
    
    private Paint mPaint = new Paint();

    /**
     * Row height in pixels. It stays 0 until setPy runs, and dispatchTouchEvent divides by it.
     */
    private int mSingleHight = 0;
    
    private int mLetterHeight = 0;
    
    private Context mContext;
    
    public ArrayList<LetterEntity> getPy() {
        return mPys;
    }
    
    /**
     * Requires a non-null list and existing layout params. At density 2 with 26 letters, the
     * height becomes 34 * 26 + 38 = 922 px.
     */
    public void setPy(ArrayList<LetterEntity> pys) {
        this.mPys = pys;

        this.setBackgroundResource(R.drawable.ahlib_common_letter_bg);

        mSingleHight = ScreenUtils.dpToPxInt(mContext, 17);
        mLetterHeight = mSingleHight * mPys.size() + ScreenUtils.dpToPxInt(mContext, 19);
        getLayoutParams().height = mLetterHeight;
        postInvalidate();
    }

    /**
     * On the first layout oldh is 0, so the listener hears longerThenOld.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mOnLetterIndexHeightChangedListener != null) {
            if (h < oldh) {
                mOnLetterIndexHeightChangedListener.shorterThenOld();
            } else {
                mOnLetterIndexHeightChangedListener.longerThenOld();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetterView(canvas);
    }

    private void drawLetterView(Canvas canvas) {
        if (mPys == null || mPys.size() == 0) {
            return;
        }
        int width = getWidth();
        int len = mPys.size();

        // The baseline starts at the same 5 dp offset that touch mapping subtracts, so drawn rows
        // line up with touched rows.
        float startDrawY = ScreenUtils.dpToPx(mContext, 5);

        for (int i = 0; i < len; i++) {
            // Paint settings are applied again on every pass because reset() at the end of the
            // loop clears them.
            mPaint.setTextSize(ScreenUtils.sp2px(mContext, 12));
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources().getColor(R.color.ahlib_common_color06));
            // Centers each letter by its measured width. Note that width / 2 is integer division
            // before the float subtraction.
            float xPos = width / 2
                    - mPaint.measureText(mPys.get(i).letter) / 2;
            // The baseline moves down one row before drawing, so letter i sits on 5 dp + (i + 1)
            // rows.
            startDrawY += mSingleHight;
            canvas.drawText(mPys.get(i).letter, xPos, startDrawY, mPaint);
            mPaint.reset();
        }
        // If the last baseline reaches the current height, the view grows to that baseline plus 15
        // dp and redraws.
        if (startDrawY >= mLetterHeight) {
            mLetterHeight = (int) startDrawY
                    + ScreenUtils.dpToPxInt(mContext, 15);
            getLayoutParams().height = mLetterHeight;
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;
        // Without letters, touches are not consumed, so they reach views behind the strip.
        // Otherwise every event returns true.
        if (mPys == null) {
            return false;
        }

        // Maps y to the row below the 5 dp top offset. For example, at density 2, y = 300 gives
        // (300 - 10) / 34 = 8. A y beyond the last row yields an index of size or more.
        final int c = (int) ((y - ScreenUtils.dpToPx(mContext, 5)) / mSingleHight);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (oldChoose != c) {
                // ACTION_DOWN checks only the upper bound, while ACTION_MOVE also requires c >= 0,
                // so a move above the first row is ignored.
                if (listener != null && c < mPys.size()) {
                    listener.onTouchingLetterShow(mPys.get(c));
                        mChoose = c;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null && c < mPys.size()
                        && c >= 0) {
                    listener.onTouchingLetterShow(mPys.get(c));
                    mChoose = c;
                    invalidate();
                }
                break;

            // Clearing the choice lets a new press on the same row fire the listener again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setLetterIndexHeightChangedListener(
            OnLetterIndexHeightChangedListener onLetterIndexHeightChangedListener) {
        this.mOnLetterIndexHeightChangedListener = onLetterIndexHeightChangedListener;
    }

    public LetterListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    
    /**
     * 字母索引实体
     */
    public static class LetterEntity {
        /**
         * The letter is drawn in the strip and shown in the popup. The section is passed to list
         * selection. The data field holds the full map key when the entry is built by
         * extractLetters.
         */
        public String letter;
        public String data;
        public int section;
    }
}
