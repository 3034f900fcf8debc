/*
 * Callback for a graph to report a selected point's value, position and date, and unit changes.
 */
package com.eltetix.ivattenfall.fragment;

public interface GraphChangedListener {
    void updateInfoBox(String value, float posX, float posY, String Date);

    void updateUnit();
}
