/*
 * Holds the text style flags, colour and size for a structured-content text element, parsed from
 * an optional JSON object. Every field that is missing or invalid falls back to a default: not
 * bold, not italic, black, and small.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElementStyle {

    boolean mBold = false;
    boolean mItalic = false;
    @ColorInt
    int mTextColor;
    TextElementSize mSize;

    public enum TextElementSize {
        small, medium, large
    }

    public TextElementStyle(JSONObject styleJSONObject) throws JSONException {
        if (styleJSONObject != null) {
            // Each flag defaults to false when its key is absent.
            mBold = styleJSONObject.optBoolean("bold", false);
            mItalic = styleJSONObject.optBoolean("italic", false);
            try {
                // A missing key or an unparseable value gives black; for example, "#FF0000"
                // parses, but "not-a-colour" falls back.
                mTextColor = Color.parseColor(styleJSONObject.getString("color"));
            } catch (IllegalArgumentException | JSONException e) {
                mTextColor = Color.BLACK;
            }
            try {
                // The value is lowercased before matching, so "Large" gives large. An unknown or
                // missing size gives small.
                mSize = TextElementSize.valueOf(styleJSONObject.getString("size").toLowerCase());
            } catch (IllegalArgumentException | JSONException e) {
                mSize = TextElementSize.small;
            }

        } else {
            // A null style object gives the same defaults that the per-key fallbacks use.
            mBold = false;
            mItalic = false;
            mTextColor = Color.BLACK;
            mSize = TextElementSize.small;
        }
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public TextElementSize getSize() {
        return mSize;
    }
}
