/*
 * Forwards the user's topic-list and picture-text-list requests and topic likes to three servants,
 * passing arguments and listener through unchanged so results arrive only through the listener.
 * cancel stops all three and drops the references, which ends the presenter's usable life.
 */
package com.calbedor.heycar.presenter;

import com.calbedor.heycar.entity.my.MyTopicListEntity;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.servant.GetMyTopicsServant;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.heycar.servant.square.GetMyTopicListServant;
import com.calbedor.net.core.ResponseListener;

public class MyTopicPresenter {

    private TopicLikeServant topicLikeServant = new TopicLikeServant();
    private GetMyTopicListServant mGetMyTopicListServant = new GetMyTopicListServant();
    private GetMyTopicsServant mGetMyTopicsServant = new GetMyTopicsServant();

    /**
     * The null checks make a repeated call harmless, but once the fields are nulled every request
     * method would dereference null, so call this only when the presenter is finished.
     */
    public void cancel() {
        if (topicLikeServant != null) {
            topicLikeServant.cancel();
            topicLikeServant = null;
        }
        if (mGetMyTopicListServant != null) {
            mGetMyTopicListServant.cancel();
            mGetMyTopicListServant = null;
        }
        if(mGetMyTopicsServant != null) {
            mGetMyTopicsServant.cancel();
            mGetMyTopicsServant = null;
        }
    }

    /**
     * 点赞
     */
    public void requestLike(int memberid,
                            int topicid,
                            int blikeid,
                            ResponseListener<String> responseListener) {
        topicLikeServant.like(memberid, topicid, blikeid, responseListener);
    }

    /**
     * 请求我的主题列表
     */
    public void requestTopicList(int othermemberid,
                                 int memberid,
                                 int pageindex,
                                 int pagesize,
                                 ResponseListener<MyTopicListEntity> responseListener) {
        // Both member ids and the paging values go to the servant in the order given.
        mGetMyTopicListServant.getMyTopicList(othermemberid, memberid, pageindex, pagesize, responseListener);
    }

    /**
     * 请求我的图文列表
     */
    public void requestPicTextList(int uid, int pageindex,
                                   int pagesize, int showAll,
                                   ResponseListener<UserTopicListEntity> responseListener){
        // showAll is forwarded as a plain int; its meaning is decided by the servant.
        mGetMyTopicsServant.getData(uid, pageindex, pagesize, showAll, responseListener);
    }

}
