package com.calbedor.net.error;

/**
 * What went wrong with a request.
 */
public enum EErrorType {
    /** No answer: the host could not be reached or the connection broke. */
    NET_NATIVE_NETWORK_ERROR,
    /** No answer in the servant's time-out. */
    NET_NATIVE_TIMEOUT_ERROR,
    /** A bad HTTP status, or an error code in the body. */
    NET_SERVER_ERROR,
    /** The body could not be parsed. */
    NET_PARSE_ERROR,
    /** Anything else. */
    NET_UNKNOWN_ERROR
}
