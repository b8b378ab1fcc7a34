/*
 * Encodes bytes in a single call to android.util.Base64. Padding is kept, so the text may end with
 * one or two '=' characters.
 */
package com.fenlario.common.utils;

import android.util.Base64;

/**
 * Base64 text of bytes, used to turn a download URL into a local file name. The URL-safe alphabet
 * without line breaks keeps the result a single path segment ('-' and '_' instead of '+' and
 * '/').
 */
public class BASE64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
