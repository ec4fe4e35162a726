/*
 * Binds a list of topic entries to image items in a RecyclerView. Tapping an item opens the
 * article page for that topic and records a click with the topic id and the item's one-based
 * position.
 */
package com.calbedor.main.article.newenergy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class NewEnergyTopicAdapter extends RecyclerView.Adapter<NewEnergyTopicAdapter.TopicItemHolder> {

    private List<BaseNewsEntity> mPicList = new ArrayList<BaseNewsEntity>();
    private Context mContext;

    public void setSource(List<BaseNewsEntity> data, Context context) {
        // Stores the caller's list itself; binding and getItemCount read it directly, so a null
        // list fails at the next count.
        mPicList = data;
        mContext = context;
    }

    @Override
    public TopicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_energy_hot_topic_item_view, parent, false);
        return new TopicItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TopicItemHolder holder, final int position) {
        // Holders are recycled, so the old image is cleared and the placeholder set; an empty URL
        // leaves it that way.
        holder.vImageView.setImageDrawable(null);
        holder.vImageView.setBackgroundResource(R.drawable.logo_default_small);

        String url = mPicList.get(position).imgurl;
        if (!TextUtils.isEmpty(url)) {
            holder.vImageView.setImageUrl(url);
        }
        final int topicId = mPicList.get(position).id;
        // Every entry must be an ArticleTopicEntity; any other BaseNewsEntity throws
        // ClassCastException here.
        final ArticleTopicEntity articleTopicEntity = (ArticleTopicEntity) mPicList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startArticlePageActivity(mContext, articleTopicEntity, "2");
                // position is the index at bind time, so index 0 is recorded as 1.
                PVArticleListUtil.recordEnergyTopicItemClickPV(topicId, position+1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPicList.size();
    }

    public class TopicItemHolder extends RecyclerView.ViewHolder {
        public AHImageView vImageView;

        public TopicItemHolder(View view) {
            super(view);
            vImageView = (AHImageView) view.findViewById(R.id.iv_topic);
        }
    }
}
