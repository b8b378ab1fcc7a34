/*
 * Receives a request's converted body and response on success, or its HttpError on failure.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

public interface Callback<T> {
    void onSuccess(T s, Response response);

    void onFailure(HttpError e);
}
