/*
 * Builds a vertical list item with a group header above one card. The header is inflated once in
 * the constructor, and setCardView then adds the card below it. updateView chooses between two
 * header forms: a null entity shows only the top slim divider, and any other entity shows the
 * thick divider, title line, title, More and bottom divider. Header clicks reach the listener only
 * in the second form, because updateView clears the listener and disables clicking in the first.
 */
package com.calbedor.main.article.autoshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.bean.AutoShowEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 车展列表包装类，顶部为Group头，下面为卡片：
 * 1. 有Group头数据：粗分割线 + title + More + 底部细线
 * 2. 没有Group头数据：只显示顶部细分割线
 */
public class AutoShowWrapView extends LinearLayout implements View.OnClickListener {

    private View groupView; // 自定义group head（分割线 + title + More）
    public BaseCardView cardView;   // 内部持有一个BaseCardView

    private View topSlimDivider;

    private View thickDivider;
    private View titleLine;
    private TextView title;
    private TextView more;

    private View bottomSlimDivider;

    private AutoShowEntity entity;

    private AutoShowContract.OnGroupClickListener listener;

    public AutoShowWrapView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.article_list_item_selector);
        // Inflated with attachToRoot false, so the XML layout params are kept and the header is
        // added by hand as the first child, above any card added later.
        groupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_show_wrap, this, false);
        // Taps go to onClick, which only calls out once updateView has stored both an entity and a
        // listener.
        groupView.setOnClickListener(this);
        addView(groupView);

        topSlimDivider = groupView.findViewById(R.id.top_slim_divider);

        thickDivider = groupView.findViewById(R.id.thick_divider);
        titleLine = groupView.findViewById(R.id.new_style_title_line);
        title = (TextView) groupView.findViewById(R.id.tv_title);
        more = (TextView) groupView.findViewById(R.id.tv_more);

        bottomSlimDivider = groupView.findViewById(R.id.bottom_slim_divider);
    }

    @Override
    public void onClick(View v) {
        // updateView clears the listener whenever the entity is null, so a tap on a bare divider
        // header does nothing.
        if (null != entity && null != listener) {
            listener.onGroupClick(entity);
        }
    }

    public void setCardView(BaseCardView cardView) {
        this.cardView = cardView;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each call adds another child below the header, but the cardView field keeps only the
        // latest card.
        addView(cardView, lp);
    }

    /**
     * Returns true when the full header is shown. Example: a null entity shows only the top slim
     * divider, sets the title to "", drops the listener, disables header clicks and returns false.
     * A non-null entity shows the other five views, sets the title from entity.title and returns
     * true.
     */
    public boolean updateView(AutoShowEntity entity, AutoShowContract.OnGroupClickListener listener) {
        this.entity = entity;
        // 数据为空 则只显示顶部细分割线，否则为 顶部粗分割线+title title线 bottom线
        final boolean isTopDivide = (null == entity) ? true : false;
        // 顶部细线
        topSlimDivider.setVisibility(isTopDivide ? View.VISIBLE : View.GONE);
        // 顶部粗线
        thickDivider.setVisibility(isTopDivide ? View.GONE : View.VISIBLE);
        // title线
        titleLine.setVisibility(isTopDivide ? View.GONE : View.VISIBLE);
        // title
        title.setVisibility(isTopDivide ? View.GONE : View.VISIBLE);
        // more
        more.setVisibility(isTopDivide ? View.GONE : View.VISIBLE);

        // 底部细线
        bottomSlimDivider.setVisibility(isTopDivide ? View.GONE : View.VISIBLE);

        // 设置title
        title.setText(null != entity ? entity.title : "");

        // Clearing the listener here stops a listener passed for an earlier entity from firing on
        // a header that has no data.
        this.listener = (isTopDivide ? null : listener);
        groupView.setClickable(!isTopDivide);

        return !isTopDivide;
    }

    /**
     * Changes only the title text until the next updateView call; it does not change which views
     * are visible.
     */
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }
}
