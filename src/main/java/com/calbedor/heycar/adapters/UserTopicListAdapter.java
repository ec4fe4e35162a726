/*
 * Feeds a ListView of a user's posts. Each row shows the author's avatar and name, a relative post
 * time, collapsible text, counts, tags, and images. Rows cache their views in a ViewHolder stored
 * as the view tag. Each bind rewires the click listeners with the current row index, so forward
 * and full-text taps report that position to the callbacks given at construction. The nested tag
 * and image layouts keep their item adapters across binds and are refreshed with setList and
 * notifyUpdate rather than rebuilt.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;
import com.calbedor.heycar.views.ninegrid.NineGridAdapter;
import com.calbedor.heycar.views.ninegrid.NineGridlayout;
import com.calbedor.heycar.views.taglayout.CircleTagAdapter;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

public class UserTopicListAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserTopicListEntity.ResultBean.PicTextEntity> mData = new ArrayList<>();
    private OnForwardClickListener listener;
    private onFullTextClickListener onFullTextClickListener;

    public UserTopicListAdapter(Context context, OnForwardClickListener listener, onFullTextClickListener onFullTextClickListener) {
        mContext = context;
        this.listener = listener;
        this.onFullTextClickListener = onFullTextClickListener;
    }

    /**
     * Replaces the contents; a null list leaves the adapter empty. Items are copied into the
     * adapter's own list, so later changes to the passed list do not appear until setData or
     * addData is called again.
     */
    public void setData(List<UserTopicListEntity.ResultBean.PicTextEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of posts; a null list adds nothing but still triggers a refresh.
     */
    public void addData(List<UserTopicListEntity.ResultBean.PicTextEntity> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live backing list, so changes made through it show only after a
     * data-set-changed notification.
     */
    public List<UserTopicListEntity.ResultBean.PicTextEntity> getAllData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UserTopicListEntity.ResultBean.PicTextEntity getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        UserTopicListEntity.ResultBean.PicTextEntity replyEntity = mData.get(i);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_pictext_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (holder != null) {
            // A new listener is set on each bind, so a recycled row reports its current index i
            // rather than the one it was first built for.
            holder.forwardCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShare(i);
                }
            });
            // The post date is parsed with the pattern yyyy-MM-dd HH:mm:ss and then turned into a
            // span relative to now for display.
            long timeLong = DateTimeUtil.stringToLong(replyEntity.getPostdate(), "yyyy-MM-dd HH:mm:ss");
            String postTime = DateTimeUtil.getFriendlyTimeSpanByNow(timeLong);
            String iconUrl = StringUtil.addPrefixForUrl(replyEntity.getHeadImage());
            holder.userIconImg.setAsCircle();
            holder.userIconImg.setImageUrl(iconUrl, R.drawable.icon_user_head_def);
            holder.userNameTv.setText(TextUtils.isEmpty(replyEntity.getPost_membername()) ? "" : replyEntity.getPost_membername());
            holder.timeTv.setText(TextUtils.isEmpty(postTime) ? "" : postTime);
            // Title and summary are joined into one string, with "。" after a non-empty title;
            // title "A" and summary "B" give "A。B".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(replyEntity.getTitle())) {
                sb.append(replyEntity.getTitle());
                sb.append("。");
            }

            if (!TextUtils.isEmpty(replyEntity.getSummary())) {
                sb.append(replyEntity.getSummary());
            }

            holder.contentTv.setFullString(sb.toString());
            holder.contentTv.setOnCollapsibleListener(new CollapsibleTextView.OnCollapsibleListener() {
                @Override
                public void onCollapsibleClick(View collapsibleText) {
                    onFullTextClickListener.onOpenDetails(i);
                }
            });
            // Zero counts are shown as empty text rather than "0".
            holder.praiseCountTv.setText(replyEntity.getZanCount() == 0 ? "" : String.valueOf(replyEntity.getZanCount()));
            holder.messageCountTv.setText(replyEntity.getReplycount() == 0 ? "" : String.valueOf(replyEntity.getReplycount()));
            if (!TextUtils.isEmpty(replyEntity.getTtag())) {
                // The raw tag string is parsed on every bind before the tag list is read.
                replyEntity.parseTags();
                setTagText(holder.taglayout, true, replyEntity.getDynamicTagList());
            } else {
                setTagText(holder.taglayout, false, null);
            }

            if (TextUtils.isEmpty(replyEntity.getTopicimgs())) {
                holder.ninegridlayout.setVisibility(View.GONE);
            } else {
                // Splits on commas, so "a,b,c,d" yields four URLs, of which a, b and c are kept.
                String[] topicimgs = replyEntity.getTopicimgs().split(",");
                if (topicimgs != null) {
                    ArrayList<String> topicImgList = new ArrayList<String>();
                    // at most three images are shown
                    for (int j = 0; j < topicimgs.length; j++) {
                        if (j <= 2) {
                            topicImgList.add(topicimgs[j]);
                        }

                    }
                    if (topicImgList != null && topicImgList.size() > 0) {
                        holder.ninegridlayout.setVisibility(View.VISIBLE);
                        holder.ninegridlayout.setOnItemClickListener(onImgClickListener);
                        // A single image uses a 160x120dp default size, while two or three use
                        // 200x120dp.
                        holder.ninegridlayout.setDefaultWidth(topicImgList.size() == 1 ? ScreenUtils.dp2Px(160) : ScreenUtils.dp2Px(200));
                        holder.ninegridlayout.setDefaultHeight(topicImgList.size() == 1 ? ScreenUtils.dp2Px(120) : ScreenUtils.dp2Px(120));
                        // An existing grid adapter is cast to NineGridAdapter and given the new
                        // list, so recycled rows reuse it; the first bind installs an
                        // ImageAdapter.
                        NineGridAdapter adapter = (NineGridAdapter) holder.ninegridlayout.getItemAdapter();
                        if (adapter == null) {
                            holder.ninegridlayout.setItemAdapter(new ImageAdapter(mContext, topicImgList));
                        } else {
                            adapter.setList(topicImgList);
                            holder.ninegridlayout.notifyUpdate();
                        }
                    } else {
                        holder.ninegridlayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.ninegridlayout.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    class ViewHolder {
        private AHImageView userIconImg;
        private TextView userNameTv;
        private TextView jingXuanTv;
        private TextView timeTv;
        private CollapsibleTextView contentTv;
        private TextView praiseCountTv;
        private TextView messageCountTv;
        private TextView forwardCountTv;
        private NineGridlayout ninegridlayout;
        private CircleTagLayout taglayout;


        public ViewHolder(View view) {
            userIconImg = (AHImageView) view.findViewById(R.id.img_user_icon);
            userNameTv = (TextView) view.findViewById(R.id.tv_user_name);
            jingXuanTv = (TextView) view.findViewById(R.id.tv_jingxuan);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            contentTv = (CollapsibleTextView) view.findViewById(R.id.tv_content);
            praiseCountTv = (TextView) view.findViewById(R.id.tv_praise_count);
            messageCountTv = (TextView) view.findViewById(R.id.tv_message_count);
            forwardCountTv = (TextView) view.findViewById(R.id.tv_forward_count);
            ninegridlayout = (NineGridlayout) view.findViewById(R.id.ninegridlayout);
            taglayout = (CircleTagLayout) view.findViewById(R.id.my_tags);

        }
    }

    private IItemsLayout.OnItemClickListener onImgClickListener = new IItemsLayout.OnItemClickListener() {
        @Override
        public void onItemClick(IItemsLayout layout, View view, int position) {
            // Opens the picture browser with the full list held by the tapped grid's adapter,
            // starting at the tapped index.
            PictureBrowserController.getInstance().borwser((ArrayList) layout.getItemAdapter().getList(), position, mContext);
        }
    };

    public interface OnForwardClickListener {
        void onShare(int position);
    }

    public interface onFullTextClickListener {
        void onOpenDetails(int position);
    }

    /**
     * Hides the layout when isShow is false. Otherwise it reuses the layout's CircleTagAdapter
     * with the new list, or installs a new one on first use.
     */
    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagArrayList) {
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            CircleTagAdapter adapter = (CircleTagAdapter) tagLayout.getItemAdapter();
            if (adapter == null) {
                tagLayout.setItemAdapter(new CircleTagAdapter(mContext, dynamicTagArrayList));
            } else {
                adapter.setList(dynamicTagArrayList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
