/*
 * Delays data loading until the fragment has been created and is visible. Subclasses implement
 * initData, and both onResume and setUserVisibleHint call it while the status is idle or failed.
 * The status becomes idle in onActivityCreated and is cleared in onDestroyView, so a recreated
 * view starts idle again. Subclasses set loading, success or failed so that repeated triggers do
 * not reload.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;

import timber.log.Timber;

public abstract class BaseDelayFragment extends BaseFragment {

    public enum InitStatus {loading, idle, success, failed}

    /**
     * setUserVisibleHint can arrive before onActivityCreated, and this flag keeps initData from
     * running that early.
     */
    boolean initialized;

    InitStatus initStatus;

    public void setInitStatus(InitStatus initStatus) {
        this.initStatus = initStatus;
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps any status a subclass set earlier and only fills in idle when none exists.
        if (initStatus == null) {
            initStatus = InitStatus.idle;
        }
        initialized = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initStatus = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers a fragment that resumes while visible. setUserVisibleHint covers a pager
        // making an already resumed fragment visible.
        if (initialized && getUserVisibleHint()) {
            Timber.d(initStatus + "");
            if (initStatus == InitStatus.idle || initStatus == InitStatus.failed) {
                Timber.d("InitData in onResume");
                initData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (initialized && getUserVisibleHint()) {
            Timber.d(initStatus + "");
            if (initStatus == InitStatus.idle || initStatus == InitStatus.failed) {
                Timber.d("InitData in setUserVisibleHint");
                initData();
            }
        }
    }
}
