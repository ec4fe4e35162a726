/*
 * Shows a card of car-related news rows with a header (title, close and "more" controls) and a
 * footer (subtitle link), and reports taps to a CarShowCardViewListener. The header, body and
 * footer views are created through the initHeaderView/initBodyView/initFooterView overrides, and
 * initView then looks up child views inside them. updateData hands the entity's list to a
 * FirstListAdapter and rebuilds the rows by asking the adapter for each item view. It also keeps
 * each row's BaseCardView so that a later updateData can rebind those rows in place.
 */
package com.calbedor.main.article.view.carshow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.bean.CarShowEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.view.FirstItemView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型日常 卡片
 */
public class CarShowCardView extends BaseCardView implements View.OnClickListener {
    /** 封装的列表数据 */
    private CarShowEntity mEntity;
    /**
     * Receives every click and update callback; each call site checks it for null, so no listener
     * set means taps are silently ignored.
     */
    private CarShowCardViewListener mCarShowCardViewListener;
    /** 底部 布局 */
    private View vBottomView;
    private TextView vBottomTextView;
    /** 底部 点击区域 */
    private View vBottomLay;

    /** 头部 */
    private View vHeaderView;
    private TextView vHeaderTextView;
    /** 头部 关闭图标 */
    private View vCloseView;
    /** 查看更多 */
    private View vMoreLay;

    private Context mContext;

