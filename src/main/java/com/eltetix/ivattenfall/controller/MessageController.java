/*
 * Keeps a local database of notification messages in step with messages fetched from a remote
 * messaging service. syncMessages first reads every stored message and then requests the remote
 * ones. It drops remote messages that have no displayable text and inserts each remaining one not
 * already stored, matched by date and name, as new and unread. The count of newly inserted
 * messages goes to baseListener, to DataService and, if one was given, to a StatusListener.
 * addMessage and createConsentQuestionMessage insert messages created locally and raise the
 * new-message count, while markAllMessagesOld and markMessageRead change flags on stored rows.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.MessageControllerCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.controller.mandate.ConsentController;
import com.eltetix.ivattenfall.controller.mandate.MandateStatus;
import com.eltetix.ivattenfall.db.MessageDBHelper;
import com.eltetix.ivattenfall.db.MessageDBHelperCallback;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.model.Messages;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMessagesFromVIPTransportModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.SecurePreferences;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;

public class MessageController {

    /**
     * Shared instance. getInstance creates it on first use, and resetController clears it.
     */
    private static MessageController instance;
    private final String TAG = "MessageController";
    /**
     * Starts as a placeholder that only logs. Callers replace it, and every sync result and every
     * addMessage call report to it, so it must not be set to null.
     */
    public NewMessageListener baseListener;
    /**
     * Set to true after the first successful remote load. Only a fresh instance created after
     * resetController starts at false again.
     */
    public boolean messagesLoaded = false;

    public void createConsentQuestionMessage(Context context) {
        // The consent question is only for customers with a smart reader whose mandate status is
        // one of the three listed.
        if (MeterController.getInstance().hasSmartReader()) {
            if (ConsentController.getInstance().mandateStatus == MandateStatus.CUSTOMER_WHICH_HAS_NEVER_GIVEN_ANY_CONSENT ||
                    ConsentController.getInstance().mandateStatus == MandateStatus.CUSTOMER_WHICH_HAS_SAID_NO_TO_WEEK_MANDATE ||
                    ConsentController.getInstance().mandateStatus == MandateStatus.CUSTOMER_WHICH_HAS_GIVEN_CONSENT_FOR_WEEK) {

                SecurePreferences preferences = new SecurePreferences(context);

                // The preference flag makes the consent question a one-time message. It is written
                // before the message is added, so the question is not repeated on later calls.
                if (!preferences.getBoolean("NO_MANDATE_AFTER_NTM_MESSAGE_GIVE", false)) {

                    preferences.edit().putBoolean("NO_MANDATE_AFTER_NTM_MESSAGE_GIVE", true).apply();
                    // The type name is not "2", so addMessage gives this message the id -2.
                    getInstance().addMessage(context, "ISS_APP_NOTI_MANDAAT_METERSTANDEN_GEEN", context.getString(R.string.CUSTOMER_ASK_CONSENT_MESSAGE));
                }
            }
        }


    }

    private MessageController() {
        this.baseListener = new NewMessageListener() {
            @Override
            public void onNewMessageReceived(int totalAmount) {
                Log.d(TAG, "onNewMessageReceived: ");
            }

            @Override
            public void done() {

            }

            @Override
            public void failed() {
            }
        };
    }

    public static MessageController getInstance() {
        if (instance == null) {
            instance = new MessageController();
        }
        return instance;
    }

    /**
     * Clears only the static reference. Existing references keep the old object, and the next
     * getInstance builds a new one with the placeholder listener and messagesLoaded set to false.
     */
    public void resetController() {
        instance = null;
    }

    public void initMessages(final Context context, ForbiddenCallback forbiddenCallback) {
        syncMessages(context, null, forbiddenCallback);
    }

    public void initMessages(final Context context, final StatusListener statusListener, final ForbiddenCallback forbiddenCallback) {
        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(statusListener);
        syncMessages(context, new StatusListener() {
            @Override
            public void success() {
                statusListener.success();
            }

            @Override
            public void failed(String errorMessage) {
                // The original error text is dropped, and the outer listener receives null.
                statusListener.failed(null);
            }
        }, forbiddenCallback);
    }

    public void syncMessages(final Context context, final StatusListener statusListener, final ForbiddenCallback forbiddenCallback) {
        // The stored messages are read first, so the comparison below runs against a snapshot
        // taken before the remote request.
        getAllDatabaseMessages(context, new GetMessagesListener() {
            @Override
            public void done(final ArrayList<MessageModel> messagesFromDB) {
                requestMessagesFromVIP(context, new MessageControllerCallback() {
                    @Override
                    public void onMessagesLoaded(ArrayList<MessageModel> vipMessages) {
                        Log.d(TAG, "onMessagesLoaded: ");

                        messagesLoaded = true;

                        int totalNewMessages = 0;

                        for (MessageModel vipMessage : vipMessages) {
                            if (!hasMessage(vipMessage, messagesFromDB)) { //If the vipMessage is not in the DB.
                                totalNewMessages++;
                                vipMessage.setIsnew(1);
                                vipMessage.setRead(0);

                                MessageDBHelper.insert(context, vipMessage);
                            }
                        }

                        // On success exactly one of onNewMessageReceived and done is called on
                        // baseListener.
                        if (totalNewMessages > 0) {
                            baseListener.onNewMessageReceived(totalNewMessages);
                        } else {
                            baseListener.done();
                        }

                        if (statusListener != null) {
                            statusListener.success();
                        }

                        // Overwrites the total rather than adding to it. For example, 3 new
                        // messages from an earlier sync followed by 0 now leaves the total at 0.
                        DataService.getInstance().setTotalNewMessages(totalNewMessages);

                    }

                    @Override
                    public void onMessagesLoadingError(String errorMessage) {
                        Log.e(TAG, "onMessagesLoadingError: " + errorMessage);
                        baseListener.failed();

                        if (statusListener != null) {
                            statusListener.failed(errorMessage);
                        }
                    }
                }, forbiddenCallback);
            }
        });
    }

    private void requestMessagesFromVIP(final Context context, final MessageControllerCallback callback, ForbiddenCallback forbiddenCallback) {
        Log.d(TAG, "requestMessagesFromVIP: ");

        RequestMessagesFromVIPTransportModel model = new RequestMessagesFromVIPTransportModel();
        model.ids = UserController.getInstance().getIds();

        model.forbiddenCallback = forbiddenCallback;

        // Only messages on the APP_NOTI channel are requested.
        model.channel = "APP_NOTI";

        model.baseUrl = context.getString(R.string.api_vip2_url);
        // The app init data, including its subscription keys, must already be loaded in
        // DataService before a sync.
        model.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        model.responseCallback = new RequestMessagesFromVIPTransportModel.ResponseCallback() {
            @Override
            public void success(ArrayList<MessageModel> messages) {

                // Drop messages without displayable text.
                Iterator<MessageModel> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    MessageModel message = iterator.next();
                    String text = Messages.getText(context, message);

                    if (text != null && text.length() > 0) {
                        // The resolved text replaces the content, so rows inserted later hold the
                        // displayable text.
                        message.setContent(text);
                    } else {
                        iterator.remove();
                    }
                }

                callback.onMessagesLoaded(messages);
            }

            @Override
            public void failed(String errorMessage) {
                callback.onMessagesLoadingError(errorMessage);
            }
        };

        DataService.getInstance().requestMessagesFromVIP(model);
    }

    public void getAllDatabaseMessages(Context context, final GetMessagesListener listener) {
        MessageDBHelper.requestAll(context, new MessageDBHelperCallback() {
            @Override
            public void onCompleted(ArrayList<MessageModel> models) {
                listener.done(models);
            }
        });
    }

    public void addMessage(Context context, String messageType, String message) {


        // messageType must be non-null. A null message skips the insert, but the new-message count
        // below is still raised.
        if (message != null && !messageType.equals("")) {
            MessageModel messageModel = new MessageModel();
            messageModel.setContent(message);
            messageModel.setIsnew(1);
            messageModel.setRead(0);
            messageModel.setSequence(-1);
            messageModel.setName(messageType);
            // The id is -1 for message type "2" and -2 for every other type. The date is this
            // month and year as formatted by DateHelper.
            messageModel.setId(messageType.equals("2") ? -1 : -2);
            messageModel.setDate(DateHelper.getMonthNumberAndYear(new DateTime()));

            MessageDBHelper.insert(context, messageModel);
        }


        // The listener receives the DataService total plus one. With 2 before the call,
        // DataService then holds 3 and the listener is given 4.
        DataService.getInstance().incrementTotalNewMessages(1);
        int newMessages = DataService.getInstance().getTotalNewMessages();
        newMessages++;
        baseListener.onNewMessageReceived(newMessages);
    }

    public int getTotalNewMessages() {
        return DataService.getInstance().getTotalNewMessages();
    }

    //Checks if the same message (date, name) is already in the DB.
    public boolean hasMessage(MessageModel newMessage, ArrayList<MessageModel> messagesFromDB) {
        // Linear scan over the snapshot. Since the snapshot is not updated as rows are inserted,
        // two remote messages in one sync that share a date and name are both inserted.
        for (MessageModel messageFromDB : messagesFromDB) {
            if (messageFromDB.getDate().equals(newMessage.getDate()) && messageFromDB.getName().equals(newMessage.getName())) {
                return true;
            }
        }

        return false;
    }

    public void markAllMessagesOld(final Context context) {

        // The reset of the count at the end runs after requestAll returns, which is before the
        // rows are updated if requestAll calls back later.
        getAllDatabaseMessages(context, new GetMessagesListener() {
            @Override
            public void done(ArrayList<MessageModel> messages) {
                for (MessageModel message : messages) {
                    message.setIsnew(0);
                    MessageDBHelper.update(context, message);
                }
            }
        });


        DataService.getInstance().resetTotalNewMessages();
    }

    public void markMessageRead(Context context, MessageModel message) {
        // Sets the flag on the caller's object itself, so the caller's copy also shows the message
        // as read.
        message.setRead(1);

        MessageDBHelper.update(context, message);
    }


    /**
     * Receives every message read from the database.
     */
    public interface GetMessagesListener {
        void done(ArrayList<MessageModel> messages);
    }

    /**
     * Reports sync results. onNewMessageReceived receives the new-message count, and done signals
     * a successful sync that found nothing new.
     */
    public interface NewMessageListener {
        void onNewMessageReceived(int totalAmountOfMessages);

        void done();

        void failed();
    }
}
