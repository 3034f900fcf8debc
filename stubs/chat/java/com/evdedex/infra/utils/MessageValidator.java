// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.utils;

import android.content.Context;

/** Masks nothing: the message is kept as it was typed. */
public class MessageValidator {
    public MessageValidator(Context context, boolean isAuthenticated) {
    }

    public MaskedMessage maskMessage(String message) {
        return new MaskedMessage(message);
    }
}
