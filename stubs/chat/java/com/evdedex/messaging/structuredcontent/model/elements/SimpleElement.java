// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.structuredcontent.model.elements;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleElement extends BaseElement {
    public SimpleElement(String type) {
        super(type);
    }

    public SimpleElement(JSONObject json) throws JSONException {
        super(json);
    }
}
