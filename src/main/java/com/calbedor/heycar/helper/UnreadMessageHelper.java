package com.calbedor.heycar.helper;

import com.calbedor.heycar.entity.UnreadMessageCountEntity;

/**
 * Description:我的消息条数
 */
public class UnreadMessageHelper {

    private static final UnreadMessageHelper unreadMessageHelper = new UnreadMessageHelper();
    private int my_messge_count;
    private int my_like_messge;
    private int my_reply_messge;
    private int my_notice_messge;
    private UnreadMessageCountEntity.ResultBean.MyTaskMessgeBean myTaskMessgeBean;

    private UnreadMessageHelper() {
    }

    public static UnreadMessageHelper getInstance() {
        return unreadMessageHelper;
    }

    public void setMyMessgeCount(int my_messge_count) {
        this.my_messge_count = my_messge_count;
    }

    public int getMyMessgeCount() {
        return my_messge_count;
    }

    public void setMyLikeMessgeCount(int my_like_messge) {
        this.my_like_messge = my_like_messge;
    }

    public int getMyLikeMessgeCount() {
        return my_like_messge;
    }
    public void setMyReplyMessgeCount(int my_reply_messge){
        this.my_reply_messge = my_reply_messge;
    }
    public int getMyReplyMessgeCount(){
        return my_reply_messge;
    }

    public void setMyNoticeMessge(int my_notice_messge) {
        this.my_notice_messge = my_notice_messge;
    }

    public int getMyNoticeMessge() {
        return my_notice_messge;
    }

    public UnreadMessageCountEntity.ResultBean.MyTaskMessgeBean getMyTaskMessgeBean() {
        return myTaskMessgeBean;
    }

    public void setMyTaskMessgeBean(UnreadMessageCountEntity.ResultBean.MyTaskMessgeBean myTaskMessgeBean) {
        this.myTaskMessgeBean = myTaskMessgeBean;
    }
}
