/*
 * Supplies tag views to a dynamic item layout and sizes each tag so the whole set fits a fixed
 * width. All tag names are concatenated into one string, built in the constructor and again in
 * setList. computeMaxWidth measures that string to decide whether tags keep their natural width or
 * share the available width in proportion to name length. Backgrounds alternate by position.
 */
package com.calbedor.heycar.adapters;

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

public class UserCenterTagAdapter extends IDynamicItemAdapter<DynamicTag> {


    /**
     * Computed once when the class loads: current screen width minus 80dp. Being static final, it
     * does not follow later changes in screen width.
     */
    private static final int LAYOUT_WIDTH = ScreenUtils.getCurrentScreenWidth() - ScreenUtils.dp2Px(80);
    private LayoutInflater layoutInflater;

    /**
     * Must match the current list, so it is rebuilt in the constructor and in setList.
     */
    private String allTagName;

    public UserCenterTagAdapter(Context con, List<DynamicTag> list) {
        super(con, list);
        layoutInflater = LayoutInflater.from(con);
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(ViewGroup parent, View convertView, int position) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_single_textview2, parent, false);
        }
        TextView tvItem = (TextView) convertView.findViewById(R.id.circle_tag);
        DynamicTag replyModel = getItem(position);
        String name = replyModel.getTagName();
        //计算出当前最大宽度
        if (getCount() == 1) {
            // A lone tag is never width-limited.
            tvItem.setMaxWidth(Integer.MAX_VALUE);
        } else {
            int maxWidth = computeMaxWidth(name, tvItem);

            tvItem.setMaxWidth(maxWidth);
        }

        tvItem.setText(replyModel.getTagName());
        // Positions 1, 4, 7 and so on use bg_circle_tag1, and all others use bg_circle_tag2; the
        // text is white in both cases.
        if (position % 3 == 1) {
            tvItem.setBackgroundResource(R.drawable.bg_circle_tag1);
            tvItem.setTextColor(Color.WHITE);
        } else {
            tvItem.setTextColor(Color.WHITE);
            tvItem.setBackgroundResource(R.drawable.bg_circle_tag2);
        }

        return convertView;
    }

    private String getAllTagName() {
        StringBuilder tagName = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            DynamicTag replyModel = getItem(i);
            tagName.append(replyModel.getTagName());
        }
        return tagName.toString();
    }

    private int computeMaxWidth(String name, TextView tvItem) {
        int maxWidth = 0;
        String tagArrays = allTagName;
        // Measures the concatenated names with this TextView's paint. The padding reserves 10dp
        // per tag, so 4 tags reserve 40dp.
        float tagWidth = tvItem.getPaint().measureText(tagArrays);
        int dp2PxPadding = ScreenUtils.dp2Px(getCount() * 10);
        if (tagWidth <= LAYOUT_WIDTH - dp2PxPadding) {
            maxWidth = Integer.MAX_VALUE;
        } else {
            // Each tag gets a share of LAYOUT_WIDTH by character count, using integer division.
            // With a width of 1000 and 20 characters in total, a 4-character name gets 200 and
            // then 250 after the 5/4 bonus for short names, while an 8-character name gets 400.
            int total = tagArrays.length();
            int mTagNameLength = name.length();
            if (mTagNameLength <= 5) {
                maxWidth = LAYOUT_WIDTH * mTagNameLength / total;
                //加1/4padding
                maxWidth = maxWidth * 5 / 4;
            } else {
                maxWidth = LAYOUT_WIDTH * mTagNameLength / total;
            }
        }

        return maxWidth;
    }
}
