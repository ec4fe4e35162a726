/*
 * Generic RecyclerView adapter that lays out an optional header row at position 0, then the data
 * rows in mDatas, then an optional trailing loading row, and maps adapter positions to data
 * indices in getItemViewType, getItemId and getItem. Creating and binding dispatch the reserved
 * negative types TYPE_HEADER and TYPE_LOAD to the plugged-in HeaderViewAdapter and
 * LoadingViewAdapter, and send every other type to the subclass's onCreateItemViewHolder and
 * onBindItemViewHolder. The loading row's look comes from a state held in LoadingViewAdapter,
 * which setLoadState and taps on its load or failed views change. OnLoadMoreListener watches
 * scrolling and calls onLoadMore when the last row is visible and more data is flagged, and
 * hasMoreData must be called after each page to clear its in-progress flag.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * D is the row data type and must supply getItemType for the default view type; V is the
 * subclass's holder type, to which item holders are cast at bind time. Subclass view types must
 * avoid -1 and -2, which are reserved for the loading and header rows.
 */
public abstract class BaseRecyclerAdapter<D extends Item, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types; getItemId also returns these same values as the ids of the loading and
     * header rows.
     */
    public final static int TYPE_LOAD = -1;
    public final static int TYPE_HEADER = -2;

    protected OnItemClickListener<D> mOnItemClickListener;
    protected OnItemLongClickListener<D> mOnItemLongClickListener;
    private LoadingViewAdapter mLoadingViewAdapter;
    private HeaderViewAdapter mHeaderViewAdapter;
    private boolean showLoading;
    /**
     * This alone decides whether a header row is counted, so it has to be true only while
     * mHeaderViewAdapter is set; setHeaderViewAdapter keeps the two in step.
     */
    private boolean showHeader;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Data rows indexed from 0 without the header offset; setDataList replaces the list object, so
     * a reference taken earlier from getDataSet no longer tracks the adapter.
     */
    protected ArrayList<D> mDatas;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // The header and loading types only occur while their adapters are set, because
        // getHeaderCount and getLoadingCount depend on those adapters, so the dereferences below
        // have an adapter to call.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = mHeaderViewAdapter.onCreateHeaderHolder(mInflater, recyclerView);
                break;
            case TYPE_LOAD:
                holder = mLoadingViewAdapter.onCreateLoadingHolder(mInflater, recyclerView);
                break;
            default:
                holder = onCreateItemViewHolder(mInflater, recyclerView, viewType);
                break;
        }
        return holder;
    }

    @SuppressWarnings("all")
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        // The type is recomputed from the position, so the casts below match what
        // onCreateViewHolder built for that type.
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                mHeaderViewAdapter.onBindHeaderHolder((HeaderViewHolder)vh);
                break;
            case TYPE_LOAD:
                mLoadingViewAdapter.onBindLoadingHolder((LoadingHolder)vh);
                break;
            default:
                // The handlers capture this bind's position, so the reported position and item are
                // the ones from bind time. The null test inside onClick is repeated because the
                // listener can be cleared after binding. Extra carries subListPosition 0 and the
                // row view.
                if (mOnItemClickListener != null) {
                    vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener == null) return;
                            mOnItemClickListener.onItemClick(position,
                                    BaseRecyclerAdapter.this.getItem(position),
                                    itemViewType, v.getId(), new Extra(0, vh.itemView));
                        }
                    });
                }
                if (mOnItemLongClickListener != null) {
                    vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Passes 0 as the data position argument and returns the listener's
                            // result, so returning true consumes the long press.
                            return mOnItemLongClickListener.onItemLongClick(position,0,
                                    BaseRecyclerAdapter.this.getItem(position),itemViewType,v.getId());
                        }
                    });
                }
                // The unchecked cast relies on onCreateItemViewHolder having returned a V for
                // every non-reserved type. getItem takes the adapter position here, so with a
                // header, position 3 maps to mDatas index 2.
                onBindItemViewHolder((V)vh, itemViewType, getItem(position), position);
                break;
        }
    }

    /*------------------------- 公开数据接口 -------------------------*/

    /**
     * 设置LoadingView
     */
    public void setLoadingViewAdapter(LoadingViewAdapter loadingViewAdapter) {
        // Null removes the loading row from getItemCount, since getLoadingCount tests the adapter
        // reference. No change is notified here, so the count change shows after the next refresh.
        this.showLoading = loadingViewAdapter != null;
        this.mLoadingViewAdapter = loadingViewAdapter;
    }

    /**
     * 设置HeaderView
     */
    public void setHeaderViewAdapter(HeaderViewAdapter headerViewAdapter) {
        // showHeader follows the adapter reference, so null also drops the header row; as with the
        // loading adapter, nothing is notified.
        this.showHeader = headerViewAdapter != null;
        this.mHeaderViewAdapter = headerViewAdapter;
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener<D> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 设置长按事件
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<D> onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 设置当前加载的状态
     * @see LoadingViewAdapter#STATE_LOAD
     * @see LoadingViewAdapter#STATE_LOADING
     * @see LoadingViewAdapter#STATE_LOAD_FAILED
     * @see LoadingViewAdapter#STATE_LOAD_HIDE
     * @see LoadingViewAdapter#STATE_LOAD_FINISH
     */
    public void setLoadState(int state) {
        // The state is stored in the loading adapter, and the last position is rebound because the
        // loading row always sits at the end.
        if (mLoadingViewAdapter != null) {
            mLoadingViewAdapter.setLoadState(state);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /*------------------------- 数据接口 -------------------------*/

    /**
     * 获得条目总数
     */
    @Override
    public final int getItemCount() {
        // Example: a header, 10 data rows and a loading adapter give 1 + 10 + 1 = 12. With an
        // empty list the loading row is dropped, giving 1.
        return getHeaderCount() + mDatas.size() + getLoadingCount();
    }

    /**
     * 获得条目类型
     */
    @Override
    public final int getItemViewType(int position) {
        // Positions below the header count are the header, the next getItemEntityCount positions
        // are data rows shifted back by the header count, and anything past them is the loading
        // row. With a header and 10 rows, position 0 is TYPE_HEADER, position 5 asks for the type
        // of data index 4, and position 11 is TYPE_LOAD.
        int headerCount = getHeaderCount();
        int itemViewType = TYPE_LOAD;

        if (position < headerCount) {
            itemViewType = TYPE_HEADER;
        } else {
            position -= headerCount;
            int entityCount = getItemEntityCount();

            itemViewType = position < entityCount ? getItemEntityViewType(position) : TYPE_LOAD;
        }

        return itemViewType;
    }

    @Override
    public final long getItemId(int position) {
        // Uses the same mapping as getItemViewType, so the header and loading rows get ids -2 and
        // -1, and data rows get whatever getItemEntityId returns.
        int headerCount = getHeaderCount();
        long itemViewId = TYPE_LOAD;

        if (position < headerCount) {
            itemViewId = TYPE_HEADER;
        } else {
            position -= headerCount;
            int entityCount = getItemEntityCount();

            itemViewId = position < entityCount ? getItemEntityId(position) : TYPE_LOAD;
        }

        return itemViewId;
    }

    /**
     * 用于被子类继承
     */
    protected int getItemEntityViewType(int position) {
        // An index outside the list falls back to type 0 instead of throwing.
        return position >= 0 && position < mDatas.size() ? (mDatas.get(position)).getItemType() : 0;
    }

    /**
     * 用于被子类继承
     */
    public long getItemEntityId(int position) {
        // By default every data row shares id 0; subclasses override this to give distinct ids.
        return 0;
    }

    /**
     * 获得条目
     * @param position 条目索引
     * @return 条目
     */
    @Nullable
    public final D getItem(int position) {
        // Returns null for the header and loading rows, so callers and click listeners can get a
        // null item. Example: with a header, position 0 gives null and position 1 gives mDatas
        // index 0.
        D item = null;
        int headerCount = getHeaderCount();
        if (position >= headerCount) {
            position -= headerCount;
            int entityCount = getItemEntityCount();
            if (position < entityCount) {
                item = mDatas.get(position);
            }
        }
        return item;
    }

    /**
     * 内部方法，子类提供业务数据，数据索引从0开始
     * @param position 从0开始
     */
    final public D getItemEntity(int position) {
        // Takes a data index, not an adapter position, and throws IndexOutOfBoundsException
        // outside 0 to size-1 because it reads the list directly.
        return mDatas.get(position);
    }

    /**
     * 获取数据总数
     * @return 数据总数
     */
    public int getItemEntityCount() {
        // getItemViewType, getItemId, getItem and getLoadingCount read this, while getItemCount
        // reads mDatas.size() directly, so the two agree only while an override returns the list
        // size.
        return mDatas.size();
    }

    /**
     * 设置数据源
     * @param dataList
     */
    public void setDataList(@NonNull List<D> dataList) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        // A null argument throws from the ArrayList copy constructor.
        mDatas = new ArrayList<>(dataList);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param dataList
     */
    public void appendData(List<D> dataList) {
        // Appends to the current list in place and refreshes every row; a null list throws from
        // addAll.
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 根据Id获得该条目的位置
     * @param id
     */
    public final int getItemPosition(long id) {
        // The header offset is added only when the inner lookup finds the id.
        int innerPosition = getItemInnerPosition(id);
        // Example: an inner position of 4 becomes 5 when a header row is shown.
        return innerPosition < 0 ? -1 : innerPosition + getHeaderCount();
    }

    /**
     * 根据id获得内部列表的位置
     * @return 内部列表位置，未找到为-1
     */
    protected int getItemInnerPosition(long id) {
        // Throws unless overridden, so getItemPosition works only in subclasses that implement the
        // lookup.
        throw new IllegalArgumentException("Can't use this method directly, you must override it in subclass.");
    }

    /**
     * 获得数据源的集合的引用
     */
    public ArrayList<D> getDataSet() {
        // Returns the live list, not a copy; edits made through it reach the screen only after the
        // caller notifies the adapter.
        return mDatas;
    }

    /*------------------------- 监听接口 -------------------------*/

    /**
     * 条目点击事件
     * @param <D>
     */
    public interface OnItemClickListener<D> {
        /**
         * 条目点击
         * @param position 条目在adapter中位置（包括header和loading）
         * @param viewType 条目类型
         * @param viewId 条目id
         * @param extra 附加数据
         */
        public void onItemClick(int position, D item, int viewType,int viewId, Extra extra);
    }

    /**
     * 条目长按事件
     * @param <D>
     */
    public interface OnItemLongClickListener<D> {
        public boolean onItemLongClick(int position,int dataposition, D item,int viewType,int viewId);
    }

    /**
     * 额外的点击事件返回参数
     */
    public static class Extra {
        /**
         * Each constructor fills only some fields; the rest keep their defaults of null or 0.
         */
        public Object obj;
        public View clickView;
        public int subListPosition;

        public Extra(View clickView) {
            this.clickView = clickView;
        }

        public Extra(Object obj) {
            this.obj = obj;
        }

        public Extra(View clickView, Object obj) {
            this.clickView = clickView;
            this.obj = obj;
        }

        public Extra(int subListPosition, View clickView) {
            this.subListPosition = subListPosition;
            this.clickView = clickView;
        }

        public Extra(int subListPosition) {
            this.subListPosition = subListPosition;
        }
    }

    /*------------------------- LoadingView & HeaderView -------------------------*/

    private int getLoadingCount() {
        // The loading row exists only while a loading adapter is set and at least one data row is
        // present, so an empty list shows no loading, failed or finish view.
        return (mLoadingViewAdapter != null && getItemEntityCount() > 0 ? 1 : 0);
    }

    private int getHeaderCount() {
        // Reads showHeader rather than testing mHeaderViewAdapter.
        return (showHeader ? 1 : 0);
    }

    /*------------------------- LoadingHolder -------------------------*/

    public abstract static class LoadingHolder extends RecyclerView.ViewHolder {
        /**
         * 首次进来，点击后才加载的布局
         */
        public View layoutLoad ;
        /**
         * 加载中布局
         */
        public View layoutLoading;
        /**
         * 加载失败布局
         */
        public View layoutLoadFailed;

        /**
         * 加载完成后显示
         */
        public View layoutLoadFinish;

        public LoadingHolder(View itemView) {
            // findViews runs from this constructor, before the subclass's own field initializers
            // and constructor body, so it can rely only on itemView.
            super(itemView);
            findViews();
            // Construction fails at once with NullPointerException when any of these three views
            // was not found.
            if (layoutLoad == null || layoutLoading == null || layoutLoadFailed == null) {
                throw new NullPointerException("you mast findView for layoutLoad,layoutLoading,layoutLoadFailed");
            }
        }

        /**
         * 子类必须设置对应的控件
         */
        abstract protected void findViews();
    }

    /*------------------------- LoadingViewAdapter -------------------------*/

    /**
     * 用于加载布局的适配器
     */
    public static abstract class LoadingViewAdapter {
        /**
         * The state selects which of the four child views is visible in onBindLoadingHolder; a
         * value outside these five leaves visibilities as they were last bound.
         */
        public static final int STATE_LOAD = 0x001;//首次进来，点击后才加载的布局
        public static final int STATE_LOADING = 0x002;//加载中布局
        public static final int STATE_LOAD_FAILED = 0x003;//加载失败布局
        public static final int STATE_LOAD_HIDE = 0x004;//隐藏布局
        public static final int STATE_LOAD_FINISH = 0x005;//加载完成后显示

        /**
         * Pixel height applied on every bind, computed from 40dp when each instance is created;
         * setItemHeight also takes pixels because the value goes straight into the layout params.
         */
        private int cacheItemHeight = ScreenUtils.dp2Px(40);//默认40dp
        /**
         * Starts hidden, so the row has zero height until a visible state is set.
         */
        private int state = STATE_LOAD_HIDE;
        private View.OnClickListener onLoadClickListener;
        private BaseRecyclerAdapter adapter;
        public LoadingViewAdapter(BaseRecyclerAdapter adapter) {
            this.adapter=adapter;
        }
        /**
         * @param loadClickListener 点击之后会交给外部处理
         */
        public LoadingViewAdapter(BaseRecyclerAdapter adapter,View.OnClickListener loadClickListener) {
            this.adapter=adapter;
            this.onLoadClickListener = loadClickListener;
        }

        /**
         * 设置布局点击事件
         */
        public void setOnLoadClickListener(View.OnClickListener loadClickListener) {
            this.onLoadClickListener = loadClickListener;
        }

        /**
         * 设置加载条目的高度
         */
        public void setItemHeight(int height) {
            this.cacheItemHeight = height;
        }

        /**
         * 设置加载条目状态
         * @param state
         */
        public void setLoadState(int state) {
            this.state = state;
        }

        public abstract LoadingHolder onCreateHolder(LayoutInflater inflater, ViewGroup recyclerView);
        /**
         * Attaches the shared handler only to the load and failed views, so tapping either one
         * starts a load; the loading and finish views get no click handling.
         */
        public final LoadingHolder onCreateLoadingHolder(LayoutInflater inflater, ViewGroup recyclerView) {
            LoadingHolder loadingHolder = onCreateHolder(inflater, recyclerView);
            loadingHolder.layoutLoadFailed.setOnClickListener(onClickListener);
            loadingHolder.layoutLoad.setOnClickListener(onClickListener);
            return loadingHolder;
        }

        /**
         * Acts only when an outside listener is set. It switches to STATE_LOADING and rebinds the
         * last position before calling onLoadClickListener, so the loading view shows while the
         * load starts; the index check covers an empty adapter.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (onLoadClickListener != null) {
                  setLoadState(STATE_LOADING);
                  int index = adapter.getItemCount()-1;
                  if (index>=0)
                   adapter.notifyItemChanged(index);
                  onLoadClickListener.onClick(v);
              }
            }
        };

        /**
         * 根据状态显示或隐藏布局
         */
        public void onBindLoadingHolder(LoadingHolder holder) {
            // The height is reset on every bind because STATE_LOAD_HIDE sets it to 0 on the
            // recycled view; without the reset, a hidden row would stay collapsed after the state
            // changes.
            holder.itemView.getLayoutParams().height = cacheItemHeight;
            holder.itemView.requestLayout();

            switch (state) {
                case STATE_LOAD:
                    //点击加载更多
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.layoutLoad.setVisibility(View.VISIBLE);
                    holder.layoutLoading.setVisibility(View.GONE);
                    holder.layoutLoadFailed.setVisibility(View.GONE);
                    holder.layoutLoadFinish.setVisibility(View.GONE);
                    break;
                case STATE_LOADING:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.layoutLoad.setVisibility(View.GONE);
                    holder.layoutLoading.setVisibility(View.VISIBLE);
                    holder.layoutLoadFailed.setVisibility(View.GONE);
                    holder.layoutLoadFinish.setVisibility(View.GONE);
                    break;
                case STATE_LOAD_FAILED:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.layoutLoad.setVisibility(View.GONE);
                    holder.layoutLoading.setVisibility(View.GONE);
                    holder.layoutLoadFailed.setVisibility(View.VISIBLE);
                    holder.layoutLoadFinish.setVisibility(View.GONE);
                    break;
                case STATE_LOAD_FINISH:
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.layoutLoad.setVisibility(View.GONE);
                    holder.layoutLoading.setVisibility(View.GONE);
                    holder.layoutLoadFailed.setVisibility(View.GONE);
                    holder.layoutLoadFinish.setVisibility(View.VISIBLE);
                    break;
                // Hide only collapses the height; itemView and child visibilities keep whatever
                // the previous state set.
                case STATE_LOAD_HIDE:
                    holder.itemView.getLayoutParams().height = 0;
                    holder.itemView.requestLayout();
                    break;
            }
        }
    }

    /*------------------------- HeaderView -------------------------*/

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        /**
         * Does nothing by default; it runs from the constructor, before the subclass's own fields
         * are initialized.
         */
        protected void findViews() {
        }
    }

    /**
     * HeaderView适配器
     * @param <H>
     */
    public static abstract class HeaderViewAdapter<H extends HeaderViewHolder> {

        /**
         * The holder returned here is later passed back to onBindHeaderHolder through an unchecked
         * cast.
         */
        public abstract H onCreateHeaderHolder(LayoutInflater inflater, ViewGroup recyclerView);

        public abstract void onBindHeaderHolder(H holder);
    }

    /**
     * 分页加载监听器
     */
    public static abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
        private LinearLayoutManager mLayoutManager;
        private BaseRecyclerAdapter mAdapter;
        /**
         * Starts false, so nothing loads on scroll until hasMoreData(true) is called.
         */
        private boolean loadMore;
        /**
         * Set when onLoadMore fires and cleared only by hasMoreData, which limits loading to one
         * request per page.
         */
        private boolean loading;

        public OnLoadMoreListener(LinearLayoutManager layoutManager, BaseRecyclerAdapter adapter) {
            mLayoutManager = layoutManager;
            mAdapter = adapter;
        }

        /**
         * 是否有更多数据
         * @param hasMore
         */
        public void hasMoreData(boolean hasMore) {
            // Called when a page finishes. It clears the in-progress flag so the next scroll to
            // the end can fire again, and shows the loading view when more data exists or hides
            // the row otherwise.
            loadMore = hasMore;
            loading = false;
            if (loadMore){
                //能加载更多，加载
                mAdapter.setLoadState(LoadingViewAdapter.STATE_LOADING);
            }else{
                //不能加载更多
                mAdapter.setLoadState(LoadingViewAdapter.STATE_LOAD_HIDE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll event but acts only when the last adapter position is visible.
            // Example: with 12 rows, last visible position 11 triggers the check.
            int totalItemCount = mLayoutManager.getItemCount();
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition == totalItemCount - 1) {
                LoadingViewAdapter loadingAdapter = mAdapter.mLoadingViewAdapter;
                // Reads the loading adapter's state directly; with no loading adapter the state
                // counts as hidden, which does not block loading.
                int loadState = loadingAdapter != null ? loadingAdapter.state : LoadingViewAdapter.STATE_LOAD_HIDE;
                // The load and failed states hold off automatic loading, so the user has to tap
                // the row, which goes through the loading adapter's click handler instead.
                if (!loading && loadMore && (loadState != LoadingViewAdapter.STATE_LOAD_FAILED && loadState != LoadingViewAdapter.STATE_LOAD)) {
                   loading=true;
                   onLoadMore();
                }
            }
        }

        public abstract void onLoadMore();
    }

    /**
     * 子类在此方法中，去返回数据对应的viewHolder
     */
    protected abstract V onCreateItemViewHolder(LayoutInflater inflater, ViewGroup recyclerView, int viewType);

    /**
     * 绑定数据
     * @param viewHolder 布局
     * @param itemViewType 条目类型
     * @param data 数据
     * @param position 条目索引
     */
    protected abstract void onBindItemViewHolder(V viewHolder, int itemViewType, D data, int position);

    /**
     * viewHolder 添加点击
     * @param holder
     * @param item
     * @param view
     */
    protected void setViewOnClickListener(final RecyclerView.ViewHolder holder, final D item, final View view) {
        // Unlike the row handler, this reads the holder's adapter position at click time. It
        // passes the clicked child view and the holder in Extra, and attaches nothing when no item
        // click listener is set.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), item,
                            holder.getItemViewType(), view.getId(), new Extra(view, holder));
                }
            });
        }
    }

}
