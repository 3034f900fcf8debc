/*
 * A structured-content button element with a title. It is built either as an empty "button" or
 * from JSON, and it reports itself to visitors through visit.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonElement extends ActionableElement {

    public static final String TAG = "ButtonElement";
    private String mTitle;

    /**
     * The title stays null until setTitle is called.
     */
    public ButtonElement() {
        super("button");
    }

    public ButtonElement(JSONObject json) throws JSONException {
        super(json);

        // "title" is required. A missing key throws JSONException, and a value that is not a
        // string, such as a number, throws ClassCastException.
        mTitle = (String) json.get("title");
    }

    @Override
    public String toString() {
        // Produces the class name, " - ", the title and a newline, for example "ButtonElement -
        // OK\n".
        StringBuilder sb = new StringBuilder(this.getClass().getSimpleName() + " - " + mTitle + "\n");

        return sb.append("").toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
