/*
 * Publish response with returncode and result. Both classes implement Serializable, so the whole
 * object can be passed through an Intent.
 */
package com.calbedor.heycar.servant;

import java.io.Serializable;

/**
 * 发布话题（图文）的接口结果：result.topicid 为新话题 id
 */
public class PublishPACSerant implements Serializable {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Must stay Serializable, since serializing the outer object also writes this one.
     */
    public static class ResultBean implements Serializable {
        private int topicid;
        private String msg;

        public int getTopicid() {
            return topicid;
        }

        public String getMsg() {
            return msg;
        }
    }
}
