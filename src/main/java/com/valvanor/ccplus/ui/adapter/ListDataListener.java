/*
 * Callback that reports either that list data has loaded or that loading failed, with an error
 * message.
 */
package com.valvanor.ccplus.ui.adapter;

public interface ListDataListener {
    void onDataLoaded();

    void onDataLoadFailed(String error);
}
