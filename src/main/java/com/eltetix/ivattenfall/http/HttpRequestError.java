package com.eltetix.ivattenfall.http;

/**
 * A failed request, as HTTPRequestCallback.onHttpError receives it.
 */
public class HttpRequestError {
}
