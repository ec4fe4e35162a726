/*
 * Builds an interview card whose body is a single title row, with a divider layout above and below
 * it. The card's holder is created once and kept on the view's own tag, so the title lookup runs
 * only once for each card view. Binding code gets the title through the holder's getter, which
 * makes the title visible. resetViewState clears and hides the title so a reused card shows no
 * earlier text.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

/**
 * 采访Card类
 * */
public class InterViewCardView extends BaseCardView implements ICardViewHolder<InterViewCardView.InterViewCardViewHolder>{

    public InterViewCardView(Context context) {
        super(context);
    }

    public InterViewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterViewCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup holderView) {
        // 顶部分割线
        inflate(getContext(), R.layout.space_line, holderView);

    }

    @Override
    public void initBodyView(ViewGroup holderView) {
        // 采访标题
        inflate(mContext, R.layout.interview_layout, holderView);
    }

    @Override
    public void initFooterView(ViewGroup holderView) {
        // 底部分割线
        inflate(getContext(), R.layout.space_line, holderView);
    }

    @Override
    public InterViewCardViewHolder getViewHolder() {
        // Reuses the holder stored under view_holder_key. Only the first call on this card builds
        // a holder and stores it, and every later call returns that same instance.
        InterViewCardViewHolder interViewCardViewHolder = (InterViewCardViewHolder) getTag(R.id.view_holder_key);
        if (interViewCardViewHolder==null){
            interViewCardViewHolder=new InterViewCardViewHolder(this);
            setTag(R.id.view_holder_key,interViewCardViewHolder);
        }
        return interViewCardViewHolder;
    }

    /**
     * ViewHolder降低findViewById的次数。
     */
    public class InterViewCardViewHolder extends BaseCardViewHolder {
        // 采访标题
        public TextView mTitle;

        public InterViewCardViewHolder(View holderView) {
            super(holderView);

            // Looked up once here; resetViewState checks it for null before touching it.
            mTitle = (TextView) holderView.findViewById(R.id.interview_title);
        }

        public TextView getInterViewTitle() {
            showView(mTitle);
            return mTitle;
        }

        /**
         * Empties and hides the title; the next getInterViewTitle call shows it again before new
         * text is set.
         */
        public void resetViewState() {
            if(mTitle != null) {
                mTitle.setText(null);
                mTitle.setVisibility(View.GONE);
            }
        }


    }

}
