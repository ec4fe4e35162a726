/*
 * Holds a return code and a nested result with one integer. The result is null until set, so check
 * it before calling getUnusedPoints.
 */
package com.calbedor.heycar.entity;

/**
 * 积分合计：result.unusedPoints 为可用积分
 */
public class TotalIntegraEntity {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int unusedPoints;

        public int getUnusedPoints() {
            return unusedPoints;
        }
    }
}
