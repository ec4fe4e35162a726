package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

import java.util.Map;

/**
 * Receives a servant's result on the main thread: the parsed entity and where it came from, or
 * the failure. The tag is the one the servant was given with setTag.
 */
public abstract class ResponseListener<T> {

    private AHBaseServant<?> mCurrentServant;

    public abstract void onReceiveData(T data, EDataFrom from, Object tag);

    /**
     * Called right after the three-argument form, with the response's headers (null for a result
     * from the cache). Does nothing by default; listeners that read a header override it.
     */
    public void onReceiveData(T data, EDataFrom from, Map<String, String> headers, Object tag) {
    }

    /** Called on the main thread when the servant starts the request. */
    public void onStart(Object tag) {
    }

    /** Called on the main thread when the servant's request is cancelled. */
    public void onCancel(Object tag) {
    }

    /** Does nothing by default; listeners that show failures override it. */
    public void onFailure(AHError error, Object tag) {
    }

    public void setCurrentServant(AHBaseServant<?> servant) {
        mCurrentServant = servant;
    }

    public AHBaseServant<?> getCurrentServant() {
        return mCurrentServant;
    }
}
