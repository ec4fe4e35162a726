/*
 * Holds a return code, a message and a result that is a string, not a number, so compare the
 * result as text.
 */
package com.calbedor.heycar.entity.follow;

/**
 * 关注、取消关注的接口结果：result 为新的关注状态
 */
public class FollowMemberEntity {
    private int returncode;
    private String message;
    private String result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
