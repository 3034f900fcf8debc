package com.eltetix.ivattenfall.http;

/**
 * Immutable description of a failed request: its URL, the HTTP status code and the error body.
 */
public class HttpRequestError {
    public final String url;
    public final int code;
    public final String message;

    public HttpRequestError(String url, int code, String message) {
        this.url = url;
        this.code = code;
        this.message = message;
    }
}
