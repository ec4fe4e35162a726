package com.calbedor.net.datachecker;

/**
 * The verdict of an IDataChecker on a response body: whether it passes, and the code and message
 * that the failure carries if not.
 */
public class CheckerResult {

    public final boolean isSuccess;
    public final int errorCode;
    public final String errorMsg;

    public CheckerResult(boolean isSuccess, int errorCode, String errorMsg) {
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
