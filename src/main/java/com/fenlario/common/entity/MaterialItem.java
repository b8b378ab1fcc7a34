/*
 * Read-only holder for one custom requisition line, a field name with a value that may be null.
 * There are no setters, so both come only from parsed data.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * One custom line of a material requisition: a field name and, optionally, its value.
 */
public class MaterialItem implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    /**
     * May be null, in which case the summary shows the field name alone.
     */
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
