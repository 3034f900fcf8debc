// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.statemachine;

import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

public interface ShutDownProcess {
    void shutDown(ShutDownCompletionListener listener);
}
