// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.http.request;

public class HttpPutRequest extends HttpRequest {
    public HttpPutRequest(String url) {
    }
}
