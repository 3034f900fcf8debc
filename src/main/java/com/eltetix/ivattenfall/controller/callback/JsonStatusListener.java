/*
 * Delivers an org.json JSONObject on success or a text on failure.
 */
package com.eltetix.ivattenfall.controller.callback;

import org.json.JSONObject;

public interface JsonStatusListener {
    void success(JSONObject jsonObject);
    void failed(String text);
}
