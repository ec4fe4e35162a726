package com.calbedor.mainlib.common.net;

/**
 * Thrown by a servant's parse step: the server's error code, or -20002 for a body that could not
 * be read. The network core hands it on as an AHError with the same code.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
