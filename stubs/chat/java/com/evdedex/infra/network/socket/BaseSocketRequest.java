// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.socket;

public abstract class BaseSocketRequest<R, T> {
    private static long sLastRequestId;
    private final long mRequestId;

    protected BaseSocketRequest() {
        synchronized (BaseSocketRequest.class) {
            mRequestId = ++sLastRequestId;
        }
    }

    public long getRequestId() {
        return mRequestId;
    }

    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    protected String getData() {
        return null;
    }

    protected BaseResponseHandler<R, T> getResponseHandler() {
        return null;
    }
}
