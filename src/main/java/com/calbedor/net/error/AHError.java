package com.calbedor.net.error;

/**
 * A failed request as handed to ResponseListener.onFailure: the code (HTTP status, the body's
 * returncode, or -1), a message, the kind of failure and whether it came from the net or the cache.
 */
public class AHError {

    public int errorcode;
    public String errorMsg;
    public EErrorType errorType = EErrorType.NET_UNKNOWN_ERROR;
    public EErrorFrom errorFrom = EErrorFrom.NET_ERROR;

    public AHError() {
    }

    public AHError(int errorcode, String errorMsg, EErrorType errorType, EErrorFrom errorFrom) {
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
        this.errorType = errorType;
        this.errorFrom = errorFrom;
    }

    public int getErrorCode() {
        return errorcode;
    }

    @Override
    public String toString() {
        return "AHError{errorcode=" + errorcode + ", errorMsg=" + errorMsg + ", errorType=" + errorType
                + ", errorFrom=" + errorFrom + "}";
    }
}
