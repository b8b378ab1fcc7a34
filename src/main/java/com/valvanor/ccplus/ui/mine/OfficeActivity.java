/*
 * Hosts the fragment from AppsFragment.loadLocalApps and forwards each activity result to every
 * registered tab listener after the base handling.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenlario.common.OnTabActivityResultListener;
import com.valvanor.ccplus.ui.fragment.AppsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfficeActivity extends CommonActivity {
    /**
     * Keeps registration order; adding the same listener twice makes it receive each result twice.
     */
    List<OnTabActivityResultListener> tabResultListeners = new ArrayList<>();

    @Override
    protected Fragment createFragment() {
        return AppsFragment.loadLocalApps();
    }

    public void addTabResultListener(OnTabActivityResultListener listener) {
        tabResultListeners.add(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each listener gets the unchanged request code, result code and data, in the order it was
        // added.
        if (tabResultListeners.size() > 0) {
            Iterator<OnTabActivityResultListener> listeners = tabResultListeners.iterator();
            while (listeners.hasNext()) {
                OnTabActivityResultListener next = listeners.next();
                next.onTabActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
