// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.sdk.api.model;

/**
 * The consumer's details for the agent. The stand-in has no agent side, so it keeps none of them.
 */
public class ConsumerProfile {

    public static class Builder {
        public Builder setFirstName(String firstName) {
            return this;
        }

        public Builder setLastName(String lastName) {
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            return this;
        }

        public ConsumerProfile build() {
            return new ConsumerProfile();
        }
    }
}
