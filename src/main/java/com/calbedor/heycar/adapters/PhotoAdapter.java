/*
 * Backs a RecyclerView grid of image and video items and tracks which ones the user has picked,
 * and in what order. Binding shows a thumbnail from the item's thumb URI. When that URI is empty,
 * it hands the item to the photo helper, and the handler's 1001 case later rebinds that row. Taps
 * on the check box or the item layout toggle the item in the ordered selection list, capped by the
 * shared limit minus items already previewed. The toggle is mirrored in a position-keyed sparse
 * array, and the tap is then reported to the registered listener.
 */
package com.calbedor.heycar.adapters;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.PhotoItemHolder;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.helper.LoadPhtoHelper;
import com.calbedor.heycar.utils.ContextUtil;
import com.calbedor.heycar.views.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoItemHolder> {
    private int mItemWidth, mItemHeight;
    /**
     * This is static, so a call to setSelectMaxCount changes the cap for every PhotoAdapter
     * instance in the process, not only this one.
     */
    public static int COUNT_LIMIT = 9;

    private ArrayList<? extends IImageItem> mPhotos = new ArrayList<>();
    private HashMap<Integer, Integer> mSelectedPhotoPositions = new HashMap<>();
    /**
     * Selection order is list order: index 0 is shown as "1" on its tile, and removing an item
     * moves the later ones down by one.
     */
    private ArrayList<IImageItem> mSelectedPhotoList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Maps an adapter position to the selected item at that position; isItemChecked and
     * getCheckedSparseArray read it. Its keys refer to positions in the current photo list, which
     * is why setPhotos clears it.
     */
    private SparseArray<IImageItem> sparseArray = new SparseArray<>();

    private LoadPhtoHelper mLoadPhtoHelper = new LoadPhtoHelper();

    /**
     * Only the values 2 and 5 allow adding to the selection and showing the check mark.
     */
    private int mType = 1;
    public static final int VIDEO_TIME_LIMIT = 60 * 1000;

    /**
     * Count of items chosen elsewhere, subtracted from COUNT_LIMIT to get how many this grid may
     * still add, e.g. 9 - 3 = 6.
     */
    private int mPreviewSelectedCount = 0;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so notifyItemChanged
     * runs on whichever thread created the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // thumbnail ready, refresh the item at arg1
                case 1001:
                    int position = msg.arg1;
                    // A negative arg1 is ignored, so a message without a valid position causes no
                    // refresh.
                    if (position >= 0) {
                        notifyItemChanged(position);
                    }
                    break;
            }
        }
    };

    public PhotoAdapter(int width, int height) {
        // Defaults to type 1, which allows no additions to the selection, and to zero previously
        // selected items.
        this(width, height, 1, 0);

    }

    public PhotoAdapter(int width, int height, int chooseType, int selectedCount) {
        this.mItemWidth = width;
        this.mItemHeight = height;
        this.mType = chooseType;
        this.mPreviewSelectedCount = selectedCount;
    }


    public HashMap<Integer, Integer> getSelectedPhotoPositions() {
        return mSelectedPhotoPositions;
    }

    public void setSelectedPhotoPositions(HashMap<Integer, Integer> mSelectedPhotoPositions) {
        this.mSelectedPhotoPositions = mSelectedPhotoPositions;
    }

    public ArrayList<IImageItem> getSelectedPhotoList() {
        return mSelectedPhotoList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * A null list is ignored and the current photos stay. The new list is kept by reference, and
     * the checked positions are cleared because they point into the old list.
     */
    public void setPhotos(ArrayList<? extends IImageItem> photos) {
        if (photos != null) {
            mPhotos = photos;
            sparseArray.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public PhotoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoView photoView = new PhotoView(parent.getContext(), mItemWidth, mItemHeight);
        View photoViewPreView = photoView.findViewById(R.id.photo_preview);
        // Items of type -1, which includes null entries as reported by getItemViewType, get a
        // plain background and no check listeners. Only the root item listener is set on them.
        if (viewType == -1) {
            photoViewPreView.setBackgroundColor(ContextUtil.ResourceUtil.getColorByResId(R.color.grid_item_bg));

        } else {
            photoViewPreView.setBackgroundDrawable(null);
            photoView.findViewById(R.id.photo_item_layout).setOnClickListener(checkListener);
            photoView.findViewById(R.id.photo_check).setOnClickListener(checkListener);
        }

        // A tap on the root reports the position to the listener without changing the selection.
        photoView.setOnClickListener(mItemClickListener);
        return new PhotoItemHolder(photoView);
    }

    @Override
    public void onBindViewHolder(PhotoItemHolder holder, int position) {
        IImageItem image = mPhotos.get(position);
        PhotoView photoView = holder.getPhotoView();

        // An empty thumb URI sends the item to the helper together with its position and the
        // handler, whose 1001 case rebinds that row.
        if (image.getType() != -1) {
            String thumbUri = image.getThumbUri();
            if (TextUtils.isEmpty(thumbUri)) {
                mLoadPhtoHelper.createVideoThumbnail(image, position, mHandler);
            } else {
                photoView.setPreviewUri(thumbUri, mItemWidth, mItemHeight);
            }
        } else {
            photoView.setImageResource(R.drawable.home_camera_logo_black);
        }

        // indexOf uses equals, so an equal item from a reloaded list still shows as selected. For
        // example, the item at list index 1 shows order "2". Selected rows are also written back
        // to the sparse array here, so it refills as rows are bound after setPhotos clears it.
        int orderIndex = mSelectedPhotoList.indexOf(image);
        if (orderIndex >= 0) {
            photoView.setOrderIndex(String.valueOf(orderIndex + 1));
            photoView.setChecked(true);
            sparseArray.put(position, image);
        } else {
            photoView.setOrderIndex("");
            photoView.setChecked(false);
        }
        photoView.showCheck(image.showCheck() && (2 == mType || 5 == mType));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null entry and otherwise the item's own type, which onCreateViewHolder
        // uses to decide whether to attach the check listeners.
        IImageItem imageItem = mPhotos.get(position);
        if (imageItem == null) {
            return -1;
        }
        return imageItem.getType();
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    public IImageItem getItem(int position) {
        return mPhotos.get(position);
    }

    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the ViewHolder to be stored as a keyed tag under the clicked view's own id.
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(v.getId());
            final int position = holder.getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is being removed or
            // updates are pending; in that case the tap is dropped.
            if (position >= 0) {
                final IImageItem imageItem = getItem(position);
                // An already selected item is removed whatever mType is; adding one requires type
                // 2 or 5.
                if (isItemSelected(imageItem)) {
                    mSelectedPhotoList.remove(imageItem);
                    sparseArray.delete(position);
                } else if (2 == mType || 5 == mType) {
                    int canChooseCount = COUNT_LIMIT - mPreviewSelectedCount;
                    // With COUNT_LIMIT 9 and 3 items previewed, the seventh add shows the toast
                    // and returns before the listener is called.
                    if (mSelectedPhotoList.size() >= canChooseCount) {
                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.ten_item_limit, canChooseCount), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mSelectedPhotoList.add(imageItem);
                    sparseArray.put(position, imageItem);
                }

                // Reached after a removal, after an add, or after a tap that changed nothing
                // because the type is not 2 or 5.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemSelected(position, imageItem, holder.itemView);
                }
            }

        }
    };

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(v.getId());
            final int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            IImageItem imageItem = getItem(position);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.OnItemSelected(position, imageItem, holder.itemView);
            }
        }
    };

    /**
     * Linear scan using equals, the same matching rule as indexOf in onBindViewHolder.
     */
    private boolean isItemSelected(IImageItem imageItem) {
        boolean selected = false;
        for (IImageItem itemInfo : mSelectedPhotoList) {
            if (imageItem.equals(itemInfo)) {
                selected = true;
                break;
            }
        }
        return selected;
    }


    /**
     * True only for positions stored in the sparse array by binding or tapping. After setPhotos, a
     * selected row that has not been bound again reports false.
     */
    public boolean isItemChecked(int postion) {
        return sparseArray.get(postion) != null;
    }


    public interface OnItemClickListener {
        void OnItemSelected(int position, IImageItem imageItem, View itemView);
    }

    public SparseArray<IImageItem> getCheckedSparseArray() {
        return sparseArray;
    }

    /**
     * Returns the zero-based selection order of the item at the position, or -1 if it is not
     * selected.
     */
    public int getSelecetedOrderByPosition(int positin) {
        final IImageItem imageItem = this.getItem(positin);
        final int itemOrderPosition = mSelectedPhotoList.indexOf(imageItem);
        return itemOrderPosition;
    }

    /**
     * 设置允许最多选择张数.默认是9
     *
     * @param selectMaxCount
     */
    public void setSelectMaxCount(int selectMaxCount) {
        COUNT_LIMIT = selectMaxCount;
    }
}
