/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech
 * engine runs here: only the members the app calls, written from its callers.
 */
package com.iflytek.cloud;

/** One recognition result, a JSON string. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
