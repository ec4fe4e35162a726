/*
 * Result holder with setters only. returncode defaults to 0, which the class doc calls success,
 * and message and result stay null until set.
 */
package com.calbedor.mainlib.business.reactnative.entity;

/**
 * 交给 JS 的定位结果：returncode 0 成功、1 失败，message 说明，result 为结果数据
 */
public class LocationEntity {
    private int returncode;
    private String message;
    private Object result;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
