/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. No speech
 * engine runs here: only the members the app calls, written from its callers.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
