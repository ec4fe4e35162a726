/*
 * Shows one list row per question entry, with the asker's avatar, name, date and question text,
 * plus optional source, reply date and reply text. Rows are reused: a ViewHolder is kept in the
 * row's tag, and every optional part is hidden before it is filled, so a recycled row never keeps
 * another entry's data. The setters for author name, action visibility and the ReplayAction only
 * take effect on rows bound after they are called. The reply and delete buttons are wired to this
 * adapter. It passes the clicked entry to the ReplayAction, and asks for confirmation before a
 * delete.
 */
package com.calbedor.main.article.author.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.mvp.AuthorContract;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

/**
 * 问答adapter
 */
public class QuestionListAdapter extends ArrayListAdapter<QuestionEntity> implements View.OnClickListener {

    /**
     * Receives reply and delete requests from the row buttons. While it is null, a click does
     * nothing, though the delete confirmation dialog still appears.
     */
    private AuthorContract.ReplayAction replayAction;
    /**
     * Entry of the most recently clicked button, shared by all rows. onClick sets it from the
     * button's tag, and the delete dialog's confirm listener reads it later, when that button is
     * pressed.
     */
    private QuestionEntity item = null;
    /**
     * Stays false until setShowAction(true), so the reply and delete buttons are hidden by
     * default.
     */
    private boolean isShowAction = false;
    /**
     * Printed before the reply date. A null value is shown as an empty string.
     */
    private String authorName;

    public QuestionListAdapter(Activity context) {
        super(context);
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setShowAction(boolean isShowAction) {
        this.isShowAction = isShowAction;
    }

    public void setReplayAction(AuthorContract.ReplayAction action) {
        replayAction = action;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local variable hides the field of the same name. The field is only set in onClick.
        final QuestionEntity item = (QuestionEntity) mList.get(position);

        final ViewHolder viewHolder;

        // Inflates and looks up the views only when no recycled row is given. The holder is stored
        // in the row's tag so that later binds can skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.question_list_item, null);
            viewHolder.userIcon = (AHCircularImageView) convertView.findViewById(R.id.usericon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.username);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.sourcetitle = (TextView) convertView.findViewById(R.id.sourcetitle);
            viewHolder.replaydate = (TextView) convertView.findViewById(R.id.replaydate);

            viewHolder.comment = (AHImageView) convertView.findViewById(R.id.bottom_lay_comment);
            viewHolder.delete = (AHImageView) convertView.findViewById(R.id.bottom_lay_delete);
            viewHolder.replaydate = (TextView) convertView.findViewById(R.id.replaydate);
            viewHolder.replayLay = convertView.findViewById(R.id.replay_lay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //头像
        viewHolder.userIcon.setDefaultImage(mContext.getResources().getDrawable(R.drawable.userpic_man_default));
        if(!TextUtils.isEmpty(item.rheadimg)){
            viewHolder.userIcon.setImageUrl(item.rheadimg);
        }else{
            viewHolder.userIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.userpic_man_default));
        }

        viewHolder.userName.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        viewHolder.title.setText(TextUtils.isEmpty(item.rcontent) ? "" : item.rcontent);
        viewHolder.time.setText(TextUtils.isEmpty(item.rdate) ? "" : item.rdate);
        // Every optional part is hidden first, and each one is shown again below only when its
        // field is non-empty.
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.replaydate.setVisibility(View.GONE);
        viewHolder.sourcetitle.setVisibility(View.GONE);
        viewHolder.replayLay.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.sourcetitle)) {
            viewHolder.sourcetitle.setVisibility(View.VISIBLE);
            viewHolder.sourcetitle.setText("来源: " + item.sourcetitle);
        }
        // For example, with no author name set, the text starts straight with 回复于 and is followed
        // by the date.
        if (!TextUtils.isEmpty(item.ranswerdate)) {
            //回复日期
            viewHolder.replaydate.setVisibility(View.VISIBLE);
            String name = authorName == null ? "" : authorName;
            viewHolder.replaydate.setText(name + "回复于" + item.ranswerdate);
        }
        // The reply block and its text are shown together, and only when reply content exists.
        if (!TextUtils.isEmpty(item.acontent)) {
            //回复内容
            viewHolder.replayLay.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(item.acontent);
        }

        // Each button's tag is reset to this row's entry on every bind. This way, a click on a
        // recycled row reports the entry it currently shows.
        if (isShowAction) {
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.comment.setOnClickListener(this);
            viewHolder.delete.setOnClickListener(this);
            viewHolder.comment.setTag(item);
            viewHolder.delete.setTag(item);
        } else {
            // The tags and listeners are left in place, but the buttons are hidden, so they cannot
            // be clicked.
            viewHolder.comment.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // If the tag is not a QuestionEntity, the field keeps the last clicked entry. If no entry
        // tag has ever been seen, the field is null.
        Object obj = v.getTag();
        if (obj != null && obj instanceof QuestionEntity) {
            item = (QuestionEntity) obj;
        }
        // Dispatches on the id of the clicked view. Views with other ids are ignored.
        int id = v.getId();
        if (id == R.id.bottom_lay_comment) {
            //回复
            if (replayAction != null) {
                replayAction.postReplay(item);
            }
        } else if (id == R.id.bottom_lay_delete) {
            //删除
            AHCustomDialog.showOKAndCancelDialog(mContext, null,
                    mContext.getString(R.string.author_comment_delete_tip),
                    mContext.getString(R.string.author_comment_delete_action_ok), new View.OnClickListener() {
                // Runs only when the user confirms. The cancel button has a null listener, so
                // cancelling does nothing.
                @Override
                public void onClick(View v) {
                    //删除
                    if (replayAction != null) {
                        replayAction.deleteComment(item);
                    }
                }
            }, mContext.getString(R.string.author_comment_delete_action_cancel), null);
        }
    }


    /**
     * Caches the row's child views, so rebinding a recycled row needs no lookups.
     */
    private static class ViewHolder {
        AHCircularImageView userIcon;
        TextView userName;
        TextView time;
        TextView title;
        TextView content;
        TextView replaydate;
        TextView sourcetitle;
        AHImageView comment;
        AHImageView delete;
        View replayLay;

    }
}
