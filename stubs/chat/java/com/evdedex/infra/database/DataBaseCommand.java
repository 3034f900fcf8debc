// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.database;

import java.util.concurrent.Callable;

/**
 * A query and, optionally, what to do with its result. execute() runs both; executeSynchronously()
 * only returns the result.
 */
public class DataBaseCommand<T> {
    private final Callable<T> mQuery;
    private QueryCallback<T> mCallback;

    public DataBaseCommand(Callable<T> query) {
        mQuery = query;
    }

    public DataBaseCommand<T> setPostQueryOnBackground(QueryCallback<T> callback) {
        mCallback = callback;
        return this;
    }

    public T executeSynchronously() {
        try {
            return mQuery.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void execute() {
        T result = executeSynchronously();
        if (mCallback != null) {
            mCallback.onResult(result);
        }
    }

    public interface QueryCallback<T> {
        void onResult(T result);
    }
}
