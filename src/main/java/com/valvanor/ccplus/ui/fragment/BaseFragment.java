/*
 * Base for fragments that gives a lazily created progress dialog. showLoading creates a DialogUtil
 * on first use, and dismissLoading closes and drops it, so the next show builds a new one for the
 * current activity.
 */
package com.valvanor.ccplus.ui.fragment;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.utils.DialogUtil;

public class BaseFragment extends Fragment {

    protected DialogUtil dialogUtil;

    protected void showLoading(int simpleMsgId) {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(getActivity());
        }
        dialogUtil.showProgressById(simpleMsgId);
    }

    protected void dismissLoading() {
        if (dialogUtil != null) {
            dialogUtil.dismissProgress();
            dialogUtil = null;
        }
    }

}
