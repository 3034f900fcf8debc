/*
 * Acts as the messaging layer's single entry point: it sets itself up inside the shared
 * infrastructure's init, then per brand registers an account and a connection, and turns each
 * public call into a command object or controller call. Outgoing text goes through one lazily
 * built MessageValidator and is masked before any send command runs. Image upload, re-upload and
 * download go either to BackgroundActionsService as intents or straight to ImageManager, chosen by
 * a resource flag read at init. Shutdown and logout wrap a caller-supplied process so that the
 * caller's step runs first and this class's teardown follows. All controller fields stay null
 * until init has run, so init has to come before the other calls.
 */
package com.evdedex.messaging;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.request.GeneratedUploadTokenField;
import com.evdedex.api.response.model.DeliveryStatusUpdateInfo;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Clearable;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.callbacks.LogoutEvdeDexCallBack;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.sdkstatemachine.logout.PreLogoutCompletionListener;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownAsync;
import com.evdedex.infra.sdkstatemachine.shutdown.ShutDownCompletionListener;
import com.evdedex.infra.statemachine.InitProcess;
import com.evdedex.infra.statemachine.LogoutProcess;
import com.evdedex.infra.statemachine.ShutDownProcess;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.infra.utils.LocalBroadcast;
import com.evdedex.infra.utils.MaskedMessage;
import com.evdedex.infra.utils.MessageValidator;
import com.evdedex.messaging.background.BackgroundActionsService;
import com.evdedex.messaging.background.ImageManager;
import com.evdedex.messaging.commands.ChangeChatStateCommand;
import com.evdedex.messaging.commands.ChangeConversationTTRCommand;
import com.evdedex.messaging.commands.DeliveryStatusUpdateCommand;
import com.evdedex.messaging.commands.GetUnreadMessagesCountCommand;
import com.evdedex.messaging.commands.RegisterPusherCommand;
import com.evdedex.messaging.commands.ResendMessageCommand;
import com.evdedex.messaging.commands.ResendURLMessageCommand;
import com.evdedex.messaging.commands.ResolveConversationCommand;
import com.evdedex.messaging.commands.SendCsatCommand;
import com.evdedex.messaging.commands.SendFormSubmissionMessageCommand;
import com.evdedex.messaging.commands.SendGenerateUploadTokenCommand;
import com.evdedex.messaging.commands.SendMessageCommand;
import com.evdedex.messaging.commands.SendMessageWithURLCommand;
import com.evdedex.messaging.commands.SendSetUserProfileCommand;
import com.evdedex.messaging.commands.UnregisterPusherCommand;
import com.evdedex.messaging.commands.tasks.MessagingEventSubscriptionManager;
import com.evdedex.messaging.controller.AccountsController;
import com.evdedex.messaging.controller.AmsReadController;
import com.evdedex.messaging.controller.ClientProperties;
import com.evdedex.messaging.controller.ConnectionsController;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.model.AmsConversations;
import com.evdedex.messaging.model.AmsFiles;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.AmsUsers;
import com.evdedex.messaging.model.Conversation;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingUserProfile;
import com.evdedex.messaging.model.UserProfileBundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the messaging interface, the class takes part in asynchronous shutdown and in clearing.
 * Its controller fields are public, so other classes read amsMessages, amsConversations and the
 * rest directly. generateUploadToken's error path, for one, reaches amsMessages through
 * MessagingFactory rather than through this.
 */
public class Messaging implements IMessaging, ShutDownAsync, Clearable {

    private static final String TAG = "Messaging";

    /**
     * Has two roles. It is the default fileRowId the three-argument resendMessage passes on. It is
     * also what the four-argument resendMessage returns once a resend has been started, as opposed
     * to a string resource id that explains why the resend was refused.
     */
    public static final int NO_FILE_ROW_ID = -1;
    /**
     * JSON keys used by sendFormSubmissionMessageCommand. The server payload has only the
     * submission and invitation ids, and FORM_TITLE is added for the stored copy alone.
     */
    public static final String SUBMISSION_ID = "submissionId";
    public static final String FORM_TITLE = "formTitle";
    public static final String INVITATION_ID = "invitationId";

    //Messaging server properties, such as app id and sdk version
    ClientProperties mClientProperties;

    //Controller for handling connections for SDK
    public ConnectionsController mConnectionController;

    //Sub Controller for keeping account information
    public AccountsController mAccountsController;

    //Sub message controller for handling messages
    public AmsMessages amsMessages;

    //Sub conversation controller for handling conversations
    public AmsConversations amsConversations;

    //Sub users controller for handling users/agents
    public AmsUsers amsUsers;

    //Sub files controller for handling files
    public AmsFiles amsFiles;

    //Sub read controller for handling read callbacks
    public AmsReadController amsReadController;

    /**
     * Read from a resource boolean in initMembers. When true, sendImageMessage, downloadImage and
     * reSendImageMessage start BackgroundActionsService with an intent; when false they call
     * photoUploadManager directly.
     */
    private boolean mUploadUsingService;

    /**
     * Built in initMembers whatever mUploadUsingService says. removeMultipleOlderImages and
     * getInProgressUploadMessageRowIdsString use it directly in both modes.
     */
    private ImageManager photoUploadManager;

    //Message validator used for masking messages
    private MessageValidator mMessageValidator;

    /**
     * Set from a resource boolean at each init. Within this class it is only handed out by
     * isEnableStructuredContent.
     */
    private boolean mEnableStructuredContent;


    /**
     * These three start as null and are only stored and returned here. Whatever uses them sets
     * them through the public setters below.
     */
    private PendingIntent mImageServicePendingIntent = null;
    private Notification.Builder mImageForegroundServiceUploadNotificationBuilder = null;
    private Notification.Builder mImageForegroundServiceDownloadNotificationBuilder = null;

    // Handler for Callbacks
    public EvdeDexEventsProxy mEventsProxy = new EvdeDexEventsProxy();
    /**
     * Rebuilt on every initMembers call, so a reference taken through the getter before a logout
     * re-init points at the old instance.
     */
    private MessagingEventSubscriptionManager mMessagingEventSubscriptionManager;
    /**
     * Changed only when initBrand gets a non-null value or when setConversationViewParams is
     * called. A reconnect passes null and so keeps the params from the last connect or
     * moveToForeground.
     */
    private ConversationViewParams mConversationViewParams;

