/*
 * A template view whose header, body and footer callbacks are all empty, and which wraps itself in
 * one lazily created view holder whose bindData is also empty. The holder is built on the first
 * getTemplateViewHolder call and reused after that.
 */
package com.calbedor.heycar.tamplate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.tamplate.data.Template;
import com.calbedor.heycar.tamplate.holder.BaseViewHolder;

public class ImageTextTemplateView extends BaseTemplateView{

    public ImageTextTemplateView(Context context) {
        super(context);
    }

    public ImageTextTemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {

    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {

    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {

    }

    /*为了防止每次向RecyclerView添加新的item的时候都要重新new一个新的ViewHolerd，所以另外保存一份*/
    private TemplateViewHolder templateViewHolder;
    /**
     * The first call creates the holder around this view, and later calls return that same
     * instance. Each view therefore gets at most one holder, as long as calls come from one
     * thread.
     */
    public TemplateViewHolder getTemplateViewHolder() {
        if(templateViewHolder == null) {
            templateViewHolder = new TemplateViewHolder(this);
        }
        return templateViewHolder;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its enclosing
     * ImageTextTemplateView as well as to the itemView it wraps.
     */
    public class TemplateViewHolder extends BaseViewHolder {

        public TemplateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Ignores the template and binds nothing.
         */
        @Override
        public void bindData(Template template) {

        }
    }

}
