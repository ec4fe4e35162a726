/*
 * Models the fans reply as a return code and a result wrapping one list. Each ListBean gives a
 * user's integer id, nickname, avatar address, signature text and an integer follow flag. Only
 * isFollow has a setter, so a shown entry can switch its follow state in place. Both result and
 * list start null.
 */
package com.calbedor.heycar.entity.topic;

/**
 * 粉丝列表
 */
public class FansEntity {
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
            private int userId;
            private String nickName;
            private String headImage;
            private String mSign;
            /**
             * isFollow is an int, and setIsFollow stores any value given, not only 0 or 1.
             */
            private int isFollow;

            public int getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }

            /**
             * The field mSign yields the getter name getMSign; the two must be renamed together.
             */
            public String getMSign() {
                return mSign;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }
        }
    }
}
