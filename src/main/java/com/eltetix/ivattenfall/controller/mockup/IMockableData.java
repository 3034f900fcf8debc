/*
 * Contract for controllers that can return canned response data as a string for a given context
 * and function name.
 */
package com.eltetix.ivattenfall.controller.mockup;

import android.content.Context;

/**
 * Interface for all controllers which will be mocked up
 *
 */
public interface IMockableData {
    public String getMockedData(Context context, String function);
}
