package com.calbedor.main.article.bean.iterface;

/**
 * The common answer shape of the article servers: returncode, message and the parsed result.
 */
public class Result<T> {
    public int returncode;
    public String message;
    public T result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
