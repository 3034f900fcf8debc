// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.socket;

public abstract class GeneralResponseHandler {
    protected abstract BaseResponseHandler createInstance(String responseType);
}
