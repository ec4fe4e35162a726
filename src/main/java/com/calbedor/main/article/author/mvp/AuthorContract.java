/*
 * Groups the roles of the author detail page. The presenter calls the model to start requests and
 * pushes the results into AuthorView. ReplayAction carries reply and delete clicks from the
 * question list, and NetResultCall declares callbacks for question results. Each model method
 * returns an int key, and the presenter matches that key against later network callbacks.
 */
package com.calbedor.main.article.author.mvp;

import android.app.Activity;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

/**
 * 车家号作者-详情页
 */
public interface AuthorContract {

    /**
     * UI
     */
    interface AuthorView extends IBaseUI {

        //显示进度
        public void showLoding();

        //隐藏进度
        public void hideLoding();

        //加载成功
        public void showDetail(Object object);

        //加载成功
        public void showProduct(Object object);

        //加载失败
        public void loadDataFailed();

        public void showProgressDialog(String msg);

        public void dismissProgressDialog();

        /**
         * The presenter passes true when the author is not followed. For example, a successful
         * follow passes false, and a successful unfollow passes true.
         */
        public void updateAttention(boolean isAttention);

        public void showToast(int type, String msg);

        /**
         * Called after a follow or unfollow reply. The statue flag tells which action was taken,
         * and sendSuccess tells whether it worked.
         */
        public void sendAttentionBroadcastReceiver(String userId,boolean statue,boolean sendSuccess);

        /**
         * Receives a locally built question entry after the user asks a question.
         */
        public void insert(QuestionEntity item);

    }

     /**
      * A page-level view that exposes its list, lifecycle hooks and root view to a host activity.
      */
     interface AuthorListView {

        AHRefreshableListView getRefreshableView();

        void onResume();

        void onPause();

        void onDestroy();

        void setUserVisibleHint(boolean visible);

        View getView();

        void setActivity(BaseFinalFragmentActivity activity);
    }

    /**
     * Presenter
     */
    abstract class AuthorPresenter extends AbsBasePresenter<AuthorView, AuthorModel> {

        /**
         * Loads the next page. The first page also carries the author's profile.
         */
        public abstract void loadDetailData();

        public abstract void loadAttentionState();

        public abstract void addAttention(Activity activity);

        public abstract void cancelAttention();

        public abstract void gotoAskActivity(Activity activity);

        /**
         * Turns the text the user just asked into a list entry.
         */
        public abstract void dealAskContent(String content);
    }

    /**
     * MODEL
     */
    interface AuthorModel extends IBaseModel {

        /**
         * Each request method starts an asynchronous request and returns the key that its listener
         * callbacks will carry.
         */
        int loadDetailData(String uid, String lastid, int typeid, int autype, AbsBaseServant.NetResponseListener l);

        int loadAttentionState(String authorUserId, AbsBaseServant.NetResponseListener l);

        int addAttention(String authorUserId, AbsBaseServant.NetResponseListener l);

        int cancelAttention(String authorUserId, AbsBaseServant.NetResponseListener l);

        /**
         * Releases the requests that the model holds.
         */
        public void onDestroy();

    }


    /**
     * 回复问答
     */
    public interface ReplayAction {
        /**
         * Called with the entry whose reply or delete button was clicked. The entry may be null.
         */
        public void postReplay(QuestionEntity entity);
        public void deleteComment(QuestionEntity entity);
    }



    /**
     * 问答网络请求结果
     */
    public interface NetResultCall {
        public void returnLastUpdateTime(String lastupdate);
        public void returnNewQuestionCount(int newQuestionCount);
        public void replayAsk(QuestionEntity comment);
        public void deleteAsk(QuestionEntity comment);
    }

}
