package com.calbedor.heycar.entity;

/**
 * 未读消息数；myTaskMessge 为“我的任务”的红点信息
 */
public class UnreadMessageCountEntity {
    private int returncode;
    private ResultBean result;

    public static class ResultBean {
        private MyTaskMessgeBean myTaskMessge;

        public static class MyTaskMessgeBean {
            private int showred;
            private int type;
            private int rednum;
            private String information;

            public int getShowred() {
                return showred;
            }

            public int getType() {
                return type;
            }

            public int getRednum() {
                return rednum;
            }

            public String getInformation() {
                return information;
            }
        }
    }
}
