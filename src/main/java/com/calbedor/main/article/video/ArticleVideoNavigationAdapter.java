package com.calbedor.main.article.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.commonlib.view.checkableview.AHTextCheckableView;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

/**
 * The rows of the video channel list (ArticleVideoNavigationActivity): one checkable row per
 * channel, showing its name; the row the list view has checked is drawn checked.
 */
public class ArticleVideoNavigationAdapter extends ArrayListAdapter<TabEntity> {

    private ListView mListView;

    public ArticleVideoNavigationAdapter(Activity context) {
        super(context);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AHTextCheckableView row;
        if (convertView instanceof AHTextCheckableView) {
            row = (AHTextCheckableView) convertView;
        } else {
            row = new AHTextCheckableView(mContext, false);
        }
        TabEntity tab = mList.get(position);
        row.setText(tab == null ? "" : tab.name);
        if (mListView != null) {
            row.setChecked(mListView.isItemChecked(position));
        }
        return row;
    }
}
