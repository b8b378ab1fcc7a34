/*
 * Describes one failed HTTP request as an unchecked exception that carries the request URL and a
 * Kind classifying the failure. Instances come only from the four static factories, and each
 * factory fixes the kind and picks the message. Network, conversion and unexpected errors reuse
 * the cause's message. HTTP errors build the message from the status code and reason phrase and
 * attach no cause.
 */
package com.valvanor.ccplus.api.http;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The failure of one request, as CCPlusAPI throws it and CallbackRunnable hands it to
 * Callback.onError: the URL, what kind of failure it was, and a message.
 */
public class HttpError extends RuntimeException {

    public enum Kind {
        /** The server could not be reached or the connection broke. */
        NETWORK,
        /** The body could not be converted, or the server answered with an error code in it. */
        CONVERSION,
        /** The server answered with a non-2xx status. */
        HTTP,
        /** Anything else that went wrong while sending or reading. */
        UNEXPECTED
    }

    private final String url;
    private final Kind kind;

    /**
     * Private, so every instance gets its kind from one of the factories.
     */
    private HttpError(String message, String url, Kind kind, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.kind = kind;
    }

    public static HttpError networkError(String url, IOException exception) {
        // The message is null when the IOException carries none.
        return new HttpError(exception.getMessage(), url, Kind.NETWORK, exception);
    }

    public static HttpError conversionError(String url, Response response, Class<?> type,
                                            ConversionException exception) {
        return new HttpError(exception.getMessage(), url, Kind.CONVERSION, exception);
    }

    public static HttpError httpError(String url, Response response, Class<?> type) {
        // For example, code 404 with message Not Found gives "404 Not Found", and getCause() is
        // null.
        return new HttpError(response.code() + " " + response.message(), url, Kind.HTTP, null);
    }

    public static HttpError unexpectedError(String url, Throwable exception) {
        // Wraps any Throwable, so checked and unchecked failures alike end up as one HttpError
        // kind.
        return new HttpError(exception.getMessage(), url, Kind.UNEXPECTED, exception);
    }

    public String getUrl() {
        return url;
    }

    public Kind getKind() {
        return kind;
    }
}
