/*
 * Shows a list of image URLs as a grid of AHImageView children that is one, two or three rows
 * deep, with at most three columns. setImgs stores the list, picks rows and columns from its size,
 * then reuses, adds or removes children so there is one per URL, and sets each child's corner
 * radii. onMeasure works out the cell size imgWidth by imgHeight, and onLayout places child i at
 * row i / columns and column i % columns. With a single image the cell does not stretch: it starts
 * at 210dp square and the load callback resizes it from the image's own width and height.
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
import com.calbedor.heycar.views.AHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片显示控件，默认格式为：一个大方形图片为多张小图片（上限为9张）。
 * 该控件适配所有尺寸的图片，情况有：1、尺寸相等，2、宽度 > 高度，3、 宽度 < 高度，4、宽度远大于高度，5、宽度远小于高度
 * 当多于一张照片时，只用到其中的正方形图片。
 *
 */

public class NineGridlayout2 extends ViewGroup {

    /**
     * Held so that addAHImageView can build new child views after construction.
     */
    private Context context;

    /**
     * A value in dp; the constructor turns it into pixels and stores it in gap.
     */
    private final int ITEM_GAP = 3;

    private static final float LONG_IMG_TAG = 1.0f;
    /**
     * 行数
     */
    private int rows;
    /**
     * 列数
     */
    private int columns;
    /**
     * 每个子视图的宽度
     */
    private int imgWidth;
    /**
     * 每个子视图的高度
     */
    private int imgHeight;

    /**
     * 原始图片的宽度，用于非拉伸剧中布局
     */
    private int srcImgWidth;
    /**
     * 原始图片的高度，用于非拉伸剧中布局
     */
    private int srcImgHeight;
    /**
     * 每个图片的间隔
     **/
    private int gap;

    private static final String TAG = "NineGridlayout2";
    /**
     * Shared by measuring, layout and setImageForChild, which all read its size. It starts empty,
     * so layout does nothing until setImgs is called.
     */
    private List<String> imgs = new ArrayList<>();

    private int trueImgHeight = 0;
    private int trueImgWidth = 0;

    public NineGridlayout2(Context context) {
        this(context, null);
    }

