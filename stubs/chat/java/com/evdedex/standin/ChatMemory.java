// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.EvdeDexEventsProxy;
import com.evdedex.messaging.MessagingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversation of the stand-in, in memory: the lines shown, the open conversation and the one
 * waiting for its rating. Events go to the app through Messaging's EvdeDexEventsProxy; views
 * listening here are told of changes on the main thread.
 */
public final class ChatMemory {
    private static final String TAG = "ChatMemory";

    private static final List<Line> sLines = new ArrayList<>();
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static String sOpenConversationId;
    private static String sConversationToRate;

    private ChatMemory() {
    }

    public static synchronized List<Line> getLines() {
        return new ArrayList<>(sLines);
    }

    /** The id of the open conversation, or null when none is open. */
    public static synchronized String getOpenConversationId() {
        return sOpenConversationId;
    }

    public static synchronized boolean isFeedbackDue() {
        return sConversationToRate != null;
    }

    /** The consumer's line. When no conversation is open, it starts one. */
    public static void send(String text) {
        LPConversationData started = null;
        synchronized (ChatMemory.class) {
            sLines.add(new Line(false, text));
            if (sOpenConversationId == null) {
                sOpenConversationId = UUID.randomUUID().toString();
                sConversationToRate = null;
                started = new LPConversationData(sOpenConversationId);
            }
        }
        if (started != null) {
            events().onConversationStarted(started);
        }
        changed();
    }

    public static void receiveAgentLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (ChatMemory.class) {
            sLines.add(new Line(true, text));
        }
        changed();
    }

    /** Ends the open conversation, if any; it then waits for the consumer's rating. */
    public static void resolve() {
        LPConversationData resolved;
        synchronized (ChatMemory.class) {
            if (sOpenConversationId == null) {
                return;
            }
            resolved = new LPConversationData(sOpenConversationId);
            resolved.setCloseReason(CloseReason.CONSUMER);
            sConversationToRate = sOpenConversationId;
            sOpenConversationId = null;
        }
        events().onConversationResolved(resolved);
        changed();
    }

    public static void submitFeedback(int stars) {
        String conversationId;
        synchronized (ChatMemory.class) {
            conversationId = sConversationToRate;
            sConversationToRate = null;
        }
        if (conversationId == null) {
            return;
        }
        LPMobileLog.d(TAG, "Conversation " + conversationId + " rated " + stars);
        events().onCsatSubmitted(conversationId);
        changed();
    }

    public static void clear() {
        synchronized (ChatMemory.class) {
            sLines.clear();
            sOpenConversationId = null;
            sConversationToRate = null;
        }
        changed();
    }

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    private static EvdeDexEventsProxy events() {
        return MessagingFactory.getInstance().getController().mEventsProxy;
    }

    private static void changed() {
        sMainHandler.post(() -> {
            for (Listener listener : sListeners) {
                listener.onChanged();
            }
        });
    }

    public static final class Line {
        public final boolean fromAgent;
        public final String text;

        Line(boolean fromAgent, String text) {
            this.fromAgent = fromAgent;
            this.text = text;
        }
    }

    public interface Listener {
        void onChanged();
    }
}
