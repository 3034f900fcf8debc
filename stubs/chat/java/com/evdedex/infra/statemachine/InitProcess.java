// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.statemachine;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public interface InitProcess {
    void init();

    InitEvdeDexCallBack getInitCallback();
}
