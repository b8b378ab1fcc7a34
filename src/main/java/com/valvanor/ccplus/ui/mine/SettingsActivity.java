/*
 * Settings screen: overrides createFragment so the CommonActivity base class gets a new
 * CCSettingFragment instance.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.CCSettingFragment;

/**
 * 设置页面
 */
public class SettingsActivity extends CommonActivity {
    @Override
    protected Fragment createFragment() {
        return CCSettingFragment.newInstance();
    }
}
