/*
 * Each row is drawn by one of three ItemViewDelegate objects. getItemViewType asks them in list
 * order and returns the index of the first one that claims the item, and getView draws the row
 * with the delegate at that index. The article delegate sits at index 0, so it also draws
 * unclaimed items, and setReadState reaches only that delegate.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.main.article.adapter.base.ItemViewDelegate;
import com.calbedor.main.article.adapter.base.ViewHolder;
import com.calbedor.main.article.adapter.delegate.TopicArticleDelegate;
import com.calbedor.main.article.adapter.delegate.TopicBigPictureDelegate;
import com.calbedor.main.article.adapter.delegate.TopicContractDelegate;
import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表: big-picture topics, PK topics, and everything else as an article card.
 */
public class TopicListAdapter extends BaseAdapter {

    private final List<BaseNewsEntity> mList = new ArrayList<>();
    private final TopicArticleDelegate mArticleDelegate;
    private final TopicBigPictureDelegate mBigPictureDelegate;
    private final TopicContractDelegate mContractDelegate;
    /**
     * The index in this list is the view type, so the constructor's order fixes the numbers: 0
     * article, 1 big picture, 2 contract.
     */
    private final List<ItemViewDelegate<BaseNewsEntity>> mDelegates = new ArrayList<>();

    public TopicListAdapter(Context context) {
        mArticleDelegate = new TopicArticleDelegate(context);
        mBigPictureDelegate = new TopicBigPictureDelegate(context);
        mContractDelegate = new TopicContractDelegate(context);
        mDelegates.add(mArticleDelegate);
        mDelegates.add(mBigPictureDelegate);
        mDelegates.add(mContractDelegate);
    }

    /**
     * Replaces all rows. A null list empties the adapter.
     */
    public void setList(List<BaseNewsEntity> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows. A null list adds nothing, but the list is still redrawn.
     */
    public void addMoreData(List<BaseNewsEntity> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setReadState(BaseNewsEntity item) {
        mArticleDelegate.setReadState(item);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The type count equals the delegate count, 3, covering every index getItemViewType can
        // return.
        return mDelegates.size();
    }

    /** Items that no delegate claims are drawn as article cards. */
    @Override
    public int getItemViewType(int position) {
        BaseNewsEntity item = mList.get(position);
        // The first match wins, so an item claimed by two delegates is drawn by the one added
        // earlier.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<BaseNewsEntity> delegate = mDelegates.get(getItemViewType(position));
        ViewHolder holder;
        // A recycled view is reused only when its tag is a ViewHolder. Otherwise the delegate
        // builds a fresh item view.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder(delegate.getItemView());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert fills the holder with this position's item, whether the view is new or recycled.
        delegate.convert(holder, mList.get(position), position);
        return holder.getConvertView();
    }
}
