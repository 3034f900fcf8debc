// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response.model;

import com.evdedex.infra.model.types.ChatState;

public class Event {
    public Types type;
    public ChatState chatState;

    /** A class of constants, not an enum: callers switch over it without covering every case. */
    public static final class Types {
        public static final Types ChatStateEvent = new Types();
    }
}
