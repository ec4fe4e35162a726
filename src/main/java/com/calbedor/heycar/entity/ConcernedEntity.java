/*
 * List of followed users. Each ListBean holds an id, nickname, avatar, signature and follow state.
 * Only isFollow has a setter, so follow state is the one field a caller can change in place after
 * parsing.
 */
package com.calbedor.heycar.entity;

/**
 * 关注的人列表
 */
public class ConcernedEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * list stays null until assigned, so check it before iterating.
         */
        private java.util.List<ListBean> list;

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int userId;
            private String nickname;
            private String headImage;
            private String mSign;
            /**
             * isFollow is an int code, and this class gives its values no meaning.
             */
            private int isFollow;

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadImage() {
                return headImage;
            }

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
