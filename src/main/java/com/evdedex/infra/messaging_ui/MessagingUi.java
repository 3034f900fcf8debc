/*
 * Connects the public UI calls to the shared MessagingFactory controller. init and logout pass
 * MessagingFactory process objects whose steps run when the factory calls them. That is why the
 * configuration and brand id are stored only once the init step runs. Conversations open either as
 * a fragment or by starting ConversationActivity with extras, using the configuration stored at
 * that point. Avatar taps look up the agent's stored profile and report the result through the
 * controller's events proxy. During logout, the pre-logout and shutdown steps finish at once, and
 * the final logout step clears notifications.
 */
package com.evdedex.infra.messaging_ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evdedex.infra.Clearable;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ForegroundService;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import com.evdedex.infra.messaging_ui.notification.NotificationController;
import com.evdedex.infra.sdkstatemachine.logout.PreLogoutCompletionListener;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.LogoutProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.model.MessagingUserProfile;

public class MessagingUi implements IMessagingUi, Clearable {
    protected final static String TAG = MessagingUi.class.getSimpleName();

    protected MessagingUiConfiguration mMessagingUiConfiguration;
    /**
     * Stays null until MessagingFactory runs the init step below.
     */
    String mInitBrandId;

    @Override
    public void init(final Context context, final MessagingUiInitData initData, final MessagingUiConfiguration config) {

        // Nothing is stored now; the configuration and brand id are saved only when
        // MessagingFactory calls init() on this process.
        MessagingFactory.getInstance().init(context, initData, new InitProcess() {
            @Override
            public InitEvdeDexCallBack getInitCallback() {
                return initData.getInitCallBack();
            }

            @Override
            public void init() {
                LPMobileLog.d(TAG,"Initializing...");

                mMessagingUiConfiguration = config;
                mInitBrandId = initData.getBrandId();
            }
        });

    }

    @Override
    public void setConfiguration(MessagingUiConfiguration configuration) {
        mMessagingUiConfiguration = configuration;
    }

    public String getInitBrandId(){
        return mInitBrandId;
    }

    @Override
    public void shutDown(final ShutDownCompletionListener shutDownCompletionListener) {
        // While the brand is in the foreground, the caller's listener is told of the failure and
        // MessagingFactory is never asked to shut down.
        if (ForegroundService.getInstance().isBrandForeground()) {
            LPMobileLog.e(TAG, "shutDown: messaging is in the foreground. Cannot shutdown");
            if(shutDownCompletionListener!=null) {
                shutDownCompletionListener.shutDownFailed();
            }
            return;
        }
        
        MessagingFactory.getInstance().shutDown(new ShutDownProcess() {
            @Override
            public void shutDown(ShutDownCompletionListener completionListener) {
                LPMobileLog.d(TAG,"Shutting down...");
                messagingUiShutdown();

                // The factory's listener is notified first and without a null check; the caller's
                // listener is optional.
                completionListener.shutDownCompleted();
                if(shutDownCompletionListener!=null) {
                    shutDownCompletionListener.shutDownCompleted();
                }
            }
        });

    }

    private void messagingUiShutdown() {
    }

    @Override
    public void clear() {

        //clear notifications
        NotificationController.instance.clear();
    }

    @Override
    public Fragment getConversationFragment(String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationViewParams) {
        // View params are set on the shared controller before the fragment is built; without a
        // configuration, the fragment gets null features.
        MessagingFactory.getInstance().getController().setConversationViewParams(conversationViewParams);
        return ConversationFragment.newInstance(brandId, authKey,
                mMessagingUiConfiguration == null ? null : mMessagingUiConfiguration.getAllFeatures(),conversationViewParams);
    }

