/*
 * Supplies the item count, items, ids and child views for a dynamic item layout, using a context
 * and a replaceable list that subclasses read from. Layouts call getView with an existing child to
 * rebind it, or with null to create one.
 */
package com.calbedor.heycar.views.ninegrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class IDynamicItemAdapter<O> {

    protected List<O> list;
    protected Context mContext;

    public IDynamicItemAdapter(Context context, List<O> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<O> list) {
        this.list = list;
    }

    public List<O> getList() {
        return list;
    }

    public abstract int getCount();

    public abstract O getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(ViewGroup container, View reusableView, int position);
}