    /**
     * Replaces every controller with a new instance, and it runs again on logout's initForLogout.
     * AccountsController is given mClientProperties, so updateClientProperties has to run first;
     * initMessaging calls them in that order.
     */
    private void initMembers(Context context){
        mConnectionController = new ConnectionsController(this);
        mAccountsController = new AccountsController(mClientProperties);
        amsMessages = new AmsMessages(this);
        amsConversations = new AmsConversations(this);
        amsUsers = new AmsUsers();
        amsFiles = new AmsFiles();
        amsReadController = new AmsReadController(this);

        // Both flags are read again on each init, so a resource change takes effect at the next
        // init or logout, not while running.
        mUploadUsingService = context.getResources().getBoolean(R.bool.upload_photo_using_service);
        photoUploadManager = new ImageManager(Messaging.this, context);
        mEnableStructuredContent = context.getResources().getBoolean(R.bool.enable_structured_content);

        mMessagingEventSubscriptionManager = new MessagingEventSubscriptionManager();
    }

    /**
     * Wraps the plain callback in an InitProcess whose init hook does nothing, then hands off to
     * the InitProcess overload. The callback reaches the infrastructure unchanged through
     * getInitCallback.
     */
    @Override
    public void init(
            final Context context,
            final MessagingInitData initData,
            final InitEvdeDexCallBack callBack) {

        init(context, initData, new InitProcess() {

            @Override
            public void init() {
            }

            @Override
            public InitEvdeDexCallBack getInitCallback() {
                return callBack;
            }
        });

    }

    @Override
    public void init(
            final Context context,
            final MessagingInitData initData,
            final InitProcess initProcess) {

        // The infrastructure does its own init and then calls this process's init. Messaging setup
        // runs there before the caller's hook, so by the time initProcess.init runs, every
        // controller and the socket handler are in place.
        Infra.instance.init(context, initData, new InitProcess() {
            @Override
            public InitEvdeDexCallBack getInitCallback() {
                return initProcess.getInitCallback();
            }

            @Override
            public void init() {
                initMessaging(context, initData);

                initProcess.init();
            }
        });
    }

    /**
     * Builds the validator once and caches it. The authentication flag comes from the account of
     * whichever brand first reaches this point, and later calls for any brand return that same
     * cached instance. If nothing is cached yet and the brand has no account, it returns null
     * without caching.
     */
    MessageValidator getMessageValidator(String brandId) {

        if(mMessageValidator == null) {
            Context context = Infra.instance.getApplicationContext();

            boolean isAuth = false;
            // The account is looked up twice, once to test for null and once to read
            // isAuthenticated.
            if(mAccountsController.getAccount(brandId)!=null) {
                isAuth = mAccountsController.getAccount(brandId).isAuthenticated();
            }else{
                return null;
            }
            mMessageValidator = new MessageValidator(context, isAuth);
        }
        return mMessageValidator;
    }

    /**
     * The order is fixed. Client properties must exist before the accounts controller is built,
     * members must exist before the connection receiver is registered, and the socket response
     * handler is installed last.
     */
    private void initMessaging(Context context, MessagingInitData initData) {

        LPMobileLog.d(TAG, "Initializing...");

        updateClientProperties(initData);

        initMembers(context);

        // Handle socket disconnected/connected
        mConnectionController.initConnectionReceiver();

        bootstrapRegistration();
    }

    /**
     * A non-null initData always replaces the properties with its app id and SDK version. A null
     * one keeps the existing properties, or creates default ones if there are none. For example, a
     * second init with null initData leaves the first init's app id in place.
     */
    private void updateClientProperties(MessagingInitData initData) {
        if (initData != null) {
            mClientProperties = new ClientProperties(initData.getAppId(), initData.getSdkVersion());
        } else if (mClientProperties == null) {
            mClientProperties = new ClientProperties();
        }
    }


    /**
     * Registers a GeneralMessagingResponseHandler bound to this instance with the SocketManager
     * singleton, so general socket responses reach this controller. It is protected, so a subclass
     * can register differently.
     */
    protected void bootstrapRegistration() {
        SocketManager.getInstance().putGeneralHandlerMap(new GeneralMessagingResponseHandler(this));
    }

    /**
     * initBrand runs first so that the account, its authentication params and the connection entry
     * all exist before the connection controller connects for that brand.
     */
    @Override
    public void connect(String brandId, LPAuthenticationParams LPAuthenticationParams, @Nullable ConversationViewParams conversationViewParams) {
        // conversationViewParams may be null
        initBrand(brandId, LPAuthenticationParams, conversationViewParams);
        LPMobileLog.d(TAG, "Connecting to brand " + brandId);
        mConnectionController.connect(brandId);
    }


    @Override
    public void reconnect(String brandId, LPAuthenticationParams LPAuthenticationParams) {
        // The log line includes the authentication params object as text.
        LPMobileLog.d(TAG, "reconnect: Clear token and set a new authentication key for brand: " + brandId + ",  lpAuthenticationParams: " + LPAuthenticationParams);
        // Setting the brand's token to null drops the old one, so the connect that follows works
        // from the newly given authentication params. Null view params keep the stored ones.
        mAccountsController.setToken(brandId, null);
        connect(brandId, LPAuthenticationParams, null);
    }

    @Override
    public void disconnect(String brandId) {
        LPMobileLog.d(TAG, "Disconnecting from brand " + brandId);
        mConnectionController.disconnect(brandId);
    }

    /**
     * The timeout is passed through unchanged; how it is applied is up to the connection
     * controller.
     */
    @Override
    public void moveToBackground(String brandId, long timeout) {
        mConnectionController.moveToBackground(brandId, timeout);
    }

    /**
     * Runs initBrand again so that new authentication params, and view params if given, are stored
     * before the connection controller brings the brand to the foreground.
     */
    @Override
    public void moveToForeground(String brandId, LPAuthenticationParams LPAuthenticationParams, @Nullable ConversationViewParams conversationViewParams) {
        LPMobileLog.d(TAG,"moveToForeground: brandId = " + brandId);
        initBrand(brandId, LPAuthenticationParams, conversationViewParams);
        mConnectionController.moveToForeground(brandId);
    }

