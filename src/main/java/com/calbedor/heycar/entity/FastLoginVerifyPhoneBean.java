/*
 * Reads one integer flag, hasreg, out of a nested result object, which is null until filled, so
 * check result before calling getHasreg.
 */
package com.calbedor.heycar.entity;

/**
 * 手机号是否已注册的接口结果（result.hasreg：0 为未注册）
 */
public class FastLoginVerifyPhoneBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int hasreg;

        public int getHasreg() {
            return hasreg;
        }
    }
}
