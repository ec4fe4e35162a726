/*
 * Backs a ListView of reply messages, each showing the replier's avatar, name, a time relative to
 * now and the reply text. setData replaces the list and addData appends to it. getView binds rows
 * through a holder stored in the view's tag. The avatar's tag carries its entity so one shared
 * click listener can open that replier's user center.
 */
package com.calbedor.heycar.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.ReplyListEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

    private Context mContext;
    private List<ReplyListEntity.ResultEntity.ReplyEntity> mData = new ArrayList<ReplyListEntity.ResultEntity.ReplyEntity>();

    public MessageAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ReplyListEntity.ResultEntity.ReplyEntity> data) {
        // Clears before adding and always notifies, so passing null empties the list.
        mData.clear();
        if (data != null)
            mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ReplyListEntity.ResultEntity.ReplyEntity> data) {
        // A null page adds nothing but still notifies.
        if (data != null)
            mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ReplyListEntity.ResultEntity.ReplyEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessasgeHolder messasgeHolder;
        final ReplyListEntity.ResultEntity.ReplyEntity replyEntity = mData.get(position);

        // The holder is created only for a new view and read back from the tag when a view is
        // reused, so the findViewById lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_item, null);
            messasgeHolder = new MessasgeHolder(convertView);
            convertView.setTag(messasgeHolder);
        } else {
            messasgeHolder = (MessasgeHolder) convertView.getTag();
        }

        if (messasgeHolder != null) {
            // Parses replyTime with the ISO-like pattern and turns it into a friendly span. The
            // negative-result case is treated as unparsable by the display below.
            long time = DateTimeUtil.stringToLong(replyEntity.getReplyTime(), "yyyy-MM-dd'T'HH:mm:ss");
            String friendTime = DateTimeUtil.getFriendlyTimeSpanByNow(time);

            // Storing the entity on the avatar lets the single listener know which row was tapped,
            // with no closure per row.
            messasgeHolder.userIconImg.setTag(replyEntity);
            messasgeHolder.userIconImg.setOnClickListener(onClickListener);
            messasgeHolder.userIconImg.setAsCircle();
            messasgeHolder.userIconImg.setImageUrl(replyEntity.getReplyImg(), R.drawable.icon_user_head_def);
            messasgeHolder.userNameTv.setText(TextUtils.isEmpty(replyEntity.getReplyName()) ? "" : replyEntity.getReplyName());
            // Shows the friendly time span, empty text when there is no replyTime, and the raw
            // replyTime when it can't be parsed.
            messasgeHolder.timeTv.setText(TextUtils.isEmpty(replyEntity.getReplyTime()) ? "" : time < 0 ? replyEntity.getReplyTime() : friendTime);
            messasgeHolder.contentTv.setText(TextUtils.isEmpty(replyEntity.getReplyContent()) ? "" : replyEntity.getReplyContent());
        }

        return convertView;
    }

    class MessasgeHolder {
        private AHImageView userIconImg;
        private TextView userNameTv;
        private TextView timeTv;
        private TextView contentTv;

        public MessasgeHolder(View view) {
            userIconImg = (AHImageView) view.findViewById(R.id.img_user_icon);
            userNameTv = (TextView) view.findViewById(R.id.tv_user_name);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReplyListEntity.ResultEntity.ReplyEntity item = (ReplyListEntity.ResultEntity.ReplyEntity) v.getTag();

            // The cast requires the adapter to be built with an Activity context; the member id is
            // sent as a decimal string.
            SchemeUtil.invokeUserCenterActivity((Activity) mContext, String.valueOf(item.getReplyMemberId()));
        }
    };
}
