package com.calbedor.net.datachecker;

/**
 * Looks at a response body before it is parsed; a failed check goes to onFailure.
 */
public interface IDataChecker {
    CheckerResult checkData(String data);
}
