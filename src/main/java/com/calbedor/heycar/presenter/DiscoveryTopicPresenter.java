/*
 * Forwards discovery-page requests to three servants, one per kind: a paged article list, topic
 * information, and liking a topic. Each method passes its arguments and listener through
 * unchanged, so results and failures arrive only through the listener.
 */
package com.calbedor.heycar.presenter;

import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
import com.calbedor.heycar.entity.topic.TopicEntity;
import com.calbedor.heycar.servant.GetDiscoveryTopicListServant;
import com.calbedor.heycar.servant.GetTopicInfoServant;
import com.calbedor.heycar.servant.TopicLikeServant;
import com.calbedor.net.core.ResponseListener;

public class DiscoveryTopicPresenter {

    /**
     * Each servant is created with the presenter and kept for its lifetime; with no cancel here,
     * in-flight requests are not stopped by this class.
     */
    private GetDiscoveryTopicListServant getDiscoveryTopicListServant = new GetDiscoveryTopicListServant();
    private GetTopicInfoServant getTopicInfoServant = new GetTopicInfoServant();
    private TopicLikeServant topicLikeServant = new TopicLikeServant();

    /**
     * 请求发现页面文章内容
     */
    public void requestDiscoveryTopicContentList(int lastId, int pageSize, int memberId, ResponseListener<DiscoveryTopicEntity> responseListener) {
        getDiscoveryTopicListServant.getDiscoveryTopicList(lastId, pageSize, memberId, responseListener);
    }

    /**
     * 请求发现页面主题内容
     */
    public void requestDiscoveryTopicList(ResponseListener<TopicEntity> responseListener) {
        getTopicInfoServant.getTopicInfo(responseListener);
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
}
