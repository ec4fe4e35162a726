/*
 * Binds DynamicTag items to single-line text chips, cycles three color styles by position, and
 * caps each chip's width so the tags fit a fixed row width. The concatenation of every tag name is
 * cached in allTagName at construction and on setList. computeMaxWidth measures that text to
 * decide whether widths need limiting.
 */
package com.calbedor.heycar.views.taglayout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.ninegrid.IDynamicItemAdapter;

import java.util.List;

public class CircleTagAdapter extends IDynamicItemAdapter<DynamicTag> {
    private LayoutInflater layoutInflater;
    private String allTagName;
    /**
     * Row width in px: the current screen width minus 80 dp, computed once when the class loads.
     */
    private static final int LAYOUT_WIDTH = ScreenUtils.getCurrentScreenWidth()- ScreenUtils.dp2Px(80);

    public CircleTagAdapter(Context mContext, List<DynamicTag> list) {
        super(mContext, list);
        this.layoutInflater = LayoutInflater.from(mContext);
        // Must be rebuilt whenever the list changes, because computeMaxWidth reads it; setList
        // does this.
        allTagName = getAllTagName();
    }

    @Override
    public void setList(List<DynamicTag> list) {
        super.setList(list);
        allTagName = getAllTagName();
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public DynamicTag getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.item_single_textview2, parent, false);
        }
        TextView item = (TextView) convertView.findViewById(R.id.circle_tag);
        DynamicTag replyModel = this.getItem(position);
        String tagName = replyModel.getTagName();
        // A single tag is never width-limited.
        if (getCount() == 1) {
            item.setMaxWidth(Integer.MAX_VALUE);
        } else {
            item.setMaxWidth(computeMaxWidth(tagName, item));
        }
        item.setText(replyModel.getTagName());

        // Styles repeat every three items: 0, 3, 6 get bg_circle_tag2 and 1, 4, 7 get
        // bg_circle_tag1, both with white text; the rest get gray text on bg_circle_tag.
        if (position % 3 == 0) {
            item.setBackgroundResource(R.drawable.bg_circle_tag2);
            item.setTextColor(Color.WHITE);
        } else if (position % 3 == 1) {
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.bg_circle_tag1);
        } else {
            item.setTextColor(0xFF999EAD);
            item.setBackgroundResource(R.drawable.bg_circle_tag);
        }
        return convertView;
    }

    /**
     * @return 获取allTagName
     */
    private String getAllTagName() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            stringBuilder.append(getItem(i).getTagName());
        }
        return stringBuilder.toString();
    }

    /**
     * @param tagName 当前名称
     * @param item    控件
     * @return 经过计算后,防止标签名称控件折行,设置的最大宽度.
     */
    private int computeMaxWidth(String tagName, TextView item) {
        int maxWidth;
        String allTagName = this.allTagName;
        // If the combined text fits within the row minus 10 dp per tag, no cap is set. Otherwise
        // each tag gets a share of the row by character count, raised by 5/4 for names of five
        // chars or fewer. For a 1000 px row with 20 chars in total, a 4-char name gets
        // 1000*4/20=200, then 250 px; an 8-char name gets 400 px.
        float textLength = item.getPaint().measureText(allTagName);
        if (textLength <= (LAYOUT_WIDTH - ScreenUtils.dp2Px(getCount() * 10))) {
            maxWidth = Integer.MAX_VALUE;
        } else {
            int totalLength = allTagName.length();
            int tagNameLength = tagName.length();
            if (tagNameLength <= 5) {
                maxWidth = (LAYOUT_WIDTH * tagNameLength / totalLength) * 5 / 4;
            } else {
                maxWidth = LAYOUT_WIDTH * tagNameLength / totalLength;
            }
        }
        return maxWidth;
    }
}
