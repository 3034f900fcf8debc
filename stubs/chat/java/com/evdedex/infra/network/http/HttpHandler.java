// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.network.http;

import com.evdedex.infra.network.http.request.HttpRequest;

public class HttpHandler {
    public static void execute(HttpRequest request) {
    }

    public static void executeDelayed(HttpRequest request, int delayMillis) {
    }
}
