/*
 * Click contract for multi-item cards: a card view takes a listener that receives the click kind,
 * the item, the source and optional positions.
 */
package com.calbedor.main.article.view.cardview;

public interface MultiItemCardView {
    interface View {
        void setOnItemClickListener(OnItemClickListener listener);
    }

    interface OnItemClickListener {
        /**
         * @param position 如果没有position、可以不用写
         */
        void onItemClick(int clickType, Object instance, Object view, int... position);
    }
}
