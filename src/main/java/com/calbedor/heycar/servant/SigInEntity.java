/*
 * Models a sign-in response: an integer return code and a nested result that holds the hint text,
 * both read through getters.
 */
package com.calbedor.heycar.servant;

/**
 * 签到结果：hinttext 为签到后的提示
 */
public class SigInEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String hinttext;

        public String getHinttext() {
            return hinttext;
        }
    }
}
