/*
 * Adds a per-position image URL, supplied by subclasses, to the item adapter used for the grid's
 * cells.
 */
package com.calbedor.heycar.views.ninegrid;

import android.content.Context;

import java.util.List;

public abstract class NineGridAdapter<T> extends IDynamicItemAdapter<T> {


    public NineGridAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public abstract String getUrl(int pos);

}
