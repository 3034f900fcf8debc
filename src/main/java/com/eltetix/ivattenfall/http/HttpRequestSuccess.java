/*
 * Immutable pair holding a request URL and the response string it returned.
 */
package com.eltetix.ivattenfall.http;

public class HttpRequestSuccess {
    public final String url;
    public final String response;

    public HttpRequestSuccess(String url, String response) {
        this.url = url;
        this.response = response;
    }
}
