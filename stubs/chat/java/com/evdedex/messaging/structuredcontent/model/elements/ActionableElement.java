// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.structuredcontent.model.elements;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionableElement extends BaseElement {
    public ActionableElement(String type) {
        super(type);
    }

    public ActionableElement(JSONObject json) throws JSONException {
        super(json);
    }
}
