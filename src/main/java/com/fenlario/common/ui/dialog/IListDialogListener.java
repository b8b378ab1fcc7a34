/*
 * Callback for a list dialog row choice, identified by a string tag and an index.
 */
package com.fenlario.common.ui.dialog;

public interface IListDialogListener {
    void onListItemSelected(String tag, int index);
}