    /**
     * Both service callbacks only log and forward to the connection controller for the brand.
     */
    @Override
    public void serviceStarted(String brandId) {
        LPMobileLog.d(TAG, "serviceStarted: brandId = " + brandId);
        mConnectionController.serviceStarted(brandId);
    }

    @Override
    public void serviceStopped(String brandId) {
        LPMobileLog.d(TAG, "serviceStopped: brandId = " + brandId);
        mConnectionController.serviceStopped(brandId);
    }

    /**
     * Runs on every connect, reconnect and moveToForeground. A null conversationViewParams leaves
     * the stored value as it is, and a non-null one replaces it.
     */
    protected void initBrand(String brandId, LPAuthenticationParams LPAuthenticationParams, @Nullable ConversationViewParams conversationViewParams) {
        LPMobileLog.d(TAG, "Init brand " + brandId);
        mAccountsController.addNewAccount(brandId);
        mAccountsController.setLPAuthenticationParams(brandId, LPAuthenticationParams);
        if(conversationViewParams != null){
            setConversationViewParams(conversationViewParams);
        }
        mConnectionController.addNewConnection(brandId);
    }

    /**
     * Reconnects straight through the connection controller without running initBrand again, so
     * the brand's existing account and authentication params are reused.
     */
    public void onMessageTimeout(String brandId) {
        mConnectionController.connect(brandId);
    }

    /**
     * Sends a message with URL
     *
     * @param targetId    the target ID
     * @param brandId     the brand (account) ID
     * @param message     content
     * @param urlToParse  url of the webpage
     * @param title       url's title
     * @param description of the url
     * @param imageURL    image's url
     * @param siteName    site name
     */

    @Override
    public void sendMessageWithURL(
            String targetId,
            String brandId,
            String message,
            String urlToParse,
            String title,
            String description,
            String imageURL,
            String siteName) {

        // The raw text is masked by the brand's validator first, and the command receives only the
        // MaskedMessage, never the original string.
        final MessageValidator messageValidator = getMessageValidator(brandId);
        final MaskedMessage maskedMessage = messageValidator.maskMessage(message);

        new SendMessageWithURLCommand(Messaging.this, targetId, brandId, maskedMessage, urlToParse, title, description, imageURL, siteName).execute();
    }

    /**
     * Sends a message with the default message type
     *
     * @param targetId the target ID
     * @param brandId  the brand (account) ID
     * @param message  the message to send
     */
    @Override
    public void sendMessage(String targetId, String brandId, String message) {

        final MessageValidator messageValidator = getMessageValidator(brandId);
        final MaskedMessage maskedMessage = messageValidator.maskMessage(message);

        new SendMessageCommand(Messaging.this, targetId, brandId, maskedMessage).execute();
    }

    /**
     * Runs the same masking as the send paths but sends nothing, so a caller can see the masked
     * result on its own.
     */
    @Override
    public MaskedMessage getMaskedMessage(String brandId, String message) {

        final MessageValidator messageValidator = getMessageValidator(brandId);
        final MaskedMessage maskedMessage = messageValidator.maskMessage(message);

        return maskedMessage;
    }

    /**
     * Delegates with NO_FILE_ROW_ID as the file row id, which the image resend path passes on to
     * upload.
     */
    @Override
    public int resendMessage(final String eventId, final String conversationId, final MessagingChatMessage.MessageType messageType) {
        return resendMessage(eventId, conversationId, NO_FILE_ROW_ID, messageType);
    }

    /**
     * The two refusals are checked synchronously and return a string resource id. The closed check
     * comes first, so a masked message in a closed conversation gets the closed-conversation
     * string. Past them the resend runs in a background query and NO_FILE_ROW_ID comes back at
     * once, so the return value does not say whether the resend went through.
     */
    @Override
    public int resendMessage(final String eventId, final String conversationId, final long fileRowId, final MessagingChatMessage.MessageType messageType) {
        if(isConversationClosed(conversationId)){
            LPMobileLog.i(TAG, "Resend message- conversation does not exists or closed.");
            return R.string.lp_resend_failed_conversation_closed;
        }

        if (MessagingChatMessage.MessageType.isConsumerMaskedMessage(messageType)) {
            LPMobileLog.i(TAG, "Resend message- message is masked, resend is not available.");
            return R.string.lp_resend_failed_masked_message;
        }
        // The message is loaded by event id off the calling thread. The callback runs on a
        // background thread, which is why the conversation lookup inside can use
        // executeSynchronously.
        amsMessages.getMessageByEventId(eventId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<MessagingChatMessage>() {
            @Override
            public void onResult(final MessagingChatMessage cm) {
                Conversation conversation = amsConversations.getConversationByServerIDFromDB(conversationId).executeSynchronously();
                // If no stored message matches the event id, the callback does nothing and the
                // caller is not told.
                if (cm != null) {
                    String message = cm.getMessage();
                    // For image messages the stored message text is passed as the file path to
                    // re-upload, along with the original timestamp and file row id.
                    if (messageType == MessagingChatMessage.MessageType.CONSUMER_IMAGE) {

                        reSendImageMessage(conversation.getBrandId(), conversation.getTargetId(), eventId, message, cm.getTimeStamp(), fileRowId);

                    } else if (messageType == MessagingChatMessage.MessageType.CONSUMER_URL) {

                        // URL and plain messages are masked again from the stored text before the
                        // resend command runs, the same way a new send is masked.
                        final MessageValidator messageValidator = getMessageValidator(conversation.getBrandId());
                        final MaskedMessage maskedMessage = messageValidator.maskMessage(message);

                        new ResendURLMessageCommand(Messaging.this, eventId, conversation.getTargetId(), conversation.getBrandId(), maskedMessage).execute();
                    } else {

                        final MessageValidator messageValidator = getMessageValidator(conversation.getBrandId());
                        final MaskedMessage maskedMessage = messageValidator.maskMessage(message);

                        new ResendMessageCommand(Messaging.this, eventId, conversation.getTargetId(), conversation.getBrandId(), maskedMessage).execute();
                    }
                }
            }
        }).execute();
        return NO_FILE_ROW_ID;
    }

