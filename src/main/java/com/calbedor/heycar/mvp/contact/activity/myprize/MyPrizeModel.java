/*
 * Response for the prize list: returncode for the outcome, and result.list with entries holding
 * lastid, a record text, a prize text and createtime.
 */
package com.calbedor.heycar.mvp.contact.activity.myprize;

/**
 * 我的奖品列表（按 lastid 翻页）
 */
public class MyPrizeModel {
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
            private int lastid;
            /**
             * record and prize are separate strings per entry, both null if absent.
             */
            private String record;
            private String prize;
            /**
             * A long, read as is; this class does no conversion.
             */
            private long createtime;

            public int getLastid() {
                return lastid;
            }

            public String getRecord() {
                return record;
            }

            public String getPrize() {
                return prize;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
