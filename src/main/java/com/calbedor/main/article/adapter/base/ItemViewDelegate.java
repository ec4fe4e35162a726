package com.calbedor.main.article.adapter.base;

import android.view.View;

/**
 * One kind of row of a multi-type list: which items it draws, its view, and how to fill it.
 */
public interface ItemViewDelegate<T> {

    View getItemView();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
