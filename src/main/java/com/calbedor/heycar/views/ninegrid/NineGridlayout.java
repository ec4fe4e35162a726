/*
 * Arranges adapter-supplied image views in a grid of at most three rows and three columns.
 * notifyUpdate sets rows and columns from the adapter count, then adds, rebinds or removes
 * children, parking removed views in an idle pool for reuse. onMeasure sizes the cells from those
 * rows, and onLayout positions each child and tags it with its index. The click listener reads
 * that index back to report which position was tapped. setItemAdapter or notifyUpdate must run
 * before measurement, since rows and columns are only set there.
 */
package com.calbedor.heycar.views.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.utils.ScreenUtils;

import java.util.ArrayList;

public class NineGridlayout extends ViewGroup implements IItemsLayout {
    private Context context;
    /**
     * Gap between cells in dp; the constructor converts it with ScreenUtils.dp2Px.
     */
    private final int ITEM_GAP = 3;
    /**
     * Size of the lone cell when there is one item; the layout editor preview uses 320 instead of
     * reading the dimension resource.
     */
    private final int DEFAULT_WIDTH = isInEditMode() ? 320 : ScreenUtils.getDimenDP(R.dimen.nine_grid_width);
    private int gap, defaultWidth, defaultHeight;
    /**
     * Holds children removed when the count shrinks; they are reused last-in first-out when the
     * count grows again.
     */
    private ArrayList<View> mIdleViews = new ArrayList(9);
    private IDynamicItemAdapter mItemAdapter;
    /**
     * Cell size in pixels, recomputed on each measure pass and read by layoutChildrenView.
     */
    int singleWidth = 0, singleHeight = 0;
    /**
     * generateChildrenLayout sets rows and columns; oldCount is the number of children left by the
     * previous notifyUpdate.
     */
    private int rows, columns, totalWidth, oldCount;
    /**
     * Cell height over cell width for multi-item grids; the default of 1 gives square cells.
     */
    private float aspectRatio = 1;
    private OnItemClickListener mOnItemClickListener;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.gap = ScreenUtils.dp2Px(ITEM_GAP);
        this.defaultHeight = this.defaultWidth = DEFAULT_WIDTH;
    }

    /**
     * Stores a third of ScreenUtils.dp2Px of the argument; zero or negative values leave the
     * current width unchanged.
     */
    public void setDefaultWidth(int defaultWidth) {
        if (defaultWidth > 0) {
            this.defaultWidth = ScreenUtils.dp2Px(defaultWidth) / 3;
        }
    }

    public void setDefaultHeight(int defaultHeight) {
        if (defaultHeight > 0) {
            this.defaultHeight = ScreenUtils.dp2Px(defaultHeight) / 3;
        }
    }

    /**
     * Like the one-argument form, but divides by size, which must be non-zero because integer
     * division by zero throws ArithmeticException.
     */
    public void setDefaultWidth(int defaultWidth, int size) {
        if (defaultWidth > 0) {
            this.defaultWidth = ScreenUtils.dp2Px(defaultWidth) / size;
        }
    }

    public void setDefaultHeight(int defaultHeight, int size) {
        if (defaultHeight > 0) {
            this.defaultHeight = ScreenUtils.dp2Px(defaultHeight) / size;
        }
    }


    @Override
    public void setItemAdapter(IDynamicItemAdapter adapter) {
        this.mItemAdapter = adapter;
        if (adapter != null) {
            notifyUpdate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This superclass result is kept when there is no adapter or the adapter has no items.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();
        this.totalWidth = parentWidth - pLeft - pRight;
        if (mItemAdapter != null
                && mItemAdapter.getCount() > 0) {
            int measureWidth = 0;
            //单个图使用默认宽高，单独处理
            if (mItemAdapter.getCount() == 1) {
                singleWidth = defaultWidth;
                singleHeight = defaultHeight;
                measureWidth = singleWidth + pLeft + pRight;
            } else {
                // Every multi-item grid reserves three columns and two gaps: with totalWidth 300
                // and gap 6, each cell is (300 - 12) / 3 = 96 px, so a 2x2 grid leaves the third
                // column empty.
                singleWidth = (totalWidth - gap * 2) / 3;
                singleHeight = (int) (singleWidth * aspectRatio);
                measureWidth = parentWidth;
            }
            // Each child is forced to exactly one cell's size.
            measureChildren(MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY));
            // With rows 2, a cell height of 96 and a gap of 6, the height is 96 * 2 + 6 = 198 plus
            // the vertical padding.
            int measureHeight = singleHeight * rows + gap * (rows - 1)
                    + getPaddingTop() + getPaddingBottom();
            //根据自己layout的实际情况设置高度（根据需求自定义）
            setMeasuredDimension(measureWidth, measureHeight);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions come from the cell size and gap, not from l, t, r and b.
        layoutChildrenView();
    }

    private void layoutChildrenView() {
        if (this.mItemAdapter != null
                && this.mItemAdapter.getCount() != 0) {

            int childrenCount = mItemAdapter.getCount();

            for (int i = 0; i < childrenCount; i++) {

                // position[0] is the row and position[1] is the column.
                int[] position = findPosition(i);
                int left = (singleWidth + gap) * position[1] + getPaddingLeft();
                int top = (singleHeight + gap) * position[0] + getPaddingTop();
                int right = left + singleWidth;
                int bottom = top + singleHeight;

                // Children must be ImageViews; any other view type makes this cast throw
                // ClassCastException.
                ImageView childrenView = (ImageView) getChildAt(i);
                childrenView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Stores the index under the child's own id as the key; mClickListener reads it
                // back with the same key.
                childrenView.setTag(childrenView.getId(), Integer.valueOf(i));
                // The click listener is attached only during layout, so a listener set later takes
                // effect on the next layout pass.
                if (mOnItemClickListener != null) {
                    childrenView.setOnClickListener(mClickListener);
                }
                childrenView.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Scans row by row for the cell whose row-major index equals childNum: with 3 columns, child 4
     * is row 1, column 1; in the 2x2 grid, child 3 is also row 1, column 1.
     */
    private int[] findPosition(int childNum) {
        int[] position = new int[2];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((i * columns + j) == childNum) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void notifyUpdate() {
        if (mItemAdapter != null) {
            // Sets rows and columns for the new count before any child is added, removed or
            // rebound.
            generateChildrenLayout(this.mItemAdapter.getCount());
            int newViewCount = this.mItemAdapter.getCount();
            if (newViewCount <= oldCount) { // 销毁或改变的情况
                if (oldCount > newViewCount) {// 销毁的情况
                    // 从最后一个开始remove个数为oldCount-newViewCount
                    for (int m = oldCount - 1; m >= newViewCount; m--) {
                        // Removing from the end keeps the lower indices valid while the loop runs.
                        View child = getChildAt(m);
                        mIdleViews.add(child);
                        removeViewAt(m);
                    }
                }
                // 改变的情况,位置不变,改变内容
                for (int i = 0; i < newViewCount; i++) {
                    // Each remaining child is passed to getView so it is rebound in place.
                    this.mItemAdapter.getView(this, getChildAt(i), i);
                }
            } else {//新增的情况
                for (int i = 0; i < newViewCount; i++) {
                    // 刷新默认位置的
                    if (i < oldCount) {// 默认位置的View直接更换数据就可以了
                        this.mItemAdapter.getView(this, getChildAt(i), i);
                    } else {// 超过原数量的添加新View
                        View view = null;
                        if (!mIdleViews.isEmpty()) {// 优先复用废弃View集合中的
                            // A parked view, if there is one, is offered to getView; otherwise
                            // getView receives null and must create a view.
                            view = mIdleViews.remove(mIdleViews.size() - 1);
                        }
                        view = this.mItemAdapter.getView(this, view, i);
                        addView(view, generateDefaultLayoutParams());
                    }
                }
            }
            // Records the count so the next update knows how many children exist.
            oldCount = newViewCount;
        }
    }

    @Override
    public IDynamicItemAdapter getItemAdapter(){
        return this.mItemAdapter;
    }

    @Override
    public Object getParentItem() {
        // Returns the tag stored on this layout under its own view id as the key.
        return this.getTag(getId());
    }

    @Override
    public int getLayoutId() {
        return this.getId();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        // Takes pixels directly, whereas the constructor converts ITEM_GAP from dp.
        this.gap = gap;
    }

    /**
     * Chooses the grid shape from the count: 1 to 3 items form a single row of that many columns,
     * 4 gives 2x2, 5 or 6 give two rows of three, and 7 or more give three rows of three.
     */
    private void generateChildrenLayout(int length) {
        if (length <= 3) { //一行
            rows = 1;
            columns = length;
        } else if (length <= 6) { //两行
            rows = 2;
            columns = 3;
            //田字格单独处理
            if (length == 4) {
                columns = 2;
            }
        } else  {//三行
            rows = 3;
            columns = 3;
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps that ClickUtil.isFastDoubleClick flags are ignored.
            if (!ClickUtil.isFastDoubleClick()) {
                // Reads the index stored by layoutChildrenView; a view with no tag is ignored.
                Object tag = v.getTag(v.getId());
                if (tag != null) {
                    int position = (int) tag;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(NineGridlayout.this, v, position);
                    }
                }
            }
        }
    };

    @Override
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
