/*
 * Adds to the inherited reply fields a list of nested reply records, which is stored and returned
 * by reference; the class stays serializable through its parent.
 */
package com.calbedor.heycar.beans;

import java.util.List;

public class SubRbReplyInfoBean extends RbReplyInfoBean {
    private List<RbReplyInfoBean> rb_replyinfo;    //楼主评论数据

    public List<RbReplyInfoBean> getRb_replyinfo() {
        return rb_replyinfo;
    }

    public void setRb_replyinfo(List<RbReplyInfoBean> rb_replyinfo) {
        this.rb_replyinfo = rb_replyinfo;
    }
}
