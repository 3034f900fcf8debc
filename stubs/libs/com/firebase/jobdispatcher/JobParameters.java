/*
 * Stand-in for firebase-jobdispatcher's JobParameters: the tag of the job that runs.
 */
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
