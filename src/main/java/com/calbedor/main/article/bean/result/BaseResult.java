package com.calbedor.main.article.bean.result;

import java.io.Serializable;

/**
 * returncode and message of an article server answer; the result classes add their payload.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int returncode = -1;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
