/*
 * Response for the invited-friends list: returncode for the outcome, and result.list with entries
 * holding lastid, the friend's memberid and nickname, and createtime.
 */
package com.calbedor.heycar.mvp.contact.activity.invitefriends;

/**
 * 我邀请的好友列表（按 lastid 翻页）
 */
public class InviteFriendsModel {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private java.util.List<ListBean> list;

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Stored on every entry, so the value for the next page request is read from the final
             * item of the list.
             */
            private int lastid;
            private int memberid;
            private String nickname;
            /**
             * Held as a long; this class does not fix its unit.
             */
            private long createtime;

            public int getLastid() {
                return lastid;
            }

            public int getMemberid() {
                return memberid;
            }

            public String getNickname() {
                return nickname;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
