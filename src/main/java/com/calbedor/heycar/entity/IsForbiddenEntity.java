/*
 * Holds a return code and a nested result carrying an integer type and a message string. The
 * result is null until set, so check it before reading type or msg.
 */
package com.calbedor.heycar.entity;

/**
 * 是否被禁言：result.type 为 1 表示禁言，msg 为提示
 */
public class IsForbiddenEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int type;
        private String msg;

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }
    }
}
