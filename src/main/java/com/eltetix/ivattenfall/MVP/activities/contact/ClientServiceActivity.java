/*
 * Hosts a EvdeDex chat conversation and a phone call option for customer service. onCreate
 * starts the SDK asynchronously, and only after it succeeds does it add the conversation fragment,
 * install the event callback, register for push with the Firebase token, set the user profile and
 * query for an open conversation. The chatActive flag, set by that query and by the conversation
 * start and resolve callbacks, is turned into the enabled or dimmed end-chat menu item each time
 * invalidateOptionsMenu rebuilds the menu. The call item opens a dialog, and doCallAction together
 * with onRequestPermissionsResult run the CALL_PHONE permission flow before dialling. Intent
 * extras read in onResume choose which tracking events fire.
 */
package com.eltetix.ivattenfall.MVP.activities.contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.iid.FirebaseInstanceId;
import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.DialogToolkitAcceptCancelCallback;

public class ClientServiceActivity extends BaseActivity
{

    /**
     * One request code is used for requestPermissions in doCallAction, matched in
     * onRequestPermissionsResult, and handed to DialogToolkit.showCallDialog.
     */
    private static final int CALLPHONEPERMISSIONID = 1;
    private String brandID;
    private String appID;
    private String TAG = "CSA";
    /**
     * Both tracking fields keep these defaults unless onResume finds intent extras.
     */
    private boolean fromMessagingAssist = false;
    private String chatButtonTrackId = "";
    /**
     * Mirrors whether a conversation is open; onCreateOptionsMenu reads it to enable or dim the
     * end-chat item.
     */
    private boolean chatActive = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_service);

        // Both IDs come from resources and are used again for registerLPPusher, so they must match
        // the EvdeDex account.
        brandID = getString(R.string.lp_brand_id);
        appID = getString(R.string.lp_app_id);
        initDrawer();
        initToolbar(R.string.menu_client_service);

        // Initialization completes through the callback, which may not run on the main thread; the
        // fragment transaction is therefore posted with runOnUiThread.
        EvdeDex.initialize(this, new InitEvdeDexProperties(
                brandID, appID, new InitEvdeDexCallBack()
        {
            @Override
            public void onInitSucceed()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The fragment is committed even if the activity state has already
                            // been saved, and is only added when chatHolder does not hold one.
                            if (getSupportFragmentManager().findFragmentById(R.id.chatHolder) == null)
                            {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.chatHolder,
                                            EvdeDex.getConversationFragment(
                                                    new LPAuthenticationParams(),
                                                    new ConversationViewParams(false)),
                                            null).commitAllowingStateLoss();
                            }
                        } catch (IllegalStateException e)
                        { /* Do nothing */
                        }
                    }
                });

                // The event callback is installed before checkActiveConversation, so both sources
                // can update chatActive from then on.
                setLPCallBack();
                EvdeDex.registerLPPusher(brandID, appID,
                        FirebaseInstanceId.getInstance().getToken());

                // The first name field carries the value from getCaid, the last name comes from
                // the user object and the phone number is sent empty.
                EvdeDex.setUserProfile(new ConsumerProfile.Builder()
                        .setFirstName(UserController.getInstance().getCaid())
                        .setLastName(UserController.getInstance()
                                .getUser()
                                .getLastname())
                        .setPhoneNumber("").build());

                // Sets the initial chatActive, so the end-chat item is correct for a conversation
                // that was already open before this screen started.
                checkActiveConversation();

            }

            @Override
            public void onInitFailed(Exception e)
            {
                // A failed initialization is only logged: no fragment is added and chatActive
                // stays false, so end chat remains disabled.
                Log.d(TAG, "EvdeDex onInitFailed: ");
            }
        }));
    }

    private void setLPCallBack()
    {

        // Only conversation start, the no-argument resolve and CSAT submission have effects; every
        // other event is received and ignored.
        EvdeDex.setCallback(new EvdeDexCallback()
        {
            @Override
            public void onAgentAvatarTapped(AgentData agentData)
            {
            }

            @Override
            public void onConversationStarted(LPConversationData lpConversationData)
            {
            }

            @Override
            public void onConversationStarted()
            {
                // The invoice-help success event is tracked only when the screen was opened from
                // messaging assistance.
                if (fromMessagingAssist)
                {
                    TrackingHelper.trackSuccessEvent(
                            getString(R.string.adms_interaction_chat_help_with_invoices),
                            getString(R.string.adms_event_chat_help_with_invoices_started));
                }
                else
                {
                    if (chatButtonTrackId.length() > 0)
                    {

                    }
                }
                chatActive = true;
                // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which
                // reads the new chatActive.
                invalidateOptionsMenu();
            }

            @Override
            public void onConversationResolved(LPConversationData lpConversationData)
            {

            }

            @Override
            public void onConversationResolved()
            {
                // Only this no-argument overload clears chatActive; the overloads taking
                // conversation data or a close reason leave it unchanged.
                chatActive = false;
                invalidateOptionsMenu();
            }

            @Override
            public void onConversationResolved(CloseReason closeReason)
            {
            }

            @Override
            public void onUserActionOnPreventedPermission(PermissionType permissionType)
            {
            }

            @Override
            public void onUserDeniedPermission(PermissionType permissionType, boolean b)
            {
            }

            @Override
            public void onError(TaskType taskType, String s)
            {
            }

            @Override
            public void onStructuredContentLinkClicked(String s)
            {

            }

            @Override
            public void onAgentTyping(boolean b)
            {
            }

            @Override
            public void onAgentDetailsChanged(AgentData agentData)
            {
            }

            @Override
            public void onTokenExpired()
            {
            }

            @Override
            public void onCsatSubmitted(String s)
            {
                // Thanks the user for the survey with a banner shown for 2000 ms.
                showConfirmation(getString(R.string.feedback_lp_sent), 2000);
            }

            @Override
            public void onCsatLaunched()
            {
            }

            @Override
            public void onCsatSkipped()
            {
            }

            @Override
            public void onCsatDismissed()
            {
            }

            @Override
            public void onConnectionChanged(boolean b)
            {
            }

            @Override
            public void onConversationMarkedAsUrgent()
            {
            }

            @Override
            public void onConversationMarkedAsNormal()
            {
            }

            @Override
            public void onOfflineHoursChanges(boolean isOffline)
            {

            }
        });
    }

    private void checkActiveConversation()
    {
        EvdeDex.checkActiveConversation(new ICallback<Boolean, Exception>()
        {
            @Override
            public void onSuccess(Boolean aBoolean)
            {
                // The SDK's answer replaces chatActive directly; onError below leaves the flag and
                // the menu as they were.
                chatActive = aBoolean;
                invalidateOptionsMenu();
            }

            @Override
            public void onError(Exception e)
            {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: ");

        switch (requestCode)
        {
            case CALLPHONEPERMISSIONID:
                // Looks for CALL_PHONE among the returned permissions and retries the call as soon
                // as it finds it granted; a denial, or empty arrays when the request is cancelled,
                // ends without calling.
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (permissions[i].equals(Manifest.permission.CALL_PHONE))
                    {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                            doCallAction();
                            return;
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    private void doCallAction()
    {
        // Without the permission it only sends the request and leaves the call to
        // onRequestPermissionsResult; with it, it dials the business or consumer number.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    CALLPHONEPERMISSIONID);
        }
        else
        {
            String phonenumber;

            if (UserController.getInstance().getUser().isBusiness())
            {
                phonenumber = getString(R.string.client_service_call_kzm_mkb_phonenumber);
            }
            else
            {
                phonenumber = getString(R.string.client_service_call_phonenumber);
            }
            // ACTION_CALL starts the call directly rather than opening the dialer, which is why
            // CALL_PHONE is needed first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phonenumber));
            startActivity(intent);
        }

        // This runs in both branches, so a call that first needs permission is tracked twice: once
        // when the request is sent and once when doCallAction runs again after the grant and
        // dials.
        TrackingHelper.trackLinkWithEvent(
                getString(R.string.adms_interaction_call_open),
                getString(R.string.adms_state_service),
                null,
                getString(R.string.adms_event_call)
        );
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // read extras passed with the intent
        if (getIntent().getExtras() != null)
        {
            fromMessagingAssist = getIntent().getExtras().getBoolean(
                    getString(R.string.messaging_assistance_bundlekey), false);
            chatButtonTrackId = getIntent().getExtras()
                    .getString(getString(R.string.chat_button_bundlekey), "");
        }

        TrackingHelper.trackAppState(getString(R.string.adms_state_service));
    }

    @Override
    public void onDestroy()
    {
        EvdeDex.setCallback(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Clearing first stops items from being added twice when invalidateOptionsMenu rebuilds
        // the menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.contact, menu);

        if (!chatActive)
        {
            // An alpha of 100 out of 255 dims the icon and the item is disabled while no
            // conversation is open; 255 restores full opacity when one is.
            menu.findItem(R.id.action_endchat).getIcon().setAlpha(100);
            menu.findItem(R.id.action_endchat).setEnabled(false);
        }
        else
        {
            menu.findItem(R.id.action_endchat).getIcon().setAlpha(255);
            menu.findItem(R.id.action_endchat).setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_call:
            // The same call interaction is tracked under the invoice-help state when opened from
            // messaging assistance, and under the service state otherwise.
            if (fromMessagingAssist)
            {
                TrackingHelper.trackLinkWithEvent(
                        getString(R.string.adms_interaction_call_open),
                        getString(R.string.adms_state_messages_help_with_invoices),
                        null,
                        getString(R.string.adms_event_call)
                );
            } else
            {
                TrackingHelper.trackLinkWithEvent(
                        getString(R.string.adms_interaction_call_open),
                        getString(R.string.adms_state_service),
                        null,
                        getString(R.string.adms_event_call)
                );
            }


            // Business users get the business dialog title, opening times and number, and other
            // users get the consumer ones; the permission request code goes with both.
            if (UserController.getInstance().getUser().isBusiness())
            {
                DialogToolkit.showCallDialog(ClientServiceActivity.this,
                        getString(R.string.client_service_call_kzm_mkb),
                        getString(R.string.opening_times_mkb_kzm),
                        getString(R.string.client_service_call_kzm_mkb_phonenumber),
                        CALLPHONEPERMISSIONID);
            }
            else
            {
                DialogToolkit.showCallDialog(ClientServiceActivity.this,
                        getString(R.string.client_service_call),
                        getString(R.string.opening_times),
                        getString(R.string.client_service_call_phonenumber),
                        CALLPHONEPERMISSIONID);
            }
            return true;

            case R.id.action_endchat:
            // Tracks that the end-chat dialog was shown, before the user has answered it.
            TrackingHelper.trackSuccessEvent(
                    getString(R.string.adms_interaction_stop_chat_popup),
                    getString(R.string.adms_messages_display_chat_dialog));

            DialogToolkit.showEndChatDialog(this, getString(R.string.end_chat_title),
                    getString(R.string.end_chat_message), new DialogToolkitAcceptCancelCallback()
            {
                @Override
                public void acceptDialogPressed(int i)
                {
                    // Accepting asks the SDK to resolve the conversation; chatActive is not
                    // changed here and only drops when the resolve callback reports it.
                    EvdeDex.resolveConversation();
                    TrackingHelper.trackSuccessEvent(
                            getString(R.string.adms_interaction_messages_end_chat_accept),
                            getString(R.string.adms_messages_option_selected_chat_dialog));
                }

                @Override
                public void cancelDialogPressed(int i)
                {
                    // Cancelling only tracks the choice and leaves the conversation open.
                    TrackingHelper.trackSuccessEvent(
                            getString(R.string.adms_interaction_messages_end_chat_cancel),
                            getString(R.string.adms_messages_option_selected_chat_dialog));
                }
            });
            return true;
            default:
            // Items not handled here, such as the drawer toggle, go to BaseActivity.
            return super.onOptionsItemSelected(item);
        }
    }
}
