/*
 * Bundles one event code with optional nested payloads: a publish result, a topic refresh flag, a
 * follow change and an action on a single topic. Senders fill only the parts they need through
 * setters. Fields left unset stay null, false or -1, so receivers check the code, and check the
 * matching payload for null, before use.
 */
package com.calbedor.heycar.events;

public class EventButEvents {

    public static final int EVENT_BUT_EVENTS_SUCTION_TOP_TYPE = 2; //发帖成功到粉丝页面的吸顶事件
    public PublishSuccessEvent publishSuccessEvent;
    /**
     * Starts at -1, so an event whose setType is never called cannot match
     * EVENT_BUT_EVENTS_SUCTION_TOP_TYPE (2).
     */
    public int type = -1;
    public boolean isScrollRefresh;
    public TopicEvents topicEvents;
    public FollowState followState;
    public TopicAction topicAction;//动态对某条话题的动作

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsScrollRefresh() {
        return isScrollRefresh;
    }

    public void setIsScrollRefresh(boolean scrollRefresh) {
        isScrollRefresh = scrollRefresh;
    }

    public PublishSuccessEvent getPublishSuccessEvent() {
        return publishSuccessEvent;
    }

    public void setPublishSuccessEvent(PublishSuccessEvent publishSuccessEvent) {
        this.publishSuccessEvent = publishSuccessEvent;
    }

    public TopicEvents getTopicEvents() {
        return topicEvents;
    }

    public void setTopicEvents(TopicEvents topicEvents) {
        this.topicEvents = topicEvents;
    }

    public FollowState getFollowState() {
        return followState;
    }

    public void setFollowState(FollowState followState) {
        this.followState = followState;
    }

    public TopicAction getTopicAction() {
        return topicAction;
    }

    public void setTopicAction(TopicAction topicAction) {
        this.topicAction = topicAction;
    }

    /**
     * Plain holder with no constructor; objId and souretype read 0 until set, and 0 matches
     * neither of the listed souretype values.
     */
    public static class PublishSuccessEvent {

        private String title;
        private int objId;
        private String content;
        private int souretype;//1话题 2动态

        public int getSouretype() {
            return souretype;
        }

        public void setSouretype(int souretype) {
            this.souretype = souretype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getObjId() {
            return objId;
        }

        public void setObjId(int objId) {
            this.objId = objId;
        }


    }
    /**
     * Its only constructor takes the flag, so no instance can be built without choosing one.
     */
    public static class TopicEvents{
        public boolean isRefresh;

        public boolean isRefresh() {
            return isRefresh;
        }

        public void setRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        public TopicEvents( boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

    }

    /**
     * The constructor requires both values; state is compared against the codes in its field
     * comment, and fmemberId is stored as given.
     */
    public static class FollowState{
        public int state;//1:关注 2：取消关注
        public int fmemberId;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getFmemberId() {
            return fmemberId;
        }

        public void setFmemberId(int fmemberId) {
            this.fmemberId = fmemberId;
        }

        public FollowState(int state, int fmemberId) {
            this.state = state;
            this.fmemberId = fmemberId;
        }
    }


    /**
     * 动态对某条话题的操作
     */
    public static class TopicAction{
        /**
         * Codes for TopicAction.type, which is separate from the outer EventButEvents.type; the
         * constructor always takes the type explicitly, so nothing relies on the int default of 0,
         * which equals TOPIC_LIKE_ACTION.
         */
        public static final int TOPIC_LIKE_ACTION = 0;
        public static final int TOPIC_DELETE_ACTION = 1;
        public static final int TOPIC_ADDREPLY_ACTION = 2;


        public int type;//操作类型
        public int postId;//变动的话题id

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public TopicAction(int type, int postId) {
            this.type = type;
            this.postId = postId;
        }
    }
}
