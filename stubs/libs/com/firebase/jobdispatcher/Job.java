/*
 * Stand-in for firebase-jobdispatcher's Job and its builder: which JobService runs, under
 * which tag, and when.
 */
package com.firebase.jobdispatcher;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final boolean replaceCurrent;
    final Trigger.ExecutionWindowTrigger trigger;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        replaceCurrent = builder.replaceCurrent;
        trigger = builder.trigger;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean replaceCurrent;
        private Trigger.ExecutionWindowTrigger trigger = Trigger.executionWindow(0, 0);

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setTrigger(Trigger.ExecutionWindowTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * Unlike the library, whose build() throws when the service or tag is missing, this stub
         * builds the job anyway.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
