/*
 * Supplies image URLs and AHImageView cells to a nine-grid view. The DYNAMIC_HOME type limits the
 * grid to three cells, while getRealCount still reports the full list size. Each cell reuses a
 * passed-in AHImageView when one is given. When there is more than one visible cell it loads with
 * a square placeholder, otherwise with a rectangular one.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.R;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridAdapter;

import java.util.List;

public class ImageAdapter extends NineGridAdapter<String> {

    public static final int DYNAMIC_HOME = 1;
    /**
     * Adapter mode fixed at construction; the two-argument constructor uses -1, which never caps
     * the count.
     */
    private final int mType;

    private static final ColorDrawable DEFAULT_DRAWABLE =
            new ColorDrawable(0xFFEFEFF4);

    public ImageAdapter(Context context, List list) {
        super(context, list);

        mType = -1;
    }

    public ImageAdapter(Context context, List list, int imgAdapterType) {
        super(context, list);

        mType = imgAdapterType;
    }
    private AHImageView.AHImageInfo ahImageInfo;
    public AHImageView.AHImageInfo getAHImageInfo(){
        return ahImageInfo;
    }
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        int count = list.size();
        // The code shows at most three cells in DYNAMIC_HOME mode, for example 5 URLs give 3
        // cells; other types show all of them.
        if (count > 3 && mType == DYNAMIC_HOME) {
            count = 3;
        }
        return count;
    }

    public int getRealCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getUrl(int position) {
        return getItem(position);
    }

    @Override
    public String getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(ViewGroup parent, View view, int position) {
        final AHImageView iv;
        if (view != null && view instanceof AHImageView) {
            iv = (AHImageView) view;
        } else {
            iv = new AHImageView(mContext);
            iv.setId(R.id.item_dynamic_img);
        }
        String url = getUrl(position);
         /*
                                此处对drawable进行设置，如果图片>1张，则用正方形占位图
                             */
        int drawable = R.drawable.default_item_logo_big_square;
        // The choice follows getCount(), the capped count, so a single visible image gets the
        // rectangular placeholder.
        if (getCount() > 1){
            drawable = R.drawable.default_item_logo_big_square;
        }else {
            drawable = R.drawable.default_item_logo_big_rectange;
        }
        // An empty or null URL skips loading entirely.
        if (!TextUtils.isEmpty(url)){
            iv.setImageUrl(url,drawable, new AHImageView.ImageLoadingListener() {
                @Override
                public void onSuccess(String s, AHImageView.AHImageInfo ahImageInfo) {
                }
                @Override
                public void onFailure(String s, Throwable throwable) {
                }
            });
        }
        return iv;
    }




}