    /**
     * Reads only the in-memory server-id map. A conversation missing from the map counts as closed
     * just like one in CLOSE state, so an id not yet loaded makes resendMessage refuse.
     */
    public boolean isConversationClosed(final String conversationId) {
        Conversation conversation = amsConversations.getConversationFromServerIdMap(conversationId);
        if(conversation == null || conversation.getState() == ConversationState.CLOSE){
            LPMobileLog.d(TAG, "isConversationClosed- conversation does not exists or closed.");
            return true;
        }
        return false;
    }

    /**
     * Same two-way split as sendImageMessage. The direct path only logs success or failure; unlike
     * a new upload, it shows no toast when the re-upload fails.
     */
    private void reSendImageMessage(String brandId, String targetId, String eventId, String path, long lastUpdateTime, long fileRowId) {
        final Context context = Infra.instance.getApplicationContext();
        if (!mUploadUsingService) {
            LPMobileLog.d(TAG, "reSendImageMessage: re-uploading photo without a service");
            photoUploadManager.reUploadImage(brandId, targetId, path, eventId, lastUpdateTime, fileRowId, new ImageManager.ImageUploadProgressListener() {
                @Override
                public void onDoneUpload() {
                    LPMobileLog.d(TAG, "onDoneUpload!");
                }

                @Override
                public void onFailedUpload(Throwable e) {
                    LPMobileLog.d(TAG, "onFailedUpload! " + e.getMessage());
                }
            });
        } else{
            LPMobileLog.d(TAG,  "reSendImageMessage: re-uploading photo using a service");
            Intent intent = new Intent(context, BackgroundActionsService.class);
            // In this class extra_type is 1 for a new upload, 2 for a download and 3 for this
            // re-upload, and the keys that follow differ in each case.
            intent.putExtra("extra_type", 3);
            intent.putExtra("service_extra_brand_id", brandId);
            intent.putExtra("service_extra_target_id", targetId);
            intent.putExtra("service_extra_message", path);
            intent.putExtra("service_extra_event_id", eventId);
            intent.putExtra("extra_original_message_time", lastUpdateTime);
            intent.putExtra("service_extra_file_row_id", fileRowId);
            context.startService(intent);
        }
    }


