/*
 * Shows an author page's questions in two tabs, "all" and "unanswered". Each tab has its own
 * QuestionView child inside one container frame. The host first hands in the uid, blog id, comment
 * drawer, result and source type through setters. It then calls setActivity, which builds the
 * "all" child and a hidden "unanswered" child, and setUserVisibleHint, which pushes the stored
 * values into those children and starts them. Tab clicks change ansType and call show to swap the
 * visible child. Each child reports back through the NetResultCall methods, which update the count
 * badge or edit the "all" list in place.
 */
package com.calbedor.main.article.author;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.author.mvp.AuthorContract;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.mainlib.common.user.UserHelper;

public class QuestionListView extends FrameLayout implements AuthorContract.AuthorListView, AuthorContract.NetResultCall, View.OnClickListener {

    /**
     * Assigned in setActivity before any child is built, because generateUI passes it to each new
     * QuestionView.
     */
    private BaseFinalFragmentActivity mActivity;
    private FrameLayout vContainer;
    private QuestionView mQuestionAllView;
    private QuestionView mQuestionUnReplayView;
    private TextView vQuestionAllTextView;
    private TextView vQuestionUnReplayTextView;
    private View vQuestionAllLineView;
    private View vQuestionUnReplayLineView;
    // 0 = all questions, 2 = unanswered questions
    private int ansType = 0;
    /**
     * Reaches the children only through setUserVisibleHint, not at creation.
     */
    private int mFromType = 0;
    private String mUid;
    private View vQuestionTabView;
    private TextView vQuestionUnReplayTipTextView;
    private ArticleEditDrawer commentDrawer;
    private String blogId;
    /**
     * Latest update time reported by a child; null until the first report, and written to
     * preferences when the unanswered tab is opened.
     */
    private String lastreqtime;

    public QuestionListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuestionListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Like mFromType, forwarded to the children only in setUserVisibleHint.
     */
    private WorkListResult result;

