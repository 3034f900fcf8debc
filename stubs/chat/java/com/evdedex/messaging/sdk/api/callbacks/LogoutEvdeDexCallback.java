// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.sdk.api.callbacks;

import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;

public interface LogoutEvdeDexCallback extends LogoutEvdeDexCallBack {
}
