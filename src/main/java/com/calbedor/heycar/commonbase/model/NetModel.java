package com.calbedor.heycar.commonbase.model;

/**
 * A reply of the heycar API as Gson reads it: returncode (0 for success), message and result.
 */
public class NetModel<T> {

    private int returncode;
    private String message;
    public T result;

    public int getReturncode() {
        return returncode;
    }

    /** The same code as getReturncode, under the name some callers use. */
    public int getReturnCode() {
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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
