/*
 * Shows chosen images and videos as a square-cell grid ending in an "add" tile, and can let the
 * user reorder them by dragging. On the first call, setImageList or setDragImageList builds the
 * grid layout, the spacing and the adapter. Each call copies the caller's list, appends the shared
 * add entry while the list is under MAX_CHOOSE_COUNT, hands the copy to ImageAdapter and sets the
 * view's height to fit the rows. ImageAdapter picks a cell layout by media type and binds
 * thumbnails; when a thumbnail is missing it asks LoadPhtoHelper to build one, and message 1001 to
 * mHandler then rebinds that cell. In drag mode, a long press calls onStartDrag, which passes the
 * holder to the ItemTouchHelper; its callback sends moves and dismissals back to the adapter's
 * list.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseRecyclerAdapter;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.helper.LoadPhtoHelper;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.rv.ItemTouchHelperAdapter;
import com.calbedor.heycar.views.rv.ItemTouchHelperViewHolder;
import com.calbedor.heycar.views.rv.OnStartDragListener;
import com.calbedor.heycar.views.rv.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;

public class DynamicChoosePhotoView extends RecyclerView implements OnStartDragListener {
    /**
     * One static add entry is shared by every instance of this view, and each constructor resets
     * its media type to 0, the view type the adapter turns into the add cell.
     */
    private static final Image mAddBtn = new Image(null,IImageItem.TYPE_BTN);
    private ImageAdapter mAdapter;
    /**
     * While the shown list holds fewer entries than this, the add tile is appended; only setMaxUmb
     * changes it.
     */
    protected int MAX_CHOOSE_COUNT = 9;
    /**
     * Column count for the cell-size and row-count maths. The GridLayoutManagers below are built
     * with a literal 3, so the two values must agree.
     */
    protected int SPAN_COUNT = 3;
    /**
     * Side in pixels of each square cell. It is set on the first list call and read by every
     * holder and thumbnail bind.
     */
    private int itemLength;

    private Context context;
    private View.OnClickListener mOnAddBtnClickListener;

    /**
     * Builds thumbnails that are missing; the result comes back through mHandler.
     */
    private LoadPhtoHelper mLoadPhtoHelper = new LoadPhtoHelper();

    /**
     * Created only by setDragImageList, so drag support exists only when that method made the
     * adapter.
     */
    private ItemTouchHelper mItemTouchHelper;

    public DynamicChoosePhotoView(Context context) {
        super(context);
        this.mAddBtn.setMediaType(0);
        this.context = context;
    }

    public DynamicChoosePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mAddBtn.setMediaType(0);
        this.context = context;
    }

    public DynamicChoosePhotoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mAddBtn.setMediaType(0);
        this.context = context;
    }

    /**
     * Pads each cell by 3 dp on every side, so neighbouring cells sit 6 dp apart, a spacing the
     * height maths below accounts for.
     */
    private class SpaceItemDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int space = ScreenUtils.dp2Px(3);
            outRect.set(space, space, space, space);
        }
    }

    /**
     * The first call, whichever of the two setters it is, fixes the layout and the adapter. A
     * later setDragImageList therefore does not add dragging. The caller's list is copied, so it
     * never gains the add tile.
     */
    public void setImageList(@NonNull ArrayList<Image> imageList, @Nullable BaseRecyclerAdapter.OnItemClickListener<Image> listener) {
        if (mAdapter == null) {
            // Screen width, less 42 dp of side margins, shared across the columns. For example,
            // 1080 px at a density where dp2Px(42) is 126 gives (1080 - 126) / 3 = 318 px.
            itemLength = (ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(42))/SPAN_COUNT;
            GridLayoutManager layout = new GridLayoutManager(getContext(), 3);
            setLayoutManager(layout);
            addItemDecoration(new SpaceItemDecoration());

            mAdapter = new ImageAdapter(getContext());
            mAdapter.setOnItemClickListener(listener);
            setAdapter(mAdapter);
        }
        ArrayList<Image> imageList1 = new ArrayList<Image>(imageList);
        // Once the list reaches the cap, the add tile is left out, so with 9 of 9 chosen the grid
        // offers no add cell.
        if (imageList1.size() < MAX_CHOOSE_COUNT) {
            imageList1.add(mAddBtn);
        }
        mAdapter.setDataList(imageList1);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Ceiling division over the columns, counting the add tile. 4 images plus the tile
            // make 5 entries, so (5 - 1) / 3 + 1 = 2 rows.
            int line = (imageList1.size() - 1) / SPAN_COUNT + 1;
            // Each row is a cell plus 3 dp of padding above and below. At density 3 with the 318
            // px cell, 2 rows give (318 + 18) * 2 = 672 px.
            layoutParams.height = (itemLength + ScreenUtils.dp2Px(6) * 2) * line;
        }
    }

    /**
     * Same flow as setImageList, except the adapter gets this view as its drag-start listener and
     * an ItemTouchHelper is attached.
     */
    public void setDragImageList(@NonNull ArrayList<Image> imageList, @Nullable BaseRecyclerAdapter.OnItemClickListener<Image> listener) {
        if (mAdapter == null) {
            itemLength = (ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(42))/SPAN_COUNT;
            GridLayoutManager layout = new GridLayoutManager(getContext(), 3);
            setLayoutManager(layout);
            addItemDecoration(new SpaceItemDecoration());

            mAdapter = new ImageAdapter(getContext(), this);
            mAdapter.setOnItemClickListener(listener);
            setAdapter(mAdapter);

            // The callback takes the adapter, whose onItemMove and onItemDismiss edit the shown
            // list.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(this);
        }
        ArrayList<Image> imageList1 = new ArrayList<Image>(imageList);
        if (imageList1.size() < MAX_CHOOSE_COUNT) {
            imageList1.add(mAddBtn);
        }
        mAdapter.setDataList(imageList1);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            int line = (imageList1.size() - 1) / SPAN_COUNT + 1;
            layoutParams.height = (itemLength + ScreenUtils.dp2Px(6) * 2) * line;
        }
    }

    public void setOnAddBtnClickListener(View.OnClickListener listener) {
        this.mOnAddBtnClickListener = listener;
    }
    /**
     * Message 1001 carries in arg1 the cell position that was passed to createImagesThumbnail with
     * this handler. Rebinding that cell lets onBindItemViewHolder show the new thumbnail; negative
     * positions are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    int position = msg.arg1;
                    if(position >= 0){
                        mAdapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    };

    /**
     * The add entry is always appended at the end, so the position passed here should be the
     * list's size before the call, or the adapter's notice will not match the data.
     */
    public void addAddBtm(int position) {
        mAdapter.getDataSet().add(mAddBtn);
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public ImageAdapter getAdapter() {
        return mAdapter;
    }


    /**
     * Only when umb is 10 is the cap replaced by maxUmb. The new cap applies from the next list
     * call.
     */
    public void setMaxUmb(int umb, int maxUmb){
        if(umb == 10){
            MAX_CHOOSE_COUNT = maxUmb;
        }

    }


    public static class ImageHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        public AHImageView picture;
        public AHImageView videoPlay;
        public View del;
        public View getDel() {
            return del;
        }
        public void setDel(View del) {
            this.del = del;
        }
        public ImageHolder(View itemView) {
            super(itemView);

            picture = (AHImageView) itemView.findViewById(R.id.dynamic_publish_image_id);
            this.videoPlay = (AHImageView) itemView.findViewById(R.id.video_play);
            del = itemView.findViewById(R.id.dynamic_publish_image_del);
            // Each view is tagged with its holder under its own id, so the click listeners recover
            // the holder through v.getTag(v.getId()).
            picture.setTag(R.id.dynamic_publish_image_id, this);
            del.setTag(R.id.dynamic_publish_image_del, this);
        }
        @Override
        public void onItemSelected() {
            // Highlight while the item is picked up for a drag; onItemClear sets the background
            // back to transparent (0).
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs mItemTouchHelper, which exists only after setDragImageList. Only an adapter built
        // with a drag listener calls this.
        mItemTouchHelper.startDrag(viewHolder);
    }

    public class ImageAdapter extends BaseRecyclerAdapter<Image, ImageHolder> implements ItemTouchHelperAdapter {


        /**
         * Null for the plain grid, which turns the long-press handler below into a no-op.
         */
        private OnStartDragListener mDragStartListener;
        public ImageAdapter(Context context) {
            super(context);
        }


        public ImageAdapter(Context context, OnStartDragListener mDragStartListener) {
            super(context);
            this.mDragStartListener = mDragStartListener;
        }

        @Override
        protected ImageHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int itemViewType) {

            // Listeners are attached here, once per holder, rather than per bind; clicks work out
            // their position when they fire. Video cells get only the play overlay and no click
            // listeners.
            ImageHolder holder = new ImageHolder(inflater.inflate(R.layout.dynamic_publish_image_item, viewGroup, false));
            // view types: 0 = add button, 1 = image, 2 = video
            switch (itemViewType) {
                case 0:
                    holder.picture.setImageResource(R.drawable.publish_add_icon);
                    holder.picture.setRadius(DensityUtil.dip2px(mContext, 4));
                    holder.del.setVisibility(View.GONE);
                    holder.picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAddBtnClickListener != null) {
                                // v is the picture view, so its tag holds this holder, and the
                                // outside listener receives that picture view.
                                ImageHolder holder = (ImageHolder) v.getTag(v.getId());
                                mOnAddBtnClickListener.onClick(holder.picture);
                            }
                        }
                    });
                    break;
                case 1:
                    holder.picture.setOnClickListener(onClickListener);
                    holder.del.setOnClickListener(onClickListener);
                    break;
                case 2:
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    break;
            }
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemLength, itemLength);
            holder.picture.setLayoutParams(layoutParams);
            return holder;
        }

        @Override
        protected int getItemEntityViewType(int position) {
            // The view type is the entry's media type, which feeds the switch in
            // onCreateItemViewHolder; the add entry is type 0.
            Image image = (Image) getItem(position);
            return image.getMediaType();
        }

        @Override
        protected void onBindItemViewHolder(final ImageHolder holder, int itemViewType, final Image photo, final int position) {
            // The add tile is skipped, because its icon was set when its holder was created.
            if (photo.getMediaType() != 0) {
                // With no thumbnail yet, the cell stays blank until mHandler rebinds it. The
                // long-press drag trigger is set only once a thumbnail exists.
                if(!TextUtils.isEmpty(photo.getThumbnail())){
                    holder.picture.setLocalImageUrl(photo.getThumbUri(), itemLength, itemLength);
                    holder.picture.setRadius(DensityUtil.dip2px(mContext, 4));
                    holder.picture.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (mDragStartListener != null) {
                                mDragStartListener.onStartDrag(holder);
                            }
                            // Returning false leaves the long press unconsumed, so the picture's
                            // click listener can still fire on release.
                            return false;
                        }
                    });
                }else{
                    mLoadPhtoHelper.createImagesThumbnail(photo, position,  mHandler);
                }


            }

        }

        /**
         * Shared by the picture and delete views of image cells. It reads the position at click
         * time and skips -1, which RecyclerView returns while the holder has no position.
         */
        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ImageHolder holder = (ImageHolder) v.getTag(v.getId());
                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        Image entity = (Image) getItem(position);

                        // The delete path removes the entry before reporting it, so the listener
                        // gets the old position and the removed entity. It does not add back the
                        // add tile; the public addAddBtm method exists for that.
                        if (v.getId() == R.id.dynamic_publish_image_del) {
                            mDatas.remove(position);
                            notifyItemRemoved(position);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, entity, holder.getItemViewType(), v.getId(), new Extra(v));
                        }
                    }
                }
            }
        };

        @Override
        public void onItemDismiss(int position) {
            // Called by the touch callback when an item is swiped away; it removes that entry from
            // the shared list.
            mDatas.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // ItemTouchHelper reports moves one step at a time, so swapping neighbours shifts the
            // dragged item along. Returning true accepts the move.
            Collections.swap(mDatas, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }
}