    /**
     * Sending image messages request
     * @param brandId brandId
     * @param targetId target ID
     * @param imagePath user's picture location
     * @param caption image caption
     * @param fromCamera whether the image was taken with the camera
     */
    @Override
    public void sendImageMessage(final String brandId, final String targetId, final String imagePath, final String caption, final boolean fromCamera) {

        // The context is fetched once here. In service mode it only builds the intent; in direct
        // mode the failure callback fetches it again for the toast.
        final Context context = Infra.instance.getApplicationContext();
        if (mUploadUsingService){
            LPMobileLog.d(TAG, "startUploadPhoto: uploading photo using a service");
            Intent intent = new Intent(context, BackgroundActionsService.class);
            // Caption and the camera flag go into the intent as extras, so the service gets the
            // same inputs as the direct upload below.
            intent.putExtra("extra_type", 1);
            intent.putExtra("service_extra_brand_id", brandId);
            intent.putExtra("service_extra_target_id", targetId);
            intent.putExtra("service_extra_image_uri", imagePath);
            intent.putExtra("service_extra_image_caption", caption);
            intent.putExtra("service_extra_image_from_camera", fromCamera);
            context.startService(intent);
        } else {
            LPMobileLog.d(TAG, "startUploadPhoto: uploading photo without a service");
            photoUploadManager.uploadImage(brandId, targetId, imagePath, caption, fromCamera, new ImageManager.ImageUploadProgressListener() {
                @Override
                public void onDoneUpload() {
                    LPMobileLog.d(TAG, "onDoneUpload!");

                }

                // A failed direct upload logs the throwable's message and shows a long toast to
                // the user.
                @Override
                public void onFailedUpload(Throwable e) {
                    LPMobileLog.d(TAG, "onFailedUpload! " + e.getMessage());
                    final Context context = Infra.instance.getApplicationContext();
                    // The toast is posted through the application handler so it is shown on that
                    // handler's thread, not on the thread that reports the failure.
                    Infra.instance.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.lp_failed_upload_toast_message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Follows the same service-or-direct split as uploads. Here the intent carries the message row
     * id as well as the file row id, and imagId travels as the image uri extra.
     */
    @Override
    public void downloadImage(String brandId, String targetId, String imagId, long messageRowId, long fileId) {

        final Context context = Infra.instance.getApplicationContext();
        if (mUploadUsingService){
            LPMobileLog.d(TAG, "startUploadPhoto: uploading photo using a service");
            Intent intent = new Intent(context, BackgroundActionsService.class);
            intent.putExtra("extra_type", 2);
            intent.putExtra("service_extra_brand_id", brandId);
            intent.putExtra("service_extra_target_id", targetId);
            intent.putExtra("service_extra_image_uri", imagId);
            intent.putExtra("service_extra_file_row_id", fileId);
            intent.putExtra("service_extra_message_row_id", messageRowId);
            context.startService(intent);
        } else {
            // In direct mode a failed download shows a long toast, posted through the application
            // handler in the same way as a failed upload.
            photoUploadManager.downloadImage(brandId, targetId, imagId, messageRowId, fileId, new ImageManager.ImageDownloadProgressListener() {
                @Override
                public void onDoneDownload() {
                    LPMobileLog.d(TAG, "onDoneDownload!");

                }

                @Override
                public void onFailedDownload(Throwable e) {
                    LPMobileLog.d(TAG, "onFailedDownload! " + e.getMessage());
                    Infra.instance.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.lp_failed_download_toast_message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }

    }

    /**
     * The conversation is looked up by its local id and its server id is what goes into the
     * request. On success both tokens are saved on the form first, and the form read back
     * afterwards is used to build the URL broadcast to listeners.
     */
    @Override
    public void generateUploadToken(final String brandId, String conversationId, final String invitationId) {
        new SendGenerateUploadTokenCommand(mAccountsController.getConnectionUrl(brandId),
                brandId, amsConversations.getConversation(conversationId).getConversationServerId(), invitationId, new ICallback() {
            @Override
            public void onSuccess(Object response) {
                amsMessages.mFormsManager.updateForm(invitationId, ((GeneratedUploadTokenField.Response.Body) response).readOtk, ((GeneratedUploadTokenField.Response.Body) response).writeOtk);
                Form form = amsMessages.mFormsManager.getForm(invitationId);
                // If no form exists for the invitation id, the tokens stored just above are kept
                // but no URL broadcast is sent.
                if (form == null) {
                    LPMobileLog.d(TAG, "no form was found ");
                    return;
                }
                String fullUrl = form.getOpenFormURL();

                LPMobileLog.d(TAG, "url = " + fullUrl);

                // Listeners for BROADCAST_UPDATE_FORM_URL read the url, invitation_id and
                // form_title keys from this bundle.
                Bundle broadcastIntent = new Bundle();
                broadcastIntent.putString("url", fullUrl);
                broadcastIntent.putString("invitation_id", invitationId);
                broadcastIntent.putString("form_title", form.getFormTitle());


                LPMobileLog.d(TAG, "Sending PCI update invitationId = " + invitationId + " form title : " + form.getFormTitle());
                LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_FORM_URL", broadcastIntent);
            }

            // On failure the form is set to ERROR and an ERROR delivery status is sent for it,
            // both through the controller held by MessagingFactory.
            @Override
            public void onError(Throwable e) {
                LPMobileLog.w(TAG, "an error during generating OTK");
                MessagingFactory.getInstance().getController().amsMessages.mFormsManager.getForm(invitationId).setFormStatus(Form.FormStatus.ERROR);
                MessagingFactory.getInstance().getController().amsMessages.setDeliveryStatusUpdateCommand(MessagingFactory.getInstance().getController().amsMessages.mFormsManager.getForm(invitationId), DeliveryStatus.ERROR);
            }
        }).execute();

    }

    /**
     * Builds one JSON object that is sent in two forms. For example, with submission s1,
     * invitation i1 and title T, the server gets {"submissionId":"s1","invitationId":"i1"} and the
     * database gets the same object plus "formTitle":"T". A JSONException is only printed, and no
     * state change follows.
     */
    @Override
    public void sendFormSubmissionMessageCommand(String invitationId) {
        Form form = amsMessages.mFormsManager.getForm(invitationId);
        try {
            JSONObject json = new JSONObject();
            json.put(SUBMISSION_ID, form.getSubmissionId());
            json.put(INVITATION_ID, form.getInvitationId());

            // The form is updated with its own invitation and submission ids before masking runs.
            amsMessages.mFormsManager.updateForm(form.getInvitationId(), form.getSubmissionId());

            // The brand is found from the form's conversation id through the in-memory server-id
            // map, and its validator masks the JSON text.
            final MessageValidator messageValidator = getMessageValidator(amsConversations.getConversationFromServerIdMap(form.getConversationId()).getBrandId());
            MaskedMessage maskedMessage = messageValidator.maskMessage(json.toString());

            // A null masking result means the form and its message go to ERROR and nothing is
            // sent.
            if (maskedMessage == null) {
                // masking failed, go to ERROR state
                form.setFormStatus(Form.FormStatus.ERROR);
                updateMessage(form.getInvitationId(), form.getConversationId(), MessagingChatMessage.MessageType.AGENT_FORM, MessagingChatMessage.MessageState.ERROR);
                return;
            }

            // The server text is captured before formTitle is added to the JSON. Moving the put
            // above this line would send the title to the server as well.
            maskedMessage.setServerMessage(json.toString());
            json.put(FORM_TITLE, form.getFormTitle());
            maskedMessage.setDbMessage(json.toString());

            new SendFormSubmissionMessageCommand(form, maskedMessage, this).execute();
            // The message is marked SUBMITTED right after the send command is started, without
            // waiting for any reply.
            updateMessage(form.getInvitationId(), form.getConversationId(), MessagingChatMessage.MessageType.AGENT_FORM, MessagingChatMessage.MessageState.SUBMITTED);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Changes state only when the form exists and its conversation is in the in-memory map and not
     * CLOSE; otherwise it logs and returns. The single event id of the form is updated, using the
     * form's own site and conversation ids. The messageType argument is not read in this method.
     */
    @Override
    public void updateMessage(final String invitationId, final String serverConversationId, final MessagingChatMessage.MessageType messageType, final MessagingChatMessage.MessageState messageState) {
        Form form = amsMessages.mFormsManager.getForm(invitationId);
        if(form == null){
            LPMobileLog.i(TAG, "pci update message- form does not exists or closed.");
            return;
        }
        Conversation conversation = amsConversations.getConversationFromServerIdMap(serverConversationId);
        if(conversation == null || conversation.getState() == ConversationState.CLOSE){
            LPMobileLog.i(TAG, "pci update message- conversation does not exists or closed.");
            return;
        }

        ArrayList<String> eventIDs = new ArrayList<>();
        eventIDs.add(form.getEventId());

        LPMobileLog.i(TAG, "pci update message- with eventID " + form.getEventId() + " to state: " + messageState);

        amsMessages.updateMessagesState(eventIDs, form.getSiteId(), form.getConversationId(), messageState);

    }

    /**
     * Only the brand id reaches the image manager, and there is no service branch here whatever
     * mUploadUsingService says.
     */
    @Override
    public void removeMultipleOlderImages(final Context context, String brandId, String serverConversationId) {
        LPMobileLog.d(TAG, "removeMultipleOlderImages without service");
        photoUploadManager.removeMultipleOlderImages(brandId);
    }

    /**
     * Both pusher calls build a command and run it. Unregister hands over the accounts controller,
     * the users model and the isLogout flag, and logout passes true.
     */
    @Override
    public void registerPusher(String appKey, String brandId, String appVer) {
        new RegisterPusherCommand(Messaging.this, appKey, brandId, appVer).execute();
    }

    @Override
    public void unregisterPusher(final String brandId, final String appKey, final ICallback<Void, Exception> callback, final boolean isLogout){
        new UnregisterPusherCommand(mAccountsController, amsUsers, brandId, appKey, callback, isLogout).execute();
    }

    /**
     * Wraps the caller's callback in one that passes success and error through unchanged.
     */
    @Override
    public void getUnreadMessagesCount(String serverMessageID, String brandId, final ICallback<Integer, Exception> callback) {
        new GetUnreadMessagesCountCommand(this, serverMessageID, brandId, new ICallback<Integer, Exception>()
        {
            @Override
            public void onSuccess(Integer result)
            {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception error)
            {
                callback.onError(error);
            }
        }).execute();
    }

    /**
     * Change chat state write or read command
     * @param serverConversationId the conversationId
     *  @param brandId accountId
     * @return failedReson
     */
    @Override
    public ConversationActionFailedReason changeChatState(String serverConversationId, String brandId, ChatState chatState) {
        ConversationActionFailedReason failedReason = getConversationActionFailedReason(serverConversationId, brandId);
        if(failedReason != null){
            return failedReason;
        }
        new ChangeChatStateCommand(amsConversations, serverConversationId, mAccountsController.getConnectionUrl(brandId), chatState).execute();
        return null;
    }

    @Override
    public ConversationActionFailedReason resolveConversation(String serverConversationId, String brandId) {
        ConversationActionFailedReason failedReason = getConversationActionFailedReason(serverConversationId, brandId);
        if(failedReason != null){
            return failedReason;
        }
        new ResolveConversationCommand(amsConversations, serverConversationId, mAccountsController.getConnectionUrl(brandId)).execute();
        return null;
    }

    @Override
    public ConversationActionFailedReason markConversationAsUrgent(String serverConversationId, String brandId) {
        ConversationActionFailedReason failedReason = getConversationActionFailedReason(serverConversationId, brandId);
        if(failedReason != null){
            return failedReason;
        }
        // The two urgency methods differ only in the TTR type given to the command, URGENT here
        // and NORMAL below.
        new ChangeConversationTTRCommand(amsConversations, serverConversationId, mAccountsController.getConnectionUrl(brandId), TTRType.URGENT).execute();
        return null;
    }

    @Override
    public ConversationActionFailedReason markConversationAsNormal(String serverConversationId, String brandId) {
        ConversationActionFailedReason failedReason = getConversationActionFailedReason(serverConversationId, brandId);
        if(failedReason != null){
            return failedReason;
        }
        new ChangeConversationTTRCommand(amsConversations, serverConversationId, mAccountsController.getConnectionUrl(brandId), TTRType.NORMAL).execute();
        return null;
    }

    /**
     * return ConversationActionFailedReason if the client can not perform an action on the conversation
     */
    @Nullable
    private ConversationActionFailedReason getConversationActionFailedReason(String serverConversationId, String brandId) {
        // The socket is checked before the conversation, so when both checks would fail the result
        // is NO_NETWORK.
        if(!mConnectionController.isSocketReady(brandId)){
            return ConversationActionFailedReason.NO_NETWORK;
        }

        if(!amsConversations.isConversationActive(serverConversationId)){
            return  ConversationActionFailedReason.CONVERSATION_NOT_ACTIVE;
        }
        return null;
    }

    /**
     * Sends CSAT
     * @param brandId brand with which CSAT is active with
     * @param serverConversationId the conversationId
     * @param uID - user id
     * @param rate - rating
     */
    @Override
    public void sendCSAT(String brandId, String serverConversationId, int uID, int rate) {
        // Sent on the brand's connection URL. The user id and rating go to the command as given,
        // with no range check here.
        new SendCsatCommand(mAccountsController.getConnectionUrl(brandId), serverConversationId, uID, rate).execute();
    }

    /**
     * Updates user profile in LP system
     * @param brandId brandId
     * @param userProfile user profile details
     */
    @Override
    public void sendUserProfile(String brandId, UserProfileBundle userProfile) {
        // The command gets this instance together with the brand id and profile bundle, and
        // carries out the update itself.
        new SendSetUserProfileCommand(Messaging.this, brandId, userProfile).execute();
    }


    //--------------msgs API -------------

    /**
     * Set Consumer Callback
     *
     * @param callback Consumer's callback
     */
    @Override
    public void setCallback(EvdeDexCallback callback) {
        // Callback registration and removal go through mEventsProxy, which is also where
        // onAgentDetailsChanged delivers agent updates.
        mEventsProxy.setCallback(callback);
    }

    /**
     * Remove consumer's callback
     */
    @Override
    public void removeCallback() {
        mEventsProxy.removeCallback();
    }


    /**
     * Reports to the callback whether there is an active conversation
     */
    @Override
    public void checkActiveConversation(final String brandId, final ICallback<Boolean, Exception> callback) {
        // The database query runs in the background. A missing active conversation is reported as
        // onSuccess(false), and this code never calls onError.
        amsConversations.getActiveConversation(brandId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Conversation>() {
            @Override
            public void onResult(final Conversation c) {
                boolean isConversationActive = (c != null);
                callback.onSuccess(isConversationActive);
            }
        }).execute();
    }

    /**
     * Reports to the callback whether the active conversation is open and marked as urgent
     */
    @Override
    public void checkConversationIsMarkedAsUrgent(final String brandId, final ICallback<Boolean, Exception> callback) {
        amsConversations.getActiveConversation(brandId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Conversation>() {
            @Override
            public void onResult(final Conversation c) {
                // All three must hold: a conversation exists, its TTR type is URGENT and it is
                // open. An open conversation with NORMAL TTR gives false.
                boolean isUrgent = (c != null && c.getConversationTTRType() == TTRType.URGENT && c.isConversationOpen());
                callback.onSuccess(isUrgent);
            }
        }).execute();
    }

    @Override
    public void checkAgentID(final String brandId, final ICallback<AgentData, Exception> callback){
        // Runs two background queries in a chain, active conversation first and then the assigned
        // agent's profile. Each step that finds nothing reports onSuccess(null) and stops, so
        // callers get null rather than an error.
        amsConversations.getActiveConversation(brandId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Conversation>() {
            @Override
            public void onResult(final Conversation c) {
                if( c != null){

                    final Context context = Infra.instance.getApplicationContext();
                    if (context == null) {
                        callback.onSuccess(null);
                        return;
                    }

                    // When the resource flag is false, only open conversations give agent data, so
                    // a closed one reports null. When it is true, a closed conversation still goes
                    // on to the agent lookup.
                    boolean shouldSendAgentProfileUpdatesWhenConversationClosed = context.getResources().getBoolean(R.bool.send_agent_profile_updates_when_conversation_closed);
                    boolean onlyOpenConversations = !shouldSendAgentProfileUpdatesWhenConversationClosed;
                    boolean isConversationOpen = c.isConversationOpen();
                    if(onlyOpenConversations && !isConversationOpen){
                        callback.onSuccess(null);
                        return;
                    }

                    String agentServerId = c.getAssignedAgentServerId();
                    // An empty or null assigned agent id means no agent is attached yet, so there
                    // is nothing to look up.
                    if(TextUtils.isEmpty(agentServerId)){
                        callback.onSuccess(null);
                        return;
                    }

                    amsUsers.getUserById(agentServerId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<MessagingUserProfile>() {
                        @Override
                        public void onResult(MessagingUserProfile messagingUserProfile) {
                            if(messagingUserProfile != null) {
                                AgentData agentData = new AgentData();

                                agentData.mFirstName = messagingUserProfile.getFirstName();
                                agentData.mLastName = messagingUserProfile.getLastName();
                                agentData.mAvatarURL = messagingUserProfile.getAvatarUrl();
                                // The employee id field is filled from the profile's description.
                                // onAgentDetailsChanged maps it the same way.
                                agentData.mEmployeeId = messagingUserProfile.getDescription();
                                agentData.mNickName = messagingUserProfile.getNickname();

                                callback.onSuccess(agentData);
                            }
                            else{
                                callback.onSuccess(null);
                            }
                        }
                    }).execute();
                }else{
                    callback.onSuccess(null);
                }
            }
        }).execute();
    }

    /**
     * Clear data
     *
     * @param brandId brandId
     * @return true on success, false if there is an active conversation
     */
    @Override
    public boolean clearHistory(String brandId) {
        // Returns false at once if isConversationActive says there is an active conversation.
        // Otherwise it starts two background deletes and returns true before either finishes; the
        // number of removed rows only appears in the log.
        if(amsConversations.isConversationActive(brandId)) {
            LPMobileLog.w(TAG, "clearHistory: There is an open conversation. Cannot clear history");
            return false;
        } else {

            amsMessages.clearAllClosedConversationMessages(brandId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Integer>() {
                @Override
                public void onResult(Integer i) {
                    LPMobileLog.d(TAG, "clearHistory: Removed " + i + " messages");
                }
            }).execute();

            amsConversations.clearConversations(brandId).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Integer>() {
                @Override
                public void onResult(final Integer i) {
                    LPMobileLog.d(TAG, "clearHistory: Removed " + i + " conversations");
                }
            }).execute();

            return true;
        }
    }

    /**
     * Fetches originator id
     *
     * @param brandId brandId
     * @return originator id
     */
    public String getOriginatorId(String brandId) {
        // Returns the consumer id held by the users model for the brand.
        return amsUsers.getConsumerId(brandId);
    }

    /**
     * A callback to be used when agent details change
     *
     * @param userProfile agent's details
     * @param isActive conversation's state (open/close)
     */
    public void onAgentDetailsChanged(MessagingUserProfile userProfile, boolean isActive) {
        // With no application context, the change is dropped without reaching the callback.
        final Context context = Infra.instance.getApplicationContext();
        if (context == null) {
            return;
        }

        boolean shouldSendAgentProfileUpdatesWhenConversationClosed = context.getResources().getBoolean(R.bool.send_agent_profile_updates_when_conversation_closed);

        // Forwards the change when the conversation is active or the resource flag allows updates
        // for closed conversations. A null profile still goes through, as null agent data.
        if(shouldSendAgentProfileUpdatesWhenConversationClosed || isActive) {
            AgentData agentData = null;
            if (userProfile != null) {
                agentData = new AgentData();
                agentData.mFirstName = userProfile.getFirstName();
                agentData.mLastName = userProfile.getLastName();
                agentData.mAvatarURL = userProfile.getAvatarUrl();
                agentData.mEmployeeId = userProfile.getDescription();
                agentData.mNickName = userProfile.getNickname();
            }
            mEventsProxy.onAgentDetailsChanged(agentData);
        }
    }

    /**
     * Skips the infrastructure shutdown and tears down only the messaging parts.
     */
    @Override
    public void shutDown(ShutDownCompletionListener listener) {
        LPMobileLog.d(TAG, "Shutting down...");

        messagingShutDown(listener);
    }

    @Override
    public void shutDown(final ShutDownProcess shutDownProcess) {
        // The infrastructure drives this process. The caller's shutdown step runs first, and only
        // when it completes does messaging teardown run and report to the infrastructure's
        // listener. A failure in the caller's step leaves that listener without either completion
        // or failure.
        Infra.instance.shutDown(new ShutDownProcess() {
            @Override
            public void shutDown(final ShutDownCompletionListener listener) {
                shutDownProcess.shutDown(new ShutDownCompletionListener() {
                    @Override
                    public void shutDownCompleted() {
                        LPMobileLog.d(TAG, "Shutting down...");

                        messagingShutDown(listener);
                    }

                    @Override
                    public void shutDownFailed() {

                    }
                });
            }
        });
    }

    /**
     * Relays the connection controller's result, completed or failed, to the given listener.
     */
    private void messagingShutDown(final ShutDownCompletionListener listener) {
        ShutDownCompletionListener messagingShutDownListener = new ShutDownCompletionListener() {
            @Override
            public void shutDownCompleted() {
                listener.shutDownCompleted();
            }

            @Override
            public void shutDownFailed() {
                listener.shutDownFailed();
            }
        };

        // The connection shutdown finishes asynchronously through the listener, while the read,
        // message and conversation shutdowns below run straight away, so they can be done before
        // the listener fires.
        mConnectionController.shutDown(messagingShutDownListener);
        // synchronous shutdown methods
        amsReadController.shutDown();
        amsMessages.shutDown();
        amsConversations.shutDown();
    }

    /**
     * Supplies a process whose hooks do nothing beyond completing at once, so only this class's
     * own logout steps, and the given callback, take effect.
     */
    @Override
    public void logout(final Context context, final MessagingInitData initData, final LogoutEvdeDexCallBack logoutEvdeDexCallBack) {
        logout(context, initData, new LogoutProcess() {

            @Override
            public void preLogout(PreLogoutCompletionListener listener) {
                listener.preLogoutCompleted();
            }

            @Override
            public void initForLogout() {

            }

            @Override
            public void shutDownForLogout(ShutDownCompletionListener listener) {
                listener.shutDownCompleted();
            }

            @Override
            public void logout() {

            }

            @Override
            public LogoutEvdeDexCallBack getLogoutCallback() {
                return logoutEvdeDexCallBack;
            }
        });
    }

    @Override
    public void logout(final Context context, final MessagingInitData initData, final LogoutProcess logoutProcess) {
        // Each hook runs the caller's step together with the messaging step. initForLogout
        // rebuilds messaging before the caller's step. preLogout runs the caller's step, then
        // unregisters the pusher. shutDownForLogout runs the caller's step, then messaging
        // teardown. logout runs the caller's step, then clears data.
        Infra.instance.logout(context, initData, new LogoutProcess() {
            @Override
            public void initForLogout() {
                // initMessaging builds new controllers and registers a new socket handler,
                // replacing every instance created by the earlier init.
                initMessaging(context, initData);
                logoutProcess.initForLogout();
            }

            @Override
            public void preLogout(final PreLogoutCompletionListener listener) {
                logoutProcess.preLogout(new PreLogoutCompletionListener() {
                    @Override
                    public void preLogoutCompleted() {
                        // unregister pusher
                        unregisterPusher(initData.getBrandId(), initData.getAppId(), new ICallback<Void, Exception>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                listener.preLogoutCompleted();
                            }

                            @Override
                            public void onError(Exception e) {
                                listener.preLogoutFailed(e);
                            }
                        }, true);
                    }

                    @Override
                    public void preLogoutFailed(Exception e) {
                        listener.preLogoutFailed(e);
                    }
                });
            }

            @Override
            public LogoutEvdeDexCallBack getLogoutCallback() {
                return logoutProcess.getLogoutCallback();
            }

            @Override
            public void shutDownForLogout(final ShutDownCompletionListener listener) {
                // Messaging teardown runs only after the caller's shutdown step completes. If that
                // step fails, the outer listener is not called.
                logoutProcess.shutDownForLogout(new ShutDownCompletionListener() {
                    @Override
                    public void shutDownCompleted() {
                        messagingShutDown(listener);
                    }

                    @Override
                    public void shutDownFailed() {

                    }
                });
            }

            @Override
            public void logout() {
                logoutProcess.logout();

                // Local data is cleared only after the caller's logout step has returned.
                Messaging.this.clear();
            }
        });
    }

    /**
     * Clears the conversation, message, user, account, connection and client-property state in
     * turn, then deletes the image folder through ImageUtils.
     */
    @Override
    public void clear() {
        // synchronous clear methods
        amsConversations.clear();
        amsMessages.clear();
        amsUsers.clear();
        mAccountsController.clear();
        mConnectionController.clear();
        mClientProperties.clear();

        ImageUtils.deleteImageFolder();
    }

    @Override
    public boolean isSocketOpen(String brandId) {
        return mConnectionController.isSocketOpen(brandId);
    }

    @Override
    public boolean isInitialized() {
        return Infra.instance.isInitialized();
    }

    /**
     * Always asks photoUploadManager directly, even when uploads go through the service.
     */
    public String getInProgressUploadMessageRowIdsString() {
        LPMobileLog.d(TAG, "getInProgressUploadMessageRowIdsString: direct call (no service)");
        return photoUploadManager.getInProgressUploadMessageRowIdsString();
    }

    public ImageManager getPhotoUploadManager() {
        return photoUploadManager;
    }

    /**
     * Reflects the resource flag read at the last init.
     */
    public boolean isEnableStructuredContent() {
        return mEnableStructuredContent;
    }

    /**
     * The pending intent and the two notification builders are plain stored values with matching
     * getters and no checks.
     */
    public void setImageServicePendingIntent(PendingIntent pendingIntent) {
        mImageServicePendingIntent = pendingIntent;
    }
    public PendingIntent getImageServicePendingIntent() {
        return mImageServicePendingIntent;
    }

    public Notification.Builder getImageForegroundServiceUploadNotificationBuilder() {
        return mImageForegroundServiceUploadNotificationBuilder;
    }

    public Notification.Builder getImageForegroundServiceDownloadNotificationBuilder() {
        return mImageForegroundServiceDownloadNotificationBuilder;
    }

    public void setImageForegroundServiceUploadNotificationBuilder(Notification.Builder builder) {
        mImageForegroundServiceUploadNotificationBuilder = builder;
    }

    public void setImageForegroundServiceDownloadNotificationBuilder(Notification.Builder builder) {
        mImageForegroundServiceDownloadNotificationBuilder = builder;
    }

    /**
     * Sent on the brand's connection URL, passing the content event id, status and extra info to
     * the command as given.
     */
    public void sendDeliveryStatusUpdateCommand(final String brandId, final String conversationId, final int contentEventId, final DeliveryStatus status, final DeliveryStatusUpdateInfo info) {
        new DeliveryStatusUpdateCommand(mAccountsController.getConnectionUrl(brandId), brandId, conversationId, contentEventId, status, info).execute();
    }

    public ConversationViewParams getConversationViewParams() {
        return mConversationViewParams;
    }

    /**
     * Public, so it can replace the view params at any time. initBrand also calls it, whenever
     * connect or moveToForeground is given non-null params.
     */
    public void setConversationViewParams(ConversationViewParams conversationViewParams) {
        LPMobileLog.d(TAG, "Setting conversation view params : " + conversationViewParams);

        mConversationViewParams = conversationViewParams;
    }

    /**
     * Returns the manager created by the latest initMembers call, or null before any init has run.
     */
    public MessagingEventSubscriptionManager getMessagingEventSubscriptionManager() {
        return mMessagingEventSubscriptionManager;
    }
}
