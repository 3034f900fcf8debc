// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra;

public interface ICallback<T, E extends Throwable> {
    void onSuccess(T value);

    void onError(E exception);
}
