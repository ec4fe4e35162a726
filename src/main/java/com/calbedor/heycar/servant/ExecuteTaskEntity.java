/*
 * Two private fields and no getters, so ordinary code outside cannot read them.
 */
package com.calbedor.heycar.servant;

/**
 * 执行任务的接口结果
 */
public class ExecuteTaskEntity {
    private int returncode;
    private String message;
}
