/*
 * List adapter that shows each string of the inherited list as one text row, reuses recycled rows
 * through a ViewHolder kept in the row's tag, and can tint the text with a color resource.
 */
package com.calbedor.heycar.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.heycar.R;

public class ClubPhotoOptionAdapter extends BaseListDataAdapter<String> {

    private Context context;
    private int colorId;

    public ClubPhotoOptionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setColorId(int id) {
        colorId = id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {

            // Casts mContext to Activity, so an adapter built with any other context fails here
            // with ClassCastException.
            row = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.club_photo_option_item, parent, false);
            holder = new ViewHolder();
            holder.itemView = (TextView) row
                    .findViewById(R.id.tv_club_photo_option_item);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.itemView.setText(getList().get(position));
        // 0 means no color was chosen, and rows keep the layout's text color; a nonzero id is
        // resolved as a color resource on every bind.
        if (colorId != 0) {
            holder.itemView.setTextColor(context.getResources().getColor(
                    colorId));
        }
        return row;

    }

    class ViewHolder {
        TextView itemView;

    }
}
