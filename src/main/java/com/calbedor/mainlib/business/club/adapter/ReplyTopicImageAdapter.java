/*
 * Holds the reply box's pending images in the caller's list and shows a small thumbnail for each.
 * Each image added through addList or swapped in through onActivityResult is queued on one shared
 * background thread. That thread writes a JPEG copy to the cache and records the path and a status
 * on the entity. A tap on an image opens the picker and remembers the position until the result
 * arrives. Delete removes the entry, and onItemMove swaps entries during a drag.
 */
package com.calbedor.mainlib.business.club.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.club.recyclerViewHelper.ItemTouchHelperAdapter;
import com.calbedor.mainlib.business.club.view.AHClubCommentDialog;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 回帖框里横向排列的待发图片：加入时在后台压缩（长边不超过 MAX_SIDE，供上传），点击图片换一张，
 * 点击删除移出列表，长按拖动调整顺序；列表删空时告诉 AdapterDataListener
 */
public class ReplyTopicImageAdapter extends RecyclerView.Adapter<ReplyTopicImageAdapter.ImageHolder> implements ItemTouchHelperAdapter {

    /**
     * Decoding halves the size until the longer side fits: for 4000x3000, 4000 to 2000 to 1000
     * gives inSampleSize 4, about 1000x750.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * For a 4000-pixel side the halving stops at 125 pixels, inSampleSize 32.
     */
    private static final int THUMB_SIDE = 160;
    /**
     * One thread shared by every instance, so compressions run one at a time in the order they are
     * submitted.
     */
    private static final ExecutorService COMPRESSOR = Executors.newSingleThreadExecutor();

    private final Fragment mFragment;
    private final List<PublishEntity> mList;
    private AdapterDataListener mDataListener;
    /** 正在换图的位置 */
    private int mChangePosition = -1;

    public interface AdapterDataListener {
        void hasNoData();
    }

    public ReplyTopicImageAdapter(Fragment fragment, List<PublishEntity> list) {
        mFragment = fragment;
        mList = list;
    }

    public void setDataListener(AdapterDataListener dataListener) {
        mDataListener = dataListener;
    }

    /**
     * Returns the same list given to the constructor, so the caller sees every add, delete and
     * reorder.
     */
    public List<PublishEntity> getList() {
        return mList;
    }

    /**
     * Replaces the list's content with the given images and starts compressing the new ones.
     */
    public void addList(List<PublishEntity> list) {
        // Existing content is dropped. compress skips entities whose status is already nonzero, so
        // re-added entries are not compressed again.
        mList.clear();
        mList.addAll(list);
        for (PublishEntity entity : list) {
            compress(entity);
        }
        notifyDataSetChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The position is checked against the current size because entries can be deleted while
        // the picker is open. Any rejected result leaves mChangePosition unchanged.
        if (requestCode != AHClubCommentDialog.CHANGE_PIC || resultCode != Activity.RESULT_OK || data == null
                || mChangePosition < 0 || mChangePosition >= mList.size()) {
            return;
        }
        ArrayList<String> images = data.getStringArrayListExtra("selected_image_list");
        if (images != null && !images.isEmpty()) {
            PublishEntity entity = mList.get(mChangePosition);
            entity.setImage(images.get(0));
            // Clears the old output and sets the status back to 0; otherwise compress would skip
            // the new image.
            entity.setCompressedImage(null);
            entity.compressedStatus = 0;
            compress(entity);
            notifyItemChanged(mChangePosition);
        }
        // Cleared even when the picker returned no image, so the next result cannot land on this
        // position.
        mChangePosition = -1;
    }

    private void compress(final PublishEntity entity) {
        // Status 0 means not yet started. Here it becomes 1 at once, and 2 or 3 when the task
        // ends, so a queued entity is not queued twice.
        if (entity.compressedStatus != 0 || entity.getImage() == null) {
            return;
        }
        entity.compressedStatus = 1;
        // Uses the application context, which outlives the fragment. If the fragment has no
        // activity, the task writes nothing and ends with status 3.
        final Context context = mFragment.getActivity() != null ? mFragment.getActivity().getApplicationContext() : null;
        final String image = entity.getImage();
        COMPRESSOR.execute(new Runnable() {
            @Override
            public void run() {
                String out = context == null ? null : compressImage(context, image);
                // The image was replaced while this task waited or ran. The newer task owns the
                // entity, so this result is discarded.
                if (!image.equals(entity.getImage())) {
                    return;
                }
                entity.setCompressedImage(out);
                // 2 when a compressed file was written, 3 when decoding or writing failed.
                entity.compressedStatus = out == null ? 3 : 2;
            }
        });
    }

    private static String compressImage(Context context, String path) {
        Bitmap bitmap = decode(path, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "club_upload");
        // Creates the cache subfolder on first use; an existing folder is left as it is.
        dir.mkdirs();
        // Path hash plus the current time, so compressing the same path again writes a new file
        // rather than overwriting the old one.
        File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the stream has closed, on success and on failure alike, releasing the
            // decoded pixels.
            bitmap.recycle();
        }
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, to pick the sample size before any pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file leaves the dimensions unset, so the result is null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Integer division; only the longer side is checked against maxSide.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ahlib_reply_topic_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Decoded on each bind at thumbnail size; a null result for an unreadable file clears the
        // image.
        holder.image.setImageBitmap(decode(mList.get(position).getImage(), THUMB_SIDE));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since moves and deletions shift items without rebinding
                // them.
                mChangePosition = holder.getAdapterPosition();
                Intent intent = new Intent(v.getContext(), SelectDirectoryActivity.class);
                intent.putExtra("maxSelectNum", 1);
                IntentHelper.startActivityForResult(mFragment, intent, AHClubCommentDialog.CHANGE_PIC);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                // getAdapterPosition returns -1 for a holder that is already being removed, so a
                // fast second tap does nothing.
                if (at < 0 || at >= mList.size()) {
                    return;
                }
                mList.remove(at);
                notifyItemRemoved(at);
                // Only a deletion reports an empty list; addList with an empty list does not.
                if (mList.isEmpty() && mDataListener != null) {
                    mDataListener.hasNoData();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions of -1 come from holders no longer in the adapter; those moves are ignored.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mList.size() || toPosition >= mList.size()) {
            return;
        }
        // A drag across several items arrives as one swap for each onMove call.
        Collections.swap(mList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.reply_topic_image);
            delete = itemView.findViewById(R.id.reply_topic_image_delete);
        }
    }
}
