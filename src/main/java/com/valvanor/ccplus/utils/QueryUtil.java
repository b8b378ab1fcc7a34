/*
 * Builds a URL query string step by step, one name=value pair per call or per element of a
 * collection. Values are URL-encoded as UTF-8, and names are appended as given. buildUrl or
 * buildFullUrl then appends the query to a base URL.
 */
package com.valvanor.ccplus.utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;

public class QueryUtil {

    /**
     * Created on the first parameter; while it is null, buildUrl and buildFullUrl return null.
     */
    private StringBuilder queryBuilder;

    @SuppressWarnings("unchecked")
    private QueryUtil appendValue(String name, Object value, boolean encodeName,
                                  boolean encodeValue) {
        // Iterables and arrays expand into repeated pairs with the same name, skipping null
        // elements; e.g. add("id", new int[]{1, 2}) appends "?id=1&id=2". Any other value uses its
        // toString.
        if (value instanceof Iterable<?>) {
            for (Object iterableValue : (Iterable<Object>) value) {
                if (iterableValue != null) { // Skip null values
                    appendParam(name, iterableValue.toString(), encodeName, encodeValue);
                }
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0, arrayLength = Array.getLength(value); i < arrayLength; i++) {
                Object arrayValue = Array.get(value, i);
                if (arrayValue != null) { // Skip null values
                    appendParam(name, arrayValue.toString(), encodeName, encodeValue);
                }
            }
        } else {
            appendParam(name, value.toString(), encodeName, encodeValue);
        }
        return this;
    }

    private QueryUtil appendParam(String name, String value, boolean encodeName,
                                  boolean encodeValue) {
        if (name == null) {
            throw new IllegalArgumentException("Query param name must not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException(
                    "Query param \"" + name + "\" value must not be null.");
        }
        try {
            StringBuilder queryBuilder = this.queryBuilder;
            if (queryBuilder == null) {
                queryBuilder = this.queryBuilder = new StringBuilder();
            }
            // The first pair gets '?' and every later one '&', e.g. "?a=1&b=2".
            queryBuilder.append((queryBuilder.length() > 0) ? '&' : '?');
            if (encodeName) {
                name = URLEncoder.encode(name, "UTF-8");
            }
            if (encodeValue) {
                // URLEncoder turns a space into '+', so the value "a b" becomes "a+b".
                value = URLEncoder.encode(value, "UTF-8");
            }
            queryBuilder.append(name).append('=').append(value);
            return this;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset that every Java platform supports, so this branch is not
            // reached in practice.
            throw new RuntimeException(
                    "Unable to convert query parameter \"" + name + "\" value to UTF-8: " + value, e);
        }
    }

    public QueryUtil() {

    }

    /**
     * Add a query parameter.
     *
     * @param name  Name of the parameter to add.
     * @param value Value of the parameter to add.
     */
    public QueryUtil add(String name, Object value) {
        // Chosen for non-String arguments; a String argument resolves to the String overload
        // below.
        return appendValue(name, value, false, true);
    }

    /**
     * Add a query parameter.
     *
     * @param name  Name of the parameter to add.
     * @param value Value of the parameter to add.
     */
    public QueryUtil add(String name, String value) {
        return appendParam(name, value, false, true);
    }

    public String buildUrl(String url) {
        // The query already begins with '?', so url is concatenated directly; e.g. "/list" with
        // "?p=1" gives "/list?p=1".
        return queryBuilder != null ? url + queryBuilder.toString() : null;
    }


    /**
     * The query already starts with '?', so formatUrl adds its parameters after '&'.
     */
    public String buildFullUrl(String url){
        return queryBuilder != null ? StringUtil.formatUrl(url + queryBuilder.toString()) : null;

    }
}
