/*
 * Models the task reply as a return code and a result with a task id, a long timestamp, integer
 * days, score and count, an introduction address, and a list of items that each hold one double.
 * Both result and list start null. The int and long fields read 0 until they are set.
 */
package com.calbedor.heycar.entity;

/**
 * 积分任务：签到天数、积分、任务进度等
 */
public class TaskListEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int taskid;
        private long timestamp;
        private int days;
        private int score;
        private int count;
        private String introduceurl;
        private java.util.List<ListBean> list;

        public int getTaskid() {
            return taskid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getDays() {
            return days;
        }

        public int getScore() {
            return score;
        }

        public int getCount() {
            return count;
        }

        public String getIntroduceurl() {
            return introduceurl;
        }

        public java.util.List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * ratio is a double, so it can be fractional, and nothing here bounds its range.
             */
            private double ratio;

            public double getRatio() {
                return ratio;
            }
        }
    }
}