    private FirstListAdapter mFirstListAdapter;
    /** item 的view */
    private LinearLayout vContentLay;
    /** 头部 padding */
    private View vHeaderPaddingView;
    /** 底部padding */
    private View vBottomPaddingView;
    /**
     * Kept index-aligned with adapter positions: entry i is row i's card view, or null when that
     * row has none, so updateViewState can pair it with getItem(i).
     */
    private List<BaseCardView> mBaseCardViews = new ArrayList<>();
    public CarShowCardView(Context context) {
        super(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        mContext = context;
        // Passing null still marks the card clickable with no handler, so taps on its background
        // are consumed rather than passed to the parent.
        setOnClickListener(null);
        initView();
    }



    public void setCarShowCardViewListener(
            CarShowCardViewListener mCarShowCardViewListener) {
        this.mCarShowCardViewListener = mCarShowCardViewListener;
    }

    /**
     * Dereferences vHeaderView and vBottomView, which are assigned only in initHeaderView and
     * initFooterView, so both must have run before this point.
     */
    private void initView() {
        vCloseView = vHeaderView.findViewById(R.id.car_show_card_title_lay_close);
        vHeaderTextView = (TextView) vHeaderView.findViewById(R.id.car_show_card_title_lay_txt);
        vBottomTextView = (TextView) vBottomView.findViewById(R.id.car_show_card_bottom_lay_txt);
        vBottomLay = vBottomView.findViewById(R.id.car_show_card_bottom_lay);
        vMoreLay = vHeaderView.findViewById(R.id.car_show_card_title_lay_more);
        vHeaderPaddingView = vHeaderView.findViewById(R.id.car_show_card_header_padding);
        vBottomPaddingView = vBottomView.findViewById(R.id.car_show_card_footer_padding);
        vCloseView.setOnClickListener(this);
        vBottomLay.setOnClickListener(this);
        vMoreLay.setOnClickListener(this);
        // Without an Activity no adapter exists, and updateData then returns early, so the card
        // stays empty.
        if (mContext != null && mContext instanceof Activity) {
            mFirstListAdapter = new FirstListAdapter((Activity) mContext);
            mFirstListAdapter.setFromCarShowCard(true);
        } else {
            Log.e("CarShowCardView", "initView: mContext is null or not Activity");
        }
    }

    /**
     * Rebuilds every row from scratch: item view, then a divider unless it is the last row, so 3
     * items give 2 dividers.
     */
    private void updateContentViews() {
        vContentLay.removeAllViews();
        mBaseCardViews.clear();
        for (int i = 0; i < mFirstListAdapter.getCount(); i++) {
            View listItem = mFirstListAdapter.getView(i, null, null);
            BaseNewsEntity en = (BaseNewsEntity) mFirstListAdapter.getItem(i);
            Log.i("CarShowCardView", "updateContentViews: " + en.mediatype + ",id=>" + en.id);
            if (listItem instanceof FirstItemView) {
                FirstItemView firstItemView = (FirstItemView) listItem;
                if (firstItemView.mBaseCardView!=null){
                    mBaseCardViews.add(firstItemView.mBaseCardView);
                }

            }
            // Pads with null when row i contributed no card view, keeping the list aligned; e.g.
            // row 0 with a card gives size 1, then row 1 without one gives 1 <= 1, so null is
            // added and size becomes 2.
            if (mBaseCardViews.size() <= i) {
                mBaseCardViews.add(null);
            }
            // A spec of 0 means UNSPECIFIED, so the row is measured at its natural size before
            // being added.
            listItem.measure(0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vContentLay.addView(listItem, params);
            if (i != mFirstListAdapter.getCount() - 1) {
                View dividerView = new View(getContext());
                dividerView.setBackgroundResource(R.drawable.article_list_item_divider2);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The divider is 0.5dp, converted and rounded by dip2px.
                int dividerHeight = dip2px(0.5F);  // 微小的高度
                dividerParams.height = dividerHeight;
                vContentLay.addView(dividerView, dividerParams);
            }
            setContentViewClick(i, listItem);
        }
        if (mCarShowCardViewListener != null) {
            mCarShowCardViewListener.autoShowCardUpdated(mEntity);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 3.0, 0.5dp gives 0.5*3+0.5 = 2.0, so
     * 2px; at density 1.0 it gives 1.0, so 1px.
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The position is captured when the row is built, but the item is read from whatever mEntity
     * holds at click time.
     */
    private void setContentViewClick(final int position, final View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CarShowCardView", "onItemClick: pos=>" + position + ", is FirstItemView:" + (view instanceof FirstItemView));
                if (mCarShowCardViewListener != null) {
                    mCarShowCardViewListener.onItemClick(mEntity.list.get(position), position,
                            view);
                }
            }
        });
    }

    /**
     * Shows or hides the spacer views inside the header and footer layouts rather than changing
     * this view's own padding.
     */
    public void setPadding(boolean isTopPadding, boolean isBottomPadding) {
        if (isTopPadding) {
            vHeaderPaddingView.setVisibility(VISIBLE);
        } else {
            vHeaderPaddingView.setVisibility(GONE);
        }
        if (isBottomPadding) {
            vBottomPaddingView.setVisibility(VISIBLE);
        } else {
            vBottomPaddingView.setVisibility(GONE);
        }
    }

    public void showMoreView(boolean isShow) {
        if (isShow) {
            vMoreLay.setVisibility(View.VISIBLE);
        } else {
            vMoreLay.setVisibility(View.GONE);
        }
    }

    /**
     * Always rebinds the existing rows first. A full rebuild happens only when a different entity
     * instance arrives, so passing the same object again refreshes row state without recreating
     * views.
     */
    public void updateData(CarShowEntity entity) {
        if (mFirstListAdapter == null || entity == null) {
            return;
        }
        Log.i("CarShowCardView", "updateData: xxc");
        // 默认数据全部刷新数据状态
        updateViewState();
        // Compares by reference, not by content: an edited copy of the same data still causes a
        // full rebuild.
        if (entity != mEntity) {
            mEntity = entity;
            vHeaderTextView.setText(entity.title);
            if (!TextUtils.isEmpty(entity.subtitle)) {
                vBottomTextView.setText(entity.subtitle);
            } else {
                // Without a subtitle the footer falls back to a fixed string resource.
                vBottomTextView.setText(getContext().getString(R.string.article_settting_more));
            }
            Log.i("CarShowCardView", "xxc updateData: size=>" + entity.list.size());
            mFirstListAdapter.setList(entity.list);
            updateContentViews();
        }
    }

    /**
     * 只发生数据的更新
     */
    private void updateViewState() {
        Log.i("CarShowCardView", "xxc updateViewState: size=>" + mBaseCardViews.size());
        // Uses the adapter's current items at matching indexes. Because this runs before setList
        // in updateData, it binds the old rows to the old list.
        for (int i = 0; i < mBaseCardViews.size(); i++) {
            BaseCardView baseCardView = mBaseCardViews.get(i);
            if (baseCardView == null) {
                continue;
            }
            BaseNewsEntity entity = (BaseNewsEntity) mFirstListAdapter.getItem(i);
            BindCardViewUtils.bindCardViewData(mContext, baseCardView, entity, true, true);
        }
    }

    /**
     * Dispatches by view id to the footer, close and "more" handlers registered in initView,
     * passing the whole card entity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_show_card_bottom_lay) {
            Log.i("CarShowCardView", "onClick: bottom");
            if (mCarShowCardViewListener != null) {
                mCarShowCardViewListener.bottomClick(mEntity);
            }
        } else if (id == R.id.car_show_card_title_lay_close) {
            Log.i("CarShowCardView", "onClick: close");
            if (mCarShowCardViewListener != null) {
                mCarShowCardViewListener.close(mEntity);
            }
        } else if (id == R.id.car_show_card_title_lay_more) {
            Log.i("CarShowCardView", "onClick: more");
            if (mCarShowCardViewListener != null) {
                mCarShowCardViewListener.moreClick(mEntity);
            }
        }
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        // Inflating with a null root means the layout root's XML layout params are not applied;
        // addView gives it the parent's default params instead.
        vHeaderView = LayoutInflater.from(headerParent.getContext()).inflate(R.layout.car_show_card_lay_header, null);
        headerParent.addView(vHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // Rows and dividers are added to this vertical layout by updateContentViews.
        vContentLay = new AutoHeightLinearLayout(bodyParent.getContext());
        vContentLay.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyParent.addView(vContentLay, params);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        vBottomView = LayoutInflater.from(footerView.getContext()).inflate(R.layout.car_show_card_lay_footer, null);
        footerView.addView(vBottomView);
    }

    /**
     * Callbacks for the card's header, footer and row taps, plus a notice after rows are rebuilt;
     * the entity passed is the one last given to updateData.
     */
    public interface CarShowCardViewListener {
        void close(BaseNewsEntity carShowCardEntity);

        void bottomClick(CarShowEntity carShowCardEntity);

        void autoShowCardUpdated(CarShowEntity mEntity);

        void moreClick(CarShowEntity carShowCardEntity);

        void onItemClick(BaseNewsEntity baseNewsEntity, int position, View view);
    }
}
