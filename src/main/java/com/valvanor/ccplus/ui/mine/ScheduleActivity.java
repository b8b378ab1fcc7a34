/*
 * Supplies a fresh ScheduleFragment through its createFragment override of CommonActivity and adds
 * no other behaviour.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.ScheduleFragment;

public class ScheduleActivity extends CommonActivity {
    @Override
    protected Fragment createFragment() {
        return ScheduleFragment.newInstance();
    }

}
