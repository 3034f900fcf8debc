// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.exception;

public class BadMessageException extends Exception {
    public BadMessageException(String message) {
        super(message);
    }
}
