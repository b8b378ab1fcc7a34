/*
 * Runs doItemClick for the first item click and drops later ones until a posted task re-enables
 * clicks.
 */
package com.valvanor.ccplus.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * The item-click form of DebouncingClickListener: after one item click, further item clicks are
 * ignored until the list has handled its pending messages, so a double tap opens one screen.
 */
public abstract class DebouncingItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by every instance: a click in one list blocks the others until the
     * task runs.
     */
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (enabled) {
            enabled = false;
            // Queued before doItemClick, so clicks come back even if doItemClick throws.
            parent.post(ENABLE_AGAIN);
            doItemClick(parent, view, position, id);
        }
    }

    public abstract void doItemClick(AdapterView<?> parent, View view, int position, long id);
}
