/*
 * Requisition subtype that adds no fields and overrides only getSummary, which always returns the
 * empty string whatever context is passed.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

/**
 * Leave requisition payload ("resuisitionLeave"). The list and detail screens summarise leave
 * requisitions from their form content, so none of its fields is read and its summary is empty.
 */
public class RequisitionLeave extends Requisition {

    @Override
    public String getSummary(Context context) {
        return "";
    }
}
