/*
 * Builds one FaceEntity for each entry of FaceBoardConfig.getFaceMap in the constructor. Each is
 * shown as a square icon in a grid, and the item id is the position.
 */
package com.calbedor.mainlib.business.ui.picture.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.mainlib.business.ui.picture.bean.FaceEntity;
import com.calbedor.mainlib.common.view.face.FaceBoardConfig;

import java.util.Map;

/**
 * 表情网格：每格一个表情图，faces 按位置给出对应的 FaceEntity
 */
public class FaceGridViewAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor and indexed by grid position. Its entries are FaceEntity
     * objects, which getView casts back.
     */
    public Object[] faces;
    private final Activity mActivity;

    public FaceGridViewAdapter(Activity activity) {
        mActivity = activity;
        Map<String, Integer> faceMap = FaceBoardConfig.getFaceMap();
        faces = new Object[faceMap.size()];
        int i = 0;
        // Positions follow the map's iteration order; with two entries, the first visited is 0 and
        // the second is 1.
        for (Map.Entry<String, Integer> entry : faceMap.entrySet()) {
            FaceEntity face = new FaceEntity();
            face.faceCode = entry.getKey();
            face.faceResId = entry.getValue();
            faces[i++] = face;
        }
    }

    @Override
    public int getCount() {
        return faces.length;
    }

    @Override
    public Object getItem(int position) {
        return faces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are assumed to be ImageViews created below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 36 dp converted to pixels; on a screen with density 2.0, each cell is 72 by 72.
            int size = (int) (36 * mActivity.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mActivity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageView.setImageResource(((FaceEntity) faces[position]).faceResId);
        return imageView;
    }
}
