/*
 * Models the home carousel reply as a return code, a message and a result holding a list of banner
 * items. Each item has an image address, a target address and an integer that chooses how that
 * target is opened. Both result and its list start null, so a caller walks from result to list to
 * each ListBean and checks for null at each step.
 */
package com.calbedor.heycar.entity;

import java.util.List;

/**
 * 首页轮播图（GetSowingMap）
 */
public class HomeBannerEntity {

    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String ImageUrl;
            private String ActiveUrl;
            /**
             * 0：ActiveUrl 是网页；其他：原生 scheme
             */
            private int IsH5Native;

            public String getImageUrl() {
                return ImageUrl;
            }

            public String getActiveUrl() {
                return ActiveUrl;
            }

            public int getIsH5Native() {
                return IsH5Native;
            }
        }
    }
}
