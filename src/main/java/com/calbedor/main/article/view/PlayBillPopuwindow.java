/*
 * A drop-down popup, built in code, that lists the videos of a play bill under a title. initData
 * stores the title and the list; show and updateIndex then pass that list and the marked index to
 * the adapter. initData must therefore run before show, or the adapter gets a null list. Tapping a
 * row reports its position to the listener given at construction.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.VideoDetailLandScapePlayBillAdapter;
import com.calbedor.main.article.bean.video.PlayItem;
import com.calbedor.main.article.inteface.video.PlayBillListviewItemClickListener;

import java.util.List;

/**
 * The play bill under a video page's title: its name and its videos; a tap plays that video.
 */
public class PlayBillPopuwindow extends PopupWindow {

    private final TextView vTitle;
    private final ListView vListView;
    private final VideoDetailLandScapePlayBillAdapter mAdapter;
    /**
     * Set by initData and read again by every show and updateIndex call.
     */
    private List<PlayItem> mList;

    public PlayBillPopuwindow(Context context, final PlayBillListviewItemClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.color16_alpha_80));
        vTitle = new TextView(context);
        vTitle.setTextColor(context.getResources().getColor(R.color.color09));
        // Ten density-independent pixels; at density 3.0 the padding is 30 px on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        vTitle.setPadding(padding, padding, padding, padding);
        root.addView(vTitle);
        vListView = new ListView(context);
        mAdapter = new VideoDetailLandScapePlayBillAdapter(context);
        vListView.setAdapter(mAdapter);
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The list has no header views, so position equals the index into the play
                    // list.
                    listener.onItemClicked(position, true);
                }
            }
        });
        // A height of 0 with weight 1 lets the list take whatever height is left below the title.
        root.addView(vListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, here fully transparent, lets the focusable, outside-touchable
        // popup dismiss itself on touches outside it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initData(String title, List<PlayItem> list) {
        vTitle.setText(title);
        mList = list;
    }

    /**
     * Shows the bill under anchor with the video at index marked.
     */
    public void show(View anchor, int xoff, int yoff, int index) {
        mAdapter.initData(mList, index);
        // Scrolls so that the marked video is the first row shown.
        vListView.setSelection(index);
        showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Only re-marks the current video, without scrolling or showing the popup.
     */
    public void updateIndex(int index) {
        mAdapter.initData(mList, index);
    }
}
