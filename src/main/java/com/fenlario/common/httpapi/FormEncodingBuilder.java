/*
 * Wraps okhttp's form builder so callers can add optional fields without checking each one.
 */
package com.fenlario.common.httpapi;

import com.squareup.okhttp.RequestBody;

/**
 * The app's form builder: hands each pair on to okhttp's builder and leaves a pair whose value is
 * null out of the form.
 */
public class FormEncodingBuilder {

    private final com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();

    public FormEncodingBuilder add(String name, String value) {
        // Only null is left out. An empty string is still sent as an empty field.
        if (value != null) {
            builder.add(name, value);
        }
        // Returns this, so calls can be chained up to build().
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
