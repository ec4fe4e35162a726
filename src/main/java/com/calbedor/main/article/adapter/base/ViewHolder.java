package com.calbedor.main.article.adapter.base;

import android.view.View;

/**
 * The row view of a multi-type list, kept as the view's tag.
 */
public class ViewHolder {

    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
