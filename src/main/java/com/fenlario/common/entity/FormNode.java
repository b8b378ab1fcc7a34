/*
 * Read-only holder for one title and value pair of a requisition form.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * One title/value line of a requisition's free form, parsed from the "formContent" JSON array.
 */
public class FormNode implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There are no setters, so these values come only from the parsed JSON.
     */
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
