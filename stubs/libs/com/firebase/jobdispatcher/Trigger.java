/*
 * Stand-in for firebase-jobdispatcher's Trigger: an execution window in seconds from now.
 */
package com.firebase.jobdispatcher;

public final class Trigger {

    public static final class ExecutionWindowTrigger {
        final int windowStart;
        final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }
    }

    /**
     * Unlike the library, accepts a negative start or an end below the start.
     */
    public static ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        return new ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
