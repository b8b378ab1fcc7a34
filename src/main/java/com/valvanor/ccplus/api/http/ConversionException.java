/*
 * Checked exception for failures while converting data, built from a message, a cause, or both.
 */
package com.valvanor.ccplus.api.http;

public class ConversionException extends Exception {
    private static final long serialVersionUID = 1127175168129530466L;

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
