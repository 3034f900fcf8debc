// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.messaging_ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;

public interface IMessagingUi {
    void init(Context context, MessagingUiInitData initData, MessagingUiConfiguration configuration);

    void setConfiguration(MessagingUiConfiguration configuration);

    void shutDown(ShutDownCompletionListener listener);

    Fragment getConversationFragment(String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationViewParams);

    boolean showConversation(Activity activity, String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationViewParams);

    void hideConversation(Activity activity);

    void onAgentAvatarTapped(String agentId);

    void logout(Context context, MessagingUiInitData initData, LogoutEvdeDexCallBack callBack);

    boolean isInitialized();
}
