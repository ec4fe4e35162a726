/*
 * Models the followed-topics reply as a return code and a result wrapping one list. Each ListBean
 * gives a topic's integer id, title and image address. Both result and list start null, so check
 * each before iterating.
 */
package com.calbedor.heycar.entity;

/**
 * 我关注的话题列表
 */
public class MineAttentionTopicEntity {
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
            private int id;
            private String title;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
