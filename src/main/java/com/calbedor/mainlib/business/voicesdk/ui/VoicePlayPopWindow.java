/*
 * Shows a bottom popup for voice playback and hands every click to the registered
 * IVoicePlayStateListener, holding no playback logic of its own. The owner pushes state in:
 * setData replaces the items and refreshes title and list, setPlayStatus labels the switch button,
 * and the visibility setters show or hide the refresh button and the list. The title shows the
 * first item that is speaking or paused, and the adapter colors speaking rows. mData is shared by
 * the title loop, the bounds check in scrollToPosition and the adapter.
 */
package com.calbedor.mainlib.business.voicesdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音播放窗口：播放/暂停、换一批、关闭，以及可收起的播放列表；点击都交给 IVoicePlayStateListener
 */
public class VoicePlayPopWindow extends PopupWindow {

    private Context mContext;
    private IVoicePlayStateListener mListener;
    /**
     * Never null: it starts empty and setData turns null into an empty list, so the loops and the
     * adapter need no null checks.
     */
    private List<VoiceResourceManager.VoiceBean> mData = new ArrayList<>();

    private Button mSwitchButton;
    private Button mRefreshButton;
    private TextView mTitleView;
    private ListView mListView;
    private VoiceListAdapter mAdapter;

    public VoicePlayPopWindow(Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so the layout's root size is not applied; the width and height
        // set below decide the popup's size.
        View content = LayoutInflater.from(context).inflate(R.layout.voice_play_pop_window, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable lets a touch outside close
        // the popup; ColorDrawable(0) is fully transparent, so nothing is drawn behind the
        // content.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        mSwitchButton = (Button) content.findViewById(R.id.voice_play_switch);
        mRefreshButton = (Button) content.findViewById(R.id.voice_play_refresh);
        mTitleView = (TextView) content.findViewById(R.id.voice_play_title);
        mListView = (ListView) content.findViewById(R.id.voice_play_list);
        mAdapter = new VoiceListAdapter();
        mListView.setAdapter(mAdapter);

        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing; the other three handlers below follow
                // the same rule.
                if (mListener != null) {
                    mListener.onClickSwitch();
                }
            }
        });
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickRefresh();
                }
            }
        });
        content.findViewById(R.id.voice_play_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickStop();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    public void setVoicePlayStateListener(IVoicePlayStateListener listener) {
        mListener = listener;
    }

    public void showRadioWindow(View parentView) {
        // Does nothing without an anchor or while already showing, so repeated calls show only one
        // popup.
        if (parentView == null || isShowing()) {
            return;
        }
        // Pinned to the bottom of the window holding parentView, with no offset.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void setData(List<VoiceResourceManager.VoiceBean> data) {
        // The given list is kept itself, not copied, so the caller's later changes appear at the
        // next notifyDataSetChanged.
        mData = data == null ? new ArrayList<VoiceResourceManager.VoiceBean>() : data;
        notifyDataSetChanged();
    }

    public void setRefreshIconVisibility(boolean visible) {
        mRefreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 暂停时按钮显示“播放”，播放中显示“暂停”
     */
    public void setPlayStatus(boolean hasPause) {
        // true means paused, so the button offers play; false means speaking, so it offers pause.
        mSwitchButton.setText(hasPause ? R.string.voice_play_play : R.string.voice_play_pause);
    }

    public void notifyDataSetChanged() {
        // Cleared first, so the title stays empty when no item is speaking or paused; the loop
        // stops at the first match.
        mTitleView.setText("");
        for (VoiceResourceManager.VoiceBean bean : mData) {
            if (bean.playState == VoicePlayState.SPEAKING || bean.playState == VoicePlayState.SPEAKPAUSE) {
                mTitleView.setText(bean.title);
                break;
            }
        }
        // The list redraws rows, so their colors follow the new states.
        mAdapter.notifyDataSetChanged();
    }

    public void setShowContentList(boolean isShowList) {
        mListView.setVisibility(isShowList ? View.VISIBLE : View.GONE);
    }

    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored, including -1 and any position in an empty list.
        if (position >= 0 && position < mData.size()) {
            mListView.setSelection(position);
        }
    }

    /**
     * Reads mData directly, so it follows setData once notified.
     */
    private class VoiceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none can be reused, and title, color
            // and jump listener are set on every call so a reused row never keeps the previous
            // item's.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_play_pop_item, parent, false);
            }
            final VoiceResourceManager.VoiceBean bean = mData.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.voice_play_item_title);
            title.setText(bean.title);
            // Only SPEAKING rows get the playing color; all other states, paused included, use the
            // normal color.
            title.setTextColor(mContext.getResources().getColor(bean.playState == VoicePlayState.SPEAKING
                    ? R.color.voice_play_text_playing : R.color.voice_play_text));
            // The final bean lets the jump button report the item this row showed when bound,
            // while a row click reports only its position.
            convertView.findViewById(R.id.voice_play_item_jump).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemJumpClick(bean);
                    }
                }
            });
            return convertView;
        }
    }
}