    @Override
    public boolean showConversation(Activity activity, String brandId, LPAuthenticationParams authKey, ConversationViewParams conversationViewParams) {

        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("auth_key", authKey);
        intent.putExtra("view_params", conversationViewParams);

        // Features are attached only when there is at least one. Otherwise neither extra is
        // present, and the activity sees no "should_use_configuration" flag.
        if (mMessagingUiConfiguration != null && mMessagingUiConfiguration.getAllFeatures() != null && mMessagingUiConfiguration.getAllFeatures().size() > 0) {
            intent.putExtra("features_configuration", mMessagingUiConfiguration.getAllFeatures());
            intent.putExtra("should_use_configuration", true);
        }

        // Create pending intent for when the user touches the image banner
        if(MessagingFactory.getInstance().getController().getImageServicePendingIntent() == null) {
            Intent persistentIntent = new Intent(activity, ConversationActivity.class);
            persistentIntent.putExtra("brand_id", brandId);
            persistentIntent.putExtra("auth_key", authKey);
            persistentIntent.putExtra("view_params", conversationViewParams);
            persistentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, persistentIntent, 0);
            MessagingFactory.getInstance().getController().setImageServicePendingIntent(pendingIntent);
        }

        activity.startActivity(intent);

        // Returns true on every path; whether the activity really starts is not checked.
        return true;
    }


    @Override
    public void hideConversation(Activity activity) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP sends this intent to an existing
        // ConversationActivity and closes the activities above it, instead of stacking a new one.
        intent.putExtra("conversation action", 17771);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

    }

    @Override
    public void onAgentAvatarTapped(String agentId) {
        // A null or empty agent id returns without querying or notifying anyone.
        if(TextUtils.isEmpty(agentId)) {
            return;
        }

        // get the user profile stored in the database for this agent id
        DataBaseCommand.QueryCallback<MessagingUserProfile> queryCallback = new DataBaseCommand.QueryCallback<MessagingUserProfile>() {
            @Override
            public void onResult(MessagingUserProfile result) {
                // An AgentData is sent even when no profile is found, so listeners get an object
                // with empty fields for unknown agents; the employee id comes from the profile
                // description.
                AgentData agentData = new AgentData();
                if(result!=null) {
                    agentData.mFirstName = result.getFirstName();
                    agentData.mLastName = result.getLastName();
                    agentData.mAvatarURL = result.getAvatarUrl();
                    agentData.mEmployeeId = result.getDescription();
                    agentData.mNickName = result.getNickname();
                }
                MessagingFactory.getInstance().getController().mEventsProxy.onAgentAvatarTapped(agentData);
            }

        };

        // This method does not notify the events proxy itself; only the query callback does.
        MessagingFactory.getInstance().getController().amsUsers.getUserById(agentId).setPostQueryOnBackground(queryCallback).execute();
    }

    @Override
    public void logout(final Context context, final MessagingUiInitData data, final LogoutEvdeDexCallBack logoutEvdeDexCallBack) {
        MessagingFactory.getInstance().logout(context, data, new LogoutProcess() {
            @Override
            public void initForLogout() {
                LPMobileLog.d(TAG,"initForLogout...");
            }

            @Override
            public void preLogout(PreLogoutCompletionListener preLogoutCompletionListener) {
                // No pre-logout work is needed here, so the factory's sequence goes on at once.
                preLogoutCompletionListener.preLogoutCompleted();
            }

            @Override
            public void shutDownForLogout(ShutDownCompletionListener shutDownCompletionListener) {
                messagingUiShutdown();
                shutDownCompletionListener.shutDownCompleted();
            }

            @Override
            public void logout() {
                // The final logout step clears notifications through clear().
                clear();
            }


            @Override
            public LogoutEvdeDexCallBack getLogoutCallback() {
                return logoutEvdeDexCallBack;
            }
        });
    }

    @Override
    public boolean isInitialized() {
        // Reflects MessagingFactory's state, not whether this object's init step has stored a
        // configuration.
        return MessagingFactory.getInstance().isInitialized();
    }

    public void restart() {
    }
}
