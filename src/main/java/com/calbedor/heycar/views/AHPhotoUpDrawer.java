/*
 * Bottom pop-up drawer that inflates an option list plus a cancel button into the AHUpDrawer
 * container. It exposes the ListView's adapter, checked item and item-click hooks. A cancel tap is
 * reported through the same item-click listener, using the CANCEL position, before the drawer
 * closes.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseListDataAdapter;

/**
 * 封装底部弹出菜单
 */

public class AHPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener {

    private LinearLayout mClubPhotoOption;
    private ListView mOptionListView;
    private ImageView cancelLine;
    private TextView mCancelView;
    private ImageView listBeforeLine;
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Sentinel position passed to the item-click listener when cancel is tapped; handlers must
     * tell it apart from real row positions.
     */
    public static final int CANCEL = 999;

    public AHPhotoUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHPhotoUpDrawer(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        setCancelButtonEnable(false);

        // The inflated layout is attached through addDrawerChildView before its children are
        // looked up.
        View mView = View.inflate(context, R.layout.club_photo_video_dialog, null);
        addDrawerChildView(mView);
        mClubPhotoOption = (LinearLayout) mView.findViewById(R.id.club_photo_container);
        mOptionListView = (ListView) mView.findViewById(R.id.lv_photo_item);
        cancelLine = (ImageView) mView.findViewById(R.id.photo_cancel_line);
        mCancelView = (TextView) mView.findViewById(R.id.photo_item_cancel);
        mCancelView.setOnClickListener(this);
    }

    public void changeColor() {

    }

    /**
     * 获取选中的Item position
     *
     * @return
     */
    public int getCheckItemPosition() {
        // Returns ListView.INVALID_POSITION when no row is checked or the list is not in
        // single-choice mode.
        return mOptionListView.getCheckedItemPosition();
    }

    public void setItemChecked(int itemposition) {
        mOptionListView.setItemChecked(itemposition, true); //设置该选项的选中状态
    }

    /**
     * 设置Adapter
     *
     * @param adapter
     */
    public void setListAdapter(BaseListDataAdapter adapter) {
        mOptionListView.setAdapter(adapter);
    }

    /**
     * 设置Item选中事件
     *
     * @param listener
     */
    public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener is stored as well as installed on the ListView, because onClick reuses it
        // for the cancel button.
        mItemClickListener = listener;
        mOptionListView.setOnItemClickListener(listener);
    }

    public int getListCount() {
        return mOptionListView.getCount();
    }

    public ListView getmOptionListView() {
        return mOptionListView;
    }

    public void setListViewdividerHeight(float height) {
        mOptionListView.setDividerHeight(ScreenUtils.dpToPxInt(context, height));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_item_cancel:
                if (mItemClickListener != null) {
                    // Cancel arrives as onItemClick with a null parent and view, position CANCEL
                    // and id -1, so a handler must not dereference the parent or view in this
                    // case.
                    mItemClickListener.onItemClick(null, null, CANCEL, -1);
                }
                break;
            default:
                break;
        }

        // The drawer closes after the listener is notified, and the click is still forwarded to
        // the superclass handler.
        if (isOpenDrawer()) {
            closeDrawer();
        }

        super.onClick(v);
    }
}
