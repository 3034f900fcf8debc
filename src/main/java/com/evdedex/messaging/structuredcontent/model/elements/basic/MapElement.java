/*
 * A structured-content map element holding a latitude and longitude as floats. They are read from
 * the JSON keys "la" and "lo", and the element reports itself to visitors.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.ActionableElement;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

public class MapElement extends ActionableElement {

    private float mLatitude;
    private float mLongitude;

    /**
     * Both coordinates stay 0 when built this way.
     */
    public MapElement() {
        super("map");
    }

    public MapElement(JSONObject json) throws JSONException {
        super(json);

        // Both keys are required, and each value is parsed as text into a float. For example,
        // "32.0853" becomes 32.0853f, while a non-numeric value throws NumberFormatException.
        String la = json.getString("la");
        String lo = json.getString("lo");
        mLatitude = Float.valueOf(la);
        mLongitude = Float.valueOf(lo);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(this.getClass().getSimpleName() + " - " + mLatitude + " : " + mLongitude + " \n");

        return sb.append("").toString();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    public float getLongitude() {
        return mLongitude;
    }

    public float getLatitude() {
        return mLatitude;
    }
}