    public void setResult(WorkListResult result) {
        this.result = result;

    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    /**
     * Inflates the layout into this frame; both tab labels send their clicks to onClick.
     */
    private void initView(@NonNull Context context) {

        inflate(context, R.layout.author_question_list, this);
        vQuestionTabView = findViewById(R.id.author_question_tab_lay);
        vQuestionUnReplayTipTextView = (TextView) findViewById(R.id.author_question_count_tip);
        vQuestionAllTextView = (TextView) findViewById(R.id.author_question_menu_all);
        vQuestionUnReplayTextView = (TextView) findViewById(R.id.author_question_menu_unreplay);
        vQuestionAllLineView = findViewById(R.id.author_question_menu_all_line);
        vQuestionUnReplayLineView = findViewById(R.id.author_question_menu_unreplay_line);
        vContainer = (FrameLayout) findViewById(R.id.author_question_fra);
        vQuestionAllTextView.setOnClickListener(this);
        vQuestionUnReplayTextView.setOnClickListener(this);

    }

    /**
     * Builds a tab's child on first use, then reveals it. The case 2 branch also calls
     * questionViewSetting, but it is skipped once setActivity has already created the unanswered
     * child. Any ansType other than 0 or 2 does nothing.
     */
    private void show() {

        switch (ansType) {

            case 0:

                if (mQuestionAllView == null) {
                    mQuestionAllView = generateUI(ansType);
                    vContainer.addView(mQuestionAllView);
                }
                showView(ansType);
                break;


            case 2:
                if (mQuestionUnReplayView == null) {
                    mQuestionUnReplayView = generateUI(ansType);
                    questionViewSetting(mQuestionUnReplayView);
                    vContainer.addView(mQuestionUnReplayView);
                }
                showView(ansType);
                break;
        }
    }

    private void questionViewSetting(QuestionView questionView) {

        questionView.setUserVisibleHint(true);
    }

    /**
     * Every container child is cast to QuestionView, so the container must hold only QuestionView
     * children. The matching child's list is also registered with AuthorDetailActivity when that
     * is the host.
     */
    private void showView(int ansType) {
        int count = vContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            QuestionView view = (QuestionView) vContainer.getChildAt(i);
            if (view.getAnsType() == ansType) {
                if (mActivity != null && mActivity instanceof AuthorDetailActivity) {
                    ((AuthorDetailActivity) mActivity).setAHRefreshableListView(view.getRefreshableView());
                }
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * blogId and commentDrawer are copied at creation time, so later calls to their setters reach
     * existing children only via setUserVisibleHint.
     */
    private QuestionView generateUI(int ansType) {
        QuestionView questionView = new QuestionView(mActivity);
        questionView.setNetResultCall(this);
        questionView.setBlogId(blogId);
        questionView.setCommentDrawer(commentDrawer);
        questionView.setAnsType(ansType);
        questionView.setActivity(mActivity);
        return questionView;
    }

    public void setCommentDrawer(ArticleEditDrawer commentDrawer) {
        this.commentDrawer = commentDrawer;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;

    }

    public void setFromType(int fromType) {
        this.mFromType = fromType;
    }

    /**
     * show runs with the current ansType (0 by default), which creates the "all" child. The
     * unanswered child is then created hidden so setUserVisibleHint can configure it; here it gets
     * no setUserVisibleHint(true). This call must come before setUserVisibleHint, which uses both
     * children.
     */
    @Override
    public void setActivity(BaseFinalFragmentActivity activity) {
        mActivity = activity;
        show();
        if (mQuestionUnReplayView == null) {
            mQuestionUnReplayView = generateUI(2);
            vContainer.addView(mQuestionUnReplayView);
            mQuestionUnReplayView.setVisibility(GONE);
        }
    }

    /**
     * Ignored if the "all" child has not been built yet.
     */
    public void insertItem(int position, QuestionEntity entity) {

        if (mQuestionAllView != null) {
            mQuestionAllView.insertItem(position, entity);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns null when ansType is neither 0 nor 2.
     */
    @Override
    public AHRefreshableListView getRefreshableView() {
        AHRefreshableListView view = null;
        switch (ansType) {
            case 0:
                view = mQuestionAllView.getRefreshableView();
                break;

            case 2:
                view = mQuestionUnReplayView.getRefreshableView();
                break;

        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Stays null when no user is logged in.
        String me = null;
        if (UserHelper.getUser() != null) {
            me = String.valueOf(UserHelper.getUser().getUserId());
        }
        // The tab bar is only shown when the logged-in user owns this author page
        boolean isAuthorView = false;
        // Example: me "42" and mUid "42" give false, so the tabs stay visible and both children
        // are started. me null, or me "7", gives true: the tab bar is hidden and only the "all"
        // child is configured.
        isAuthorView = me == null || !me.equals(mUid);
        if (isAuthorView) {
            vQuestionTabView.setVisibility(GONE);
        }
        Log.i("xxc", "initView: me=>" + me + ",mUid=>" + mUid);
        mQuestionAllView.setBlogId(blogId);
        mQuestionAllView.setFromType(mFromType);
        mQuestionAllView.setResult(result);
        mQuestionAllView.setCommentDrawer(commentDrawer);
        mQuestionAllView.setUserVisibleHint(isVisibleToUser);


        // The unanswered child is configured and started only for the page owner.
        if (!isAuthorView) {

            mQuestionUnReplayView.setBlogId(blogId);
            mQuestionUnReplayView.setResult(result);
            mQuestionUnReplayView.setFromType(mFromType);
            mQuestionUnReplayView.setCommentDrawer(commentDrawer);
            mQuestionUnReplayView.setUserVisibleHint(isVisibleToUser);
        }

    }

    /**
     * Only the child for the current tab is sent onDestroy.
     */
    @Override
    public void onDestroy() {
        switch (ansType) {
            case 0:
                mQuestionAllView.onDestroy();
                break;

            case 2:
                mQuestionUnReplayView.onDestroy();
                break;

        }
    }

    /**
     * Each branch swaps the tab colors and underline first, then sets ansType and calls show.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.author_question_menu_all) {

            vQuestionAllTextView.setTextColor(getResources().getColor(R.color.color02));
            vQuestionAllLineView.setVisibility(View.VISIBLE);
            vQuestionUnReplayTextView.setTextColor(getResources().getColor(R.color.color18));
            vQuestionUnReplayLineView.setVisibility(GONE);
            ansType = 0;
            show();

        } else if (i == R.id.author_question_menu_unreplay) {

            vQuestionAllTextView.setTextColor(getResources().getColor(R.color.color18));
            vQuestionAllLineView.setVisibility(GONE);
            vQuestionUnReplayTextView.setTextColor(getResources().getColor(R.color.color02));
            vQuestionUnReplayLineView.setVisibility(View.VISIBLE);
            // Saved only after a child has reported a time, so with no report the stored value
            // stays as it was.
            if (lastreqtime != null) {
                SPUtil.commitString("author_unreplay_response_time", lastreqtime);
            }
            // Opening the unanswered tab hides the new-question badge.
            vQuestionUnReplayTipTextView.setVisibility(View.GONE);
            ansType = 2;

            show();
        }

    }

    /**
     * The badge shows the raw count, e.g. 3 becomes "3"; a count of 0 still makes it visible with
     * "0".
     */
    @Override
    public void returnNewQuestionCount(int count) {
        Log.i("Question", "returnNewQuestionCount: count=>" + count);
        if (vQuestionUnReplayTipTextView != null) {
            vQuestionUnReplayTipTextView.setVisibility(View.VISIBLE);
            vQuestionUnReplayTipTextView.setText(String.valueOf(count));
        }
    }

    /**
     * Finds the first entry in the "all" adapter list whose replyid matches by ==. Removal happens
     * after the loop ends, so the list is not changed while it is being iterated. If the adapter
     * is null or nothing matches, nothing happens.
     */
    @Override
    public void deleteAsk(QuestionEntity entity) {
        if (mQuestionAllView.getAdapter() != null) {
            QuestionEntity temp = null;
            for (QuestionEntity en :
                    mQuestionAllView.getAdapter().getList()) {
                if (en.replyid == entity.replyid) {
                    temp = en;
                    break;
                }
            }
            if (temp != null) {
                mQuestionAllView.getAdapter().getList().remove(temp);
                mQuestionAllView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the answer text and date onto the matching "all" entry in place and refreshes it; the
     * unanswered child's list is not touched here.
     */
    @Override
    public void replayAsk(QuestionEntity entity) {
        if (mQuestionAllView.getAdapter() != null) {
            QuestionEntity temp = null;
            for (QuestionEntity en :
                    mQuestionAllView.getAdapter().getList()) {
                if (en.replyid == entity.replyid) {
                    temp = en;
                    break;
                }
            }
            if (temp != null) {
                temp.acontent = entity.acontent;
                temp.ranswerdate = entity.ranswerdate;
                mQuestionAllView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * onClick reads this value when the unanswered tab is opened.
     */
    @Override
    public void returnLastUpdateTime(String lastUpdateTime) {

        this.lastreqtime = lastUpdateTime;

    }
}
