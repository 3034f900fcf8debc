/*
 * A structured-content text element holding its text and a style. The text is read from a required
 * "text" key, and the style is built from an optional "style" object.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElement extends SimpleElement {

    private String mText;
    private TextElementStyle mStyle;


    /**
     * Text and style stay null until set; only the JSON constructor creates a style.
     */
    public TextElement() {
        super("text");
    }

    public TextElement(JSONObject json) throws JSONException {
        super(json);

        // A missing "text" key throws JSONException.
        mText = json.getString("text");
        // optJSONObject gives null when "style" is absent, and TextElementStyle turns null into
        // default values, so an element built from JSON always has a style.
        JSONObject styleJSONObject = json.optJSONObject("style");
        mStyle = new TextElementStyle(styleJSONObject);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.getClass().getSimpleName() + " - " + mText + "\n");

        return sb.append("").toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public TextElementStyle getStyle() {
        return mStyle;
    }




}
