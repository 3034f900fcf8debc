/*
 * An IntentService whose working method sends the interval mandate broadcast through the context
 * passed to setContext, so setContext must be called first. onHandleIntent is empty, so intents
 * sent to the service do nothing.
 */
package com.eltetix.ivattenfall.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class MessageService extends IntentService
{

    // Broadcasts
    public static String BROADCAST_INTERVAL_MANDATE = "nl.nuon.android.broadcast.INTERVAL_MANDATE";

    private Context mContext;

    public void setContext(final Context context)
    {
        this.mContext = context;
    }

    public MessageService()
    {
        super("MessageService");
    }

    /**
     * Broadcast message for interval mandate ready
     */

    public void sendBroadcastForIntervalMandateReady()
    {

        final Intent mainIntent = new Intent();

        mainIntent.setAction(MessageService.BROADCAST_INTERVAL_MANDATE);
        // A receiver must list CATEGORY_DEFAULT in its filter, since every category of the intent
        // has to match.
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

        mContext.sendBroadcast(mainIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

    }

}
