// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;

import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONObject;

public abstract class BaseAction {
    public BaseAction(JSONObject json) {
    }

    public BaseAction(String type, String title) {
    }

    public abstract void accept(ElementVisitor visitor);

    public abstract OnActionClickListener getOnClickListener(Context context, String botId);

    public interface OnActionClickListener {
        void onClick();
    }
}
