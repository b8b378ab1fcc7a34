/*
 * Abstract tab that can be told to reload its data, with reloadGroups doing the same as refresh.
 */
package com.fenlario.activity.address;

import com.fenlario.activity.BaseFragment;

/**
 * Base of the address book tabs (colleagues and groups), which the tab host reloads through
 * refresh.
 */
public abstract class AddressBaseFragment extends BaseFragment {

    /**
     * Loads the tab's data again.
     */
    public abstract void refresh();

    /**
     * Same as refresh().
     */
    public void reloadGroups() {
        refresh();
    }
}
