package com.calbedor.main.article.inteface.iterface;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A servant whose results go to a NetResponseListener together with the servant's own key
 * (getMojorKey), so that one listener can serve several servants. Unless setClearListener(false)
 * is called, the listener is let go after the network's result or a failure.
 */
public abstract class AbsBaseServant<T> extends BaseServant<T> {

    /** Receives a servant's result or failure, told apart by the servant's key. */
    public interface NetResponseListener<T> {
        void onResponse(int majorKey, T data, EDataFrom from, Object tag);

        void onFailed(int majorKey, AHError error, Object tag);
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final int mMojorKey = NEXT_KEY.incrementAndGet();
    @SuppressWarnings("rawtypes")
    private NetResponseListener mNetResponseListener;
    private boolean mClearListener = true;

    public int getMojorKey() {
        return mMojorKey;
    }

    /** Any listener: one may serve servants of several result types. */
    @SuppressWarnings("rawtypes")
    public void setNetResponseListener(NetResponseListener listener) {
        mNetResponseListener = listener;
    }

    /** Whether the listener is let go after the network's result or a failure (true by default). */
    public void setClearListener(boolean clearListener) {
        mClearListener = clearListener;
    }

    /** Requests url and hands the result to the NetResponseListener. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void requestData(String url) {
        getData(url, new ResponseListener<T>() {
            @Override
            public void onReceiveData(T data, EDataFrom from, Object tag) {
                NetResponseListener listener = mNetResponseListener;
                if (mClearListener && from == EDataFrom.FromNet) {
                    mNetResponseListener = null;
                }
                if (listener != null) {
                    listener.onResponse(mMojorKey, data, from, tag);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                NetResponseListener listener = mNetResponseListener;
                if (mClearListener) {
                    mNetResponseListener = null;
                }
                if (listener != null) {
                    listener.onFailed(mMojorKey, error, tag);
                }
            }
        });
    }
}
