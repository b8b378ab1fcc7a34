/*
 * Serves the "mine" tab: it inflates fragment_mine and routes a tap on any of eight entry views to
 * its screen. onCreateView registers the fragment as click listener for every id in ENTRIES, and
 * onClick chooses the destination by the tapped view's id. Two entries start their screens through
 * helpers and return early; the other six only pick an activity class, which one shared
 * startActivity call at the end launches.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.ui.mine.MineColleActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.mine.ScheduleActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

/**
 * The "mine" tab: entries to my homepage and profile, favourites, schedule, office apps, orders,
 * friends and settings.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Every id here must exist in fragment_mine, because onCreateView calls setOnClickListener on
     * each findViewById result without a null check; an id added here also needs a case in
     * onClick.
     */
    private static final int[] ENTRIES = {R.id.mine_homepage, R.id.mine_profile, R.id.mine_colle,
            R.id.mine_schedule, R.id.mine_office, R.id.mine_bill, R.id.mine_friends, R.id.mine_settings};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.mine_homepage:
                // The homepage opens PersonalInfoActivity for the stored user's id, and passes
                // null as the id when no user info is stored.
                SmartiInfo.UserInfo user = PrefUtil.getUserInfo();
                PersonalInfoActivity.startForUser(getActivity(), user == null ? null : user.id);
                return;
            case R.id.mine_profile:
                ToActivity.openMySmarti(getActivity());
                return;
            case R.id.mine_colle:
                target = MineColleActivity.class;
                break;
            case R.id.mine_schedule:
                target = ScheduleActivity.class;
                break;
            case R.id.mine_office:
                target = OfficeActivity.class;
                break;
            case R.id.mine_bill:
                target = BillActivity.class;
                break;
            case R.id.mine_friends:
                target = ContactsAcitivity.class;
                break;
            case R.id.mine_settings:
                target = SettingsActivity.class;
                break;
        }
        // Only the ENTRIES views carry this listener, and the two helper cases return before
        // reaching here, so one of the other six cases has set target.
        startActivity(new Intent(getActivity(), target));
    }
}
