/*
 * Feeds the image grid, one cell per Image, showing a 100 by 100 dp thumbnail and a select marker
 * whose state comes from the paths held in recordSelected. The adapter only reads recordSelected;
 * code that adds or removes paths through getRecordSelected must refresh the grid itself. A tap on
 * a cell's select area is forwarded by position to the CheckListener, which decides what selecting
 * means. The cell layout inflated depends on which activity the context is.
 */
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.ImagesGridView;
import com.calbedor.mainlib.business.ui.selectimg.view.NativeImageView;

import java.util.ArrayList;

/**
 * 选图网格的适配器：缩略图和右上角的选中标记；选中的路径记在 recordSelected 里
 */
public class SelectImagesAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mSelectType;
    private ArrayList<Image> mList = new ArrayList<>();
    /**
     * Final, so the list returned by getRecordSelected is always the same one this adapter checks
     * when binding cells.
     */
    private final ArrayList<String> recordSelected = new ArrayList<>();
    private ImagesGridView mGridview;
    private SelectDirectoryActivity.CheckListener mClickListener;

    public SelectImagesAdapter(Context context, int selectType) {
        mContext = context;
        mSelectType = selectType;
    }

    public ArrayList<Image> getList() {
        return mList;
    }

    public void setList(ArrayList<Image> list) {
        // Null becomes an empty list, so getCount never dereferences null; no refresh is triggered
        // here.
        mList = list == null ? new ArrayList<Image>() : list;
    }

    public ArrayList<String> getRecordSelected() {
        return recordSelected;
    }

    public void setGridview(ImagesGridView gridview) {
        mGridview = gridview;
    }

    public void setClickListener(SelectDirectoryActivity.CheckListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // SelectImagesActivity checks a RadioButton in each item, SelectDirectoryActivity an ImageView
            convertView = View.inflate(mContext, mContext instanceof SelectImagesActivity
                    ? R.layout.ahlib_select_images_radio_item : R.layout.ahlib_select_images_item, null);
        }
        NativeImageView imageView = (NativeImageView) convertView.findViewById(R.id.imageView);
        View selectLayout = convertView.findViewById(R.id.radio_select_layout);
        View selectView = convertView.findViewById(R.id.radio_select);
        // A null path reaches NativeImageView, which then shows no bitmap.
        String path = mList.get(position).getPath();
        imageView.setNativeImagePath(path, 100, 100);
        // 单选模式点图片直接裁剪，不显示选中标记
        selectLayout.setVisibility(mSelectType == SelectDirectoryActivity.SELECT_TYPE_SINGLE
                || mSelectType == SelectDirectoryActivity.SELECT_TYPE_SINGLE_PICTURE ? View.GONE : View.VISIBLE);
        // Selection is matched by path string and set on every bind, so a recycled cell never
        // keeps the marker state of the image it showed before.
        selectView.setSelected(recordSelected.contains(path));
        // A new listener is set on every bind so a recycled cell reports its current position, not
        // the one it was first created for.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }
}
