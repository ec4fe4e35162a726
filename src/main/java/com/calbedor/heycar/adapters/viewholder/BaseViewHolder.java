/*
 * Base holder that keeps the Context passed in next to the item view, so subclasses can use it
 * when they bind rows.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项 ViewHolder 基类，保存所在页面的 Context
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }
}
