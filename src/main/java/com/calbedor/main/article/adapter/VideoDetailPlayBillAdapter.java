/*
 * Binds video play items into ArticleVideoCardView cards for a list and highlights the title of
 * the item at index. setUse4x3 chooses both the image ratio and which cover URL is loaded;
 * setIndex moves the highlight and refreshes the list. initData copies the given items into the
 * adapter's own list.
 */
package com.calbedor.main.article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.video.PlayItem;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailPlayBillAdapter extends BaseAdapter {
    private List<PlayItem> list = new ArrayList<>();
    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setIndex is called.
     */
    private int index = -1;
    /**
     * true gives a 0.75 ratio with the 4:3 cover, false gives 0.5625 (9/16) with the plain cover;
     * setUse4x3 does not refresh, so the change appears on the next binds.
     */
    private boolean use4x3 = true;

    public VideoDetailPlayBillAdapter(Context context) {
        this.context = context;
    }

    public void setUse4x3(boolean use4x3) {
        this.use4x3 = use4x3;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public void initData(List<PlayItem> taglist) {
        // The items are copied, so later changes to the caller's list do not show here.
        if (!list.isEmpty()) {
            list.clear();
        }
        list.addAll(taglist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleCardView.ArticleCardViewHolder holder;

        if (convertView == null) {
            // The card builds its own holder, which is kept as the tag for reuse.
            convertView = new ArticleVideoCardView(context);
            holder = ((ArticleCardView) convertView).getViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ArticleCardView.ArticleCardViewHolder) convertView.getTag();
        }

        // The ratio is applied on every bind because use4x3 may have changed since the card was
        // created.
        holder.setImageRatio(use4x3 ? 0.75f : 0.5625f);

        PlayItem item = list.get(position);

        // A recycled card still holds the previous item's state, so it is reset before filling.
        holder.resetAllViewState();
        holder.getThumbPic().setBackgroundResource(R.drawable.logo_default_small);
        holder.getThumbPic().setImageBitmap(null);
        holder.getThumbPic().setImageUrl(use4x3 ? item.getCoverimg4x3() : item.getCoverimg());
        holder.setArticleTitle(item.getTitle());
        holder.getArticleTitle().setMaxLines(2);
        holder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);
        holder.getControllView().setText(item.getDuration());
        // The play count is followed by the label 播放, e.g. 1200 becomes "1200播放".
        holder.setComment(item.getPlaycount() + "播放");

        holder.invalidateCardView();

        // Both colors are set because a recycled card may still show the other one.
        if (index == position) {
            holder.getArticleTitle().setTextColor(context.getResources().getColor(R.color.textcolor34));
        } else {
            holder.getArticleTitle().setTextColor(context.getResources().getColor(R.color.color02));
        }
        return convertView;
    }
}
