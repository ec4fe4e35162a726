/*
 * Wraps a PhotoView as a RecyclerView row. It tags the row and its layout, check and preview
 * children with this holder, each under its own id, so handlers on those views can recover the
 * holder.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.support.v7.widget.RecyclerView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.views.PhotoView;

public class PhotoItemHolder extends RecyclerView.ViewHolder {
    private PhotoView mPhotoView;

    public PhotoItemHolder(PhotoView itemView) {
        super(itemView);
        mPhotoView = itemView;
        itemView.setTag(R.id.photo_viewholder_item_layout, this);
        itemView.findViewById(R.id.photo_item_layout).setTag(R.id.photo_item_layout, this);
        itemView.findViewById(R.id.photo_check).setTag(R.id.photo_check, this);
        itemView.findViewById(R.id.photo_preview).setTag(R.id.photo_preview, this);
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }
}
