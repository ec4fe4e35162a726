/*
 * Maps an integer template type code to the view holder that a RecyclerView item uses.
 */
package com.calbedor.heycar.tamplate;

import android.view.ViewGroup;

import com.calbedor.heycar.tamplate.holder.BaseViewHolder;
import com.calbedor.heycar.tamplate.holder.UserTopicItemHolder;

public class RecyclerViewTemplateFactory {

    /**
     * Only TEMPLATE_TYPE_0 has a case, and it yields UserTopicItemHolder.get(viewGroup). Any other
     * code returns null, so callers must check for null.
     */
    public static BaseViewHolder getViewHolder(ViewGroup viewGroup, int type) {
        BaseViewHolder holder = null;
        switch (type) {
            case Constant.TEMPLATE_TYPE_0:
                holder = UserTopicItemHolder.get(viewGroup);
                break;
        }
        return holder;
    }
}