    public NineGridlayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up a nine-image default, a 3x3 grid of 109dp cells, so the fields hold usable sizes
     * before setImgs is called.
     */
    public NineGridlayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        gap = ScreenUtils.dp2Px(ITEM_GAP);
        generateChildrenLayout(9);
        generateImgWidthAndHeight(9);
    }

    /**
     * 设置图片，内部决定是否九宫格展示
     *
     * @param imgs
     */
    public void setImgs(List<String> imgs) {
        // Keeps the caller's list rather than a copy, so later changes to that list show up in the
        // next measure and layout.
        this.imgs = imgs;
        // A null or empty list leaves the grid shape and the existing children as they were.
        if (imgs != null && imgs.size() > 0) {
            generateChildrenLayout(imgs.size());
            // Only the single-image case resets the cell to 210dp square. For several images,
            // onMeasure works out the size from the width on offer.
            if (imgs.size() == 1) {
                generateImgWidthAndHeight(imgs.size());
            }
            // This has to come after the assignment above, because setImageForChild decides
            // between the single and multi-image paths from this.imgs.
            addAllAHImageView(imgs);

        }
    }

    /**
     * 显示一张图时，直接赋值第一张图的宽高，用于图片位置的确定
     *
     * @param trueImgWidth
     * @param trueImgHeight
     */
    public void setFirstImageWidthAndHeight(int trueImgWidth, int trueImgHeight) {
        // Only stores the values. Nothing in the rest of this class reads these two fields.
        this.trueImgHeight = trueImgHeight;
        this.trueImgWidth = trueImgWidth;

    }

    /**
     * 获取图片集合
     *
     * @return
     */
    public List<String> getImgs() {
        return imgs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        // && binds tighter than ||, so this reads (exactly one image) or (spec width is 0). With
        // no width to divide, the fixed cell sizes are used instead.
        if (imgs != null && imgs.size() == 1 || specWidth == 0) {//如果是单张图片
            measureStretchNo();
        } else {
            measureStretchGap(specWidth);
        }

    }

    /**
     * 多图，非一图情况下，宽高设置
     *
     * @param measureWidth
     */
    private void measureStretchGap(int measureWidth) {
        // If columns were 0, imgWidth would keep its previous value. setImgs never produces 0
        // columns because it skips empty lists.
        if (columns > 0) {
            // Shares the inner width among the columns after taking out the gaps. For example,
            // 1080px wide, no padding, a 9px gap and 3 columns gives (1080 - 18) / 3 = 354px.
            imgWidth = (measureWidth - getPaddingLeft() - getPaddingRight()
                    - gap * (columns - 1)) / columns;
            // While srcImgHeight is 0, imgHeight is left as it was. With several images each cell
            // is made square.
            if (srcImgHeight > 0) {
                if (imgs != null && imgs.size() == 1) {
                    imgHeight = imgWidth * srcImgHeight / srcImgWidth; // 单图按照原始比例显示
                } else {
                    imgHeight = imgWidth;
                }
            }
        }
        // Continuing the example with 3 rows: 354 * 3 + 9 * 2 = 1080px. Each child is then
        // measured at exactly one cell.
        int measureHeight = imgHeight * rows + gap * (rows - 1) + getPaddingTop() + getPaddingBottom();
        measureChildren(MeasureSpec.makeMeasureSpec(imgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * 一图情况下，宽高设置
     */
    private void measureStretchNo() {
        // Uses the stored cell size as it is. For one image, rows and columns are 1, so the gap
        // terms are 0 and the view is just the image plus padding.
        int measureWidth = imgWidth * columns + getPaddingLeft() + getPaddingRight() + gap * (columns - 1);
        int measureHeight = imgHeight * rows + getPaddingTop() + getPaddingBottom() + gap * (rows - 1);
        measureChildren(MeasureSpec.makeMeasureSpec(imgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the bounds it is given. Children are positioned only from padding, cell size and
        // gap.
        layoutChildrenView();
    }

    /**
     * 摆放每个子控件位置
     */
    private void layoutChildrenView() {
        // A null or empty list places nothing. Any leftover children keep their last bounds.
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        int childrenCount = imgs.size();
        for (int i = 0; i < childrenCount; i++) {
            //先生成该行列位置
            int[] position = findPosition(i);
            // Each step to the right adds one cell plus one gap. For 9 images, child 4 is at row
            // 1, column 1, so left = imgWidth + gap + paddingLeft.
            int left = (imgWidth + gap) * position[1] + getPaddingLeft(); //  第position[1]列，摆放时该控件的水平位置
            int top = (imgHeight + gap) * position[0] + getPaddingTop();  //  第position[0]行，摆放时该控件的垂直位置
            int right = left + imgWidth;
            int bottom = top + imgHeight;

            // getChildAt returns null for an index with no child. The check skips such an index
            // instead of crashing.
            View childrenView = getChildAt(i);
            if (childrenView != null) {
                childrenView.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * 得到该孩子的行列号
     *
     * @param childNum
     * @return
     */
    private int[] findPosition(int childNum) {
        // Finds the row and column by searching the grid; inside the grid this equals childNum /
        // columns and childNum % columns. With 4 images (2 columns), child 2 is at row 1, column
        // 0. The break leaves only the inner loop, but no other cell can match. An index at or
        // beyond rows * columns leaves both values at 0.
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

    /**
     * 添加所有非一图的图片视图，有的复用，没有的新建，多余的移除
     *
     * @param imgs
     */
    private void addAllAHImageView(List<String> imgs) {
        if (imgs != null) {
            // Children are reused by index. Every child is one this class made in addAHImageView,
            // which is why the casts to AHImageView hold.
            final int childCount = getChildCount();
            if (childCount > imgs.size()) {
                int i = 0;
                for (i = 0; i < imgs.size(); i++) {
                    setImageForChild((AHImageView) getChildAt(i), imgs.get(i));
                }

                // Removes from the end so the indexes of the children that stay do not shift while
                // the loop runs.
                for (i = childCount - 1; i >= imgs.size(); i--) {
                    removeViewAt(i);
                }
            } else {
                for (int i = 0; i < imgs.size(); i++) {
                    if (i < childCount) {
                        setImageForChild((AHImageView) getChildAt(i), imgs.get(i));
                    } else {
                        addAHImageView(imgs.get(i), i);
                    }
                }
            }

            // Run after the child count equals the list size, so every index that setCircle
            // touches exists.
            setCircle(getChildCount());
        }
    }

    /**
     * 图片视图初始化（非一图封装）
     *
     * @param url
     * @param position
     */
    private void addAHImageView(String url, final int position) {
        final AHImageView iv = new AHImageView(context);
        // Every child gets this same id, so the id cannot tell the cells apart.
        iv.setId(R.id.item_dynamic_img);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setImageForChild(iv, url);
        // position is the index given when the view was made. A reused child stays at that same
        // index, so the value it reports still matches its URL. The listener field is read when
        // the click happens, so a listener set after setImgs still works. Clicks that ClickUtil
        // counts as a fast double click are dropped.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick() && mOnImgClickListener != null) {
                    mOnImgClickListener.onImgClick(NineGridlayout2.this, v, position);
                }
            }
        });
        addView(iv);
    }

    /**
     * 设置图片：一图时带加载回调，按原图比例调整尺寸，其他情况直接设置URL
     *
     * @param ahImageView
     * @param url
     */
    private void setImageForChild(AHImageView ahImageView, String url) {
        // The placeholder and the choice of path both depend on the whole list's size, not on this
        // child.
        final int drawableId = getPlacehold(imgs.size());
        if (imgs.size() == 1) {
            // On success the cell size comes from the image's proportions: a width and height
            // within 20 of each other give 210x210dp, a taller image gives 158x210dp, and a wider
            // one gives 210x158dp. For example, a 1000x400 image gives 210x158dp. Setting new
            // layout params requests another layout pass, so onMeasure runs again with the new
            // size.
            ahImageView.setImageUrl(url, drawableId, new AHImageView.ImageLoadingListener() {
                @Override
                public void onSuccess(String url, AHImageView.AHImageInfo imageInfo) {

                    // 如果加载成功回调的照片原始宽高，调整 AHImageView
                    if (Math.abs(imageInfo.width - imageInfo.height) < 20) {// 正方形
                        imgWidth = ScreenUtils.dp2Px(210);
                        imgHeight = ScreenUtils.dp2Px(210);
                    } else if (imageInfo.width < imageInfo.height) {
                        imgWidth = ScreenUtils.dp2Px(158);
                        imgHeight = ScreenUtils.dp2Px(210);
                    } else {
                        imgWidth = ScreenUtils.dp2Px(210);
                        imgHeight = ScreenUtils.dp2Px(158);
                    }
                    srcImgWidth = imgWidth;
                    srcImgHeight = imgHeight;

                    // Applied to child 0, the only child when there is one image.
                    AHImageView iv = (AHImageView) getChildAt(0);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
                    // The image counts as tall when hr is greater than 1, and only then is center
                    // display turned on.
                    float hr = imageInfo.height / imageInfo.width;
                    if (hr > 1) {
                        iv.setCenterImgShow(true);
                    } else {
                        iv.setCenterImgShow(false);
                    }
                }

                @Override
                public void onFailure(String url, Throwable cause) {

                    // Checks the size again when the callback runs, because the list may have been
                    // replaced since the load began. On failure the single image falls back to a
                    // 210dp square.
                    if (imgs.size() == 1) {
                        AHImageView iv = (AHImageView) getChildAt(0);
                        int imgSize = ScreenUtils.dp2Px(210);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(imgSize, imgSize));
                    }
                }
            });
        } else {
            ahImageView.setImageUrl(url, drawableId);
        }
    }

    /**
     * 给imgWidth imgHeight 赋值
     *
     * @param width
     * @param height
     */
    private void setImageUrlWidthAndHeight(int width, int height) {
        // Uses the same three size buckets as the success callback, but takes the width and height
        // as arguments.
        if (Math.abs(width - height) < 20) {// 正方形
            imgWidth = ScreenUtils.dp2Px(210);
            imgHeight = ScreenUtils.dp2Px(210);
        } else if (width < height) {
            imgWidth = ScreenUtils.dp2Px(158);
            imgHeight = ScreenUtils.dp2Px(210);
        } else {
            imgWidth = ScreenUtils.dp2Px(210);
            imgHeight = ScreenUtils.dp2Px(158);
        }
        srcImgWidth = imgWidth;
        srcImgHeight = imgHeight;

        AHImageView iv = (AHImageView) getChildAt(0);
        iv.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
        // With ints this division drops the fraction, so 300 / 200 is 1 and the flag stays false.
        // Only a height at least twice the width turns it on.
        if (height / width > 1) {
            iv.setCenterImgShow(true);
        } else {
            iv.setCenterImgShow(false);
        }
    }

    public void notifyUpdate() {

    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        // Takes pixels, unlike ITEM_GAP, and does not request layout. The new gap is used at the
        // next measure and layout pass.
        this.gap = gap;
    }

    /**
     * gallery框架显示时需要用到
     * 一图不显示四周留空情况时，实际返回图片比例
     **/
    public float getAspectRatio() {
        // Height over width of the stored source size. For a wide single image (210x158dp) this is
        // 158 / 210, about 0.75.
        return (float) srcImgHeight / (float) srcImgWidth;
    }

    /**
     * OnItem 点击事件和设置
     *
     */
    public static interface OnImgClickListener {
        /**
         * pos is the child's index, which is also the index of its URL in imgs.
         */
        void onImgClick(NineGridlayout2 nineGridlayout, View view, int pos);
    }

    /**
     * 生成图片表格行列数
     *
     * @param length 图片数量
     */
    private void generateChildrenLayout(int length) {
        // 1 to 3 images make one row; 4 makes a 2x2 grid; 5 or 6 make 2x3, so 5 leaves the last
        // cell empty; 7 or more make 3x3.
        if (length <= 3) {//如果只有一行
            rows = 1;
            columns = length;
        } else if (length <= 6) {//如果只有两行
            rows = 2;
            columns = 3;
            if (length == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }
    }

    /**
     * 生成图片展示宽高
     *
     * @param length
     */
    private void generateImgWidthAndHeight(int length) {
        // Sizes are in dp. A length outside 1 to 9 matches no case and keeps the current cell
        // size.
        switch (length) {
            case 1:
                imgWidth = ScreenUtils.dp2Px(210);
                imgHeight = ScreenUtils.dp2Px(210);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                imgWidth = ScreenUtils.dp2Px(109);
                imgHeight = ScreenUtils.dp2Px(109);
                break;
            case 2:
            case 4:
                imgWidth = ScreenUtils.dp2Px(165);
                imgHeight = ScreenUtils.dp2Px(165);
                break;
        }

        // The source size starts equal to the cell size, so getAspectRatio gives 1 until a single
        // image's proportions are known.
        srcImgWidth = imgWidth;
        srcImgHeight = imgHeight;
    }


    private void setCircle(int count) {

        // Redone on every setImgs because a reused child may still hold radii from an earlier
        // count. That is why inner cells are set to 0 explicitly.
        int radius = ScreenUtils.dp2Px(4);
        // Only cells on the grid's outer corners get a non-zero radius. In the 2x2 case, child 0
        // gets it in the first argument, child 1 in the second, child 2 in the fourth and child 3
        // in the third. Counts of 0 or above 9 change nothing.
        switch (count) {
            case 1:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, radius, radius, radius);
                break;
            case 2:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, radius);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, radius, radius, 0);
                break;
            case 3:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, radius);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, radius, 0);
                break;
            case 4:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, 0, 0, radius);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, radius, 0);
                break;
            case 5:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, 0, radius);
                ((AHImageView) getChildAt(4)).setAsCircleForce(0, 0, 0, 0);
                break;
            case 6:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, 0, radius);
                ((AHImageView) getChildAt(4)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(5)).setAsCircleForce(0, 0, radius, 0);
                break;
            case 7:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(4)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(5)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(6)).setAsCircleForce(0, 0, 0, radius);
                break;
            case 8:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(4)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(5)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(6)).setAsCircleForce(0, 0, 0, radius);
                ((AHImageView) getChildAt(7)).setAsCircleForce(0, 0, 0, 0);
                break;
            case 9:
                ((AHImageView) getChildAt(0)).setAsCircleForce(radius, 0, 0, 0);
                ((AHImageView) getChildAt(1)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(2)).setAsCircleForce(0, radius, 0, 0);
                ((AHImageView) getChildAt(3)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(4)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(5)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(6)).setAsCircleForce(0, 0, 0, radius);
                ((AHImageView) getChildAt(7)).setAsCircleForce(0, 0, 0, 0);
                ((AHImageView) getChildAt(8)).setAsCircleForce(0, 0, radius, 0);
                break;

            default:
                break;
        }

    }

    /**
     * 九宫格控件各图片seat占位图片获取方法
     *
     * @param imgNum
     * @return
     */
    private int getPlacehold(int imgNum) {

        // One image uses its own placeholder, 2 or 4 images use the two-column one, and every
        // other count uses the three-column one.
        int placeHoldImg = R.drawable.content_placehold_3;
        switch (imgNum) {
            case 1:
                placeHoldImg = R.drawable.content_1picture_def;
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                placeHoldImg = R.drawable.content_placehold_3;
                break;
            case 2:
            case 4:
                placeHoldImg = R.drawable.content_placehold_2;
                break;

        }
        return placeHoldImg;
    }

    /**
     * Read only when a click happens, so it may be null or replaced at any time.
     */
    private OnImgClickListener mOnImgClickListener;

    public void setOnItemClickListener(OnImgClickListener onItemClickListener) {
        this.mOnImgClickListener = onItemClickListener;
    }
}
