/*
 * Holds a return code plus a nested result with two integer flags, isShow and state. The result is
 * null until set, so test it before reading either flag.
 */
package com.calbedor.heycar.entity;

/**
 * 签到任务状态：isShow 为 1 时弹窗，state 为签到状态
 */
public class GetTaskStatuEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int isShow;
        private int state;

        public int getIsShow() {
            return isShow;
        }

        public int getState() {
            return state;
        }
    }
}
