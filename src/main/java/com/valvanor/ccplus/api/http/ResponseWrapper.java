/*
 * Pairs a raw HTTP response with its converted body, which CallbackRunnable passes to onSuccess.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

public final class ResponseWrapper {
    final Response response;
    final Object body;

    public ResponseWrapper(Response response, Object body) {
        this.response = response;
        this.body = body;
    }
}
