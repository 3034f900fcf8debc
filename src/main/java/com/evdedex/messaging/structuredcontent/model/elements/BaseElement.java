/*
 * Root of the structured-content element types. It keeps the element's type string, which is
 * either passed in directly or read from the required "type" JSON key (a missing key throws
 * JSONException), and it makes every subclass supply toString.
 */
package com.evdedex.messaging.structuredcontent.model.elements;

import com.evdedex.messaging.structuredcontent.visitor.Visitable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseElement implements Visitable{

    protected String mType;

    public BaseElement(String type) {
        mType = type;
    }

    public BaseElement(JSONObject json) throws JSONException {
        mType = json.getString("type");
    }

    public String getType() {
        return mType;
    }

    @Override
    public abstract String toString();
}
