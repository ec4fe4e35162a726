/*
 * Feeds a ListView of image directories, one row per DirectoryEntity, showing its cover thumbnail,
 * folder name, image count and a selected marker. setList only stores the given list and does not
 * call notifyDataSetChanged, so the caller must refresh the view after handing in or changing the
 * list.
 */
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.DirectoryEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.NativeImageView;

import java.util.ArrayList;

/**
 * 图片目录列表的适配器：封面、目录名、张数和选中标记
 */
public class SelectDirectoryAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<DirectoryEntity> mList = new ArrayList<>();
    private ListView mListView;

    public SelectDirectoryAdapter(Context context) {
        mContext = context;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setList(ArrayList<DirectoryEntity> list) {
        // Null is accepted here: getCount then reports 0 rows.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when the ListView has none to reuse,
        // and every field below is set again for each position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ahlib_select_directory_item, null);
        }
        DirectoryEntity entity = mList.get(position);
        NativeImageView cover = (NativeImageView) convertView.findViewById(R.id.directory_cover);
        TextView name = (TextView) convertView.findViewById(R.id.directory_name);
        TextView count = (TextView) convertView.findViewById(R.id.directory_count);
        View selected = convertView.findViewById(R.id.directory_selected);
        // The cover is decoded to fit a 50 by 50 dp box.
        cover.setNativeImagePath(entity.getHeadImagePath(), 50, 50);
        // The name is the last path segment: for "/sdcard/DCIM/Camera" lastIndexOf finds the final
        // slash and the substring is "Camera"; a path with no slash gives -1 + 1 = 0 and shows
        // whole, and a null path shows an empty name.
        String path = entity.getPath() == null ? "" : entity.getPath();
        name.setText(path.substring(path.lastIndexOf("/") + 1));
        count.setText(String.valueOf(entity.getCount()));
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when the selection changes.
        selected.setVisibility(entity.getSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
