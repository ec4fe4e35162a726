/*
 * Lays out one page of up to five items in a horizontal row. setSrouce inflates an icon-and-title
 * cell per item, spaces the cells evenly across the screen width using right margins, and wires
 * each cell to open its scheme and log the click. The side padding set by setpaddingBySize and the
 * padding assumed in the margin formula both depend on the item count. Each call to setSrouce
 * rebuilds the row from scratch.
 */
package com.calbedor.main.article.view.newenergy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.OperateItem;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新能源每一页的布局
 */
public class NewEnergyItemPageView extends LinearLayout {

    private static final int PAGE_NUMBER_5 = 5;
    private LayoutInflater mInflater;
    private boolean mMorePageExists = false;
    private List<OperateItem> mItems = new ArrayList<>();


    public NewEnergyItemPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewEnergyItemPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list is stored before init so that init's size check sees it; the other constructors
     * leave mItems as an empty list.
     */
    public NewEnergyItemPageView(Context context, List<OperateItem> list) {
        super(context);
        this.mItems = list;
        init();
    }

    public void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
        setBackgroundColor(getResources().getColor(R.color.c_b9));
        // True when the list passed to the constructor has five or more items; for the XML
        // constructors mItems is empty, so it is false.
        mMorePageExists = mItems.size() >= 5;


    }
    public void setSrouce(final List<OperateItem> items) {
        // Clears the previous cells so repeated calls replace the row instead of appending to it.
        removeAllViews();
        final int size = items.size();
        setpaddingBySize(items);
        for (int i = 0; i < size;i++) {
            // Inflated against this view for its layout params but not attached; the cell is added
            // explicitly once its params are set.
            final LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.new_energy_item, NewEnergyItemPageView.this,false);
            final TextView tv = (TextView) view.findViewById(R.id.iv_text);
            final AHImageView iv = (AHImageView) view.findViewById(R.id.iv_icon);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = ScreenUtils.dpToPxInt(getContext(),8.0f);
            view.setLayoutParams(lp);
            tv.setText(items.get(i).title);
            iv.setImageUrl(items.get(i).image);
            addView(view);
            // measure(0, 0) is an UNSPECIFIED spec, giving the cell's natural width for the
            // spacing below. That width is multiplied by size, treating every cell as the same
            // width as this one.
            view.measure(0, 0);
            // The last cell gets no right margin. This also means a single item never reaches the
            // division by size - 1.
            if (i != size -1) {
                if (size == 5) {
                    // Gap = (screen width - both side paddings - size cells) / (size - 1). For
                    // example, a 1080 px screen at density 3 with five 150 px cells gives (1080 -
                    // 108 - 750) / 4 = 55 px. 18 dp matches the padding used for five items and 27
                    // dp the padding used for four or fewer.
                    lp.rightMargin = (getScreenWidth(getContext()) - ScreenUtils.dpToPxInt(getContext(), 18)*2 - view.getMeasuredWidth() *size)/(size - 1);
                } else {
                    lp.rightMargin = (getScreenWidth(getContext()) - ScreenUtils.dpToPxInt(getContext(), 27)*2 - view.getMeasuredWidth() *size)/(size - 1);
                }
            }
            final String schema = items.get(i).scheme;
            final int position = i;
            view.setOnClickListener(null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeat taps are ignored, and a cell with an empty scheme does nothing
                    // and logs nothing.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(schema)) {
                        SchemaUtil.startActivity(getContext(), schema);
                        // The position is reported 1-based, together with the item's id.
                        PVHomeUtil.clickArticleEnergyRecommendCard(position+1,items.get(position).id);
                    }
                }
            });

        }
    }


    /**
     * More than four items get the narrower 18 dp side padding. Every page gets a 5 dp bottom
     * padding and no top padding.
     */
    private void setpaddingBySize(List<OperateItem> items) {
        if (items.size() > 4) {
            setPadding(ScreenUtils.dpToPxInt(getContext(),18.0f),0,ScreenUtils.dpToPxInt(getContext(),18.0f),ScreenUtils.dpToPxInt(getContext(),5.0f));
        } else {
            setPadding(ScreenUtils.dpToPxInt(getContext(),27.0f),0,ScreenUtils.dpToPxInt(getContext(),27.0f),ScreenUtils.dpToPxInt(getContext(),5.0f));
        }

    }


    /**
     * Returns the default display's full width in pixels, or 0 for a null context.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        return width;
    }

}
